// Stand-in for andbase's AbMenuItem: the icon and text of one side-menu entry.
package com.ab.model;

public class AbMenuItem {
	private int iconId;
	private String text;

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}

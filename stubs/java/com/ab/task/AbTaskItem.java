// Stand-in for andbase's AbTaskItem: one task for AbTaskPool, holding its listener.
package com.ab.task;

public class AbTaskItem {
	private AbTaskListener listener;

	public AbTaskListener getListener() {
		return listener;
	}

	public void setListener(AbTaskListener listener) {
		this.listener = listener;
	}
}

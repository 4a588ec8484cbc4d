// Stand-in for andbase's SlidingMenu: attached to an Activity, it lays the Activity's content
// and a side menu (left, or right for the secondary menu) next to each other; while the menu
// shows, the content keeps the behind offset's width.
package com.ab.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends LinearLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final Behind menu;
	private final FrameLayout above;
	private final Behind secondaryMenu;
	private int mode = LEFT;
	/**
	 * Touch mode, shadow width and fade degree are stored but never read, so there is no dragging,
	 * shadow or fading, unlike the real SlidingMenu.
	 */
	private int touchModeAbove;
	private int shadowWidth;
	private float fadeDegree;
	private int behindOffset;
	private CanvasTransformer transformer;

	public SlidingMenu(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		menu = new Behind(context);
		above = new FrameLayout(context);
		secondaryMenu = new Behind(context);
		addView(menu, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		addView(above);
		addView(secondaryMenu, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		showContent();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		if (isMenuShowing()) {
			showMenu();
		}
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		this.transformer = transformer;
	}

	/** Moves the Activity's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menu, true);
	}

	public void setSecondaryMenu(int layoutResId) {
		secondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, secondaryMenu, true);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE || secondaryMenu.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		(mode == RIGHT ? secondaryMenu : menu).setVisibility(VISIBLE);
		above.setLayoutParams(new LayoutParams(behindOffset, LayoutParams.MATCH_PARENT));
	}

	public void showContent() {
		menu.setVisibility(GONE);
		secondaryMenu.setVisibility(GONE);
		above.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
	}

	/** Holds a menu; draws it through the canvas transformer, fully open while it shows. */
	private class Behind extends FrameLayout {
		Behind(Context context) {
			super(context);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			int saved = canvas.save();
			if (transformer != null) {
				// percentOpen is always 1, where the real menu passes the open fraction while
				// sliding.
				transformer.transformCanvas(canvas, 1f);
			}
			super.dispatchDraw(canvas);
			canvas.restoreToCount(saved);
		}
	}
}

// Stand-in for andbase's AbActivity: a support FragmentActivity that can show an AbTitleBar
// above its layout and fills @AbIocView fields (views by id, clicks by method name).
package com.ab.activity;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ab.view.ioc.AbIocView;
import com.ab.view.titlebar.AbTitleBar;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AbActivity extends FragmentActivity {
	private AbTitleBar titleBar;

	public AbTitleBar getTitleBar() {
		if (titleBar == null) {
			titleBar = new AbTitleBar(this);
		}
		return titleBar;
	}

	/** Shows the title bar with the layout below it. */
	public void setAbContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		AbTitleBar bar = getTitleBar();
		if (bar.getParent() != null) {
			((ViewGroup) bar.getParent()).removeView(bar);
		}
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		View content = getLayoutInflater().inflate(layoutResID, root, false);
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		super.setContentView(root);
		injectViews();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	/** A field that can't be filled (no view, or a view of another type) is skipped. */
	private void injectViews() {
		for (Class<?> c = getClass(); c != AbActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				AbIocView ioc = field.getAnnotation(AbIocView.class);
				if (ioc == null) {
					continue;
				}
				View view = findViewById(ioc.id());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (Exception e) {
					Log.d("AbActivity", "not injected: " + field + ": " + e);
					continue;
				}
				if (ioc.click().length() > 0) {
					bindClick(view, ioc.click());
				}
			}
		}
	}

	private void bindClick(View view, String name) {
		final Method method;
		try {
			method = getClass().getMethod(name, View.class);
		} catch (NoSuchMethodException e) {
			Log.d("AbActivity", "no click method " + name + "(View)");
			return;
		}
		method.setAccessible(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					method.invoke(AbActivity.this, v);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}

package com.brilevik.lite;

import android.util.SparseArray;
import android.view.View;

/**
 * Per-row view cache kept in the row view's tag, so a reused row finds its children without
 * findViewById, even after a child's id has been changed.
 */
public class BaseViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}

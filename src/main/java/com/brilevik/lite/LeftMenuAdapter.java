package com.brilevik.lite;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.model.AbMenuItem;

import java.util.ArrayList;

/**
 * Rows of the side menu: each item's icon left of its text, in one TextView built in code. It
 * wraps the caller's list, so notifyDataSetChanged shows the items added to it.
 */
public class LeftMenuAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AbMenuItem> items;

	public LeftMenuAdapter(Context context, ArrayList<AbMenuItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(30, 20, 30, 20);
			row.setCompoundDrawablePadding(20);
			row.setTextSize(18);
		}
		AbMenuItem item = items.get(position);
		row.setCompoundDrawablesWithIntrinsicBounds(item.getIconId(), 0, 0, 0);
		row.setText(item.getText());
		return row;
	}
}

/*
 * Binds a list of AppItem rows to a grid: each cell is inflated from the given layout, reused when
 * Android passes back an earlier view, and shows only the item's app name.
 */
package com.calnono.xxxplayerhd.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnono.xxxplayerhd.R;

import java.util.ArrayList;

public class AppGridAdapter extends ArrayAdapter<AppItem> {

	private final int layoutResourceId;

	public AppGridAdapter(Context context, int layoutResourceId, ArrayList<AppItem> apps) {
		super(context, layoutResourceId, apps);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflating only when convertView is null reuses cells while scrolling; attachToRoot
			// is false because the grid adds the returned view itself.
			view = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		// The layout must contain a TextView with id item_name.
		TextView name = view.findViewById(R.id.item_name);
		name.setText(getItem(position).getAppName());
		return view;
	}
}

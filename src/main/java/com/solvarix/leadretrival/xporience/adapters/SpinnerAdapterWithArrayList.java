/*
 * Spinner adapter over map rows that shows each row's event_name and event_id in two labels from
 * spinner_list_arraylist, caching the labels in a holder. It does not override getDropDownView, so
 * BaseAdapter's default builds drop-down rows with getView as well. When from is "Leads", only the
 * name label is restyled.
 */
package com.solvarix.leadretrival.xporience.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvarix.leadretrival.xporience.R;

import java.util.ArrayList;
import java.util.Map;

public class SpinnerAdapterWithArrayList extends BaseAdapter {

	private ArrayList<Map<String,String>> mList;
	private LayoutInflater mInflator;
	private String from = "";

	public SpinnerAdapterWithArrayList(Context context,
			ArrayList<Map<String,String>> list, String from) {
		mList = list;
		mInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.from = from;

	}

	@Override
	public int getCount() {
		
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
	
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.spinner_list_arraylist,
					parent, false);
			holder = new Holder();
			holder.lblTitle = (TextView) convertView
					.findViewById(R.id.lbl_name);
			holder.lblId = (TextView) convertView.findViewById(R.id.lbl_id);

			// Only the name label is restyled; the id label keeps its layout defaults.
			if (from.equals("Leads")) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 0, 0, 0);
				holder.lblTitle.setLayoutParams(params);
				holder.lblTitle.setTextColor(Color.BLACK);
				holder.lblTitle.setTextSize(16);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A row without one of these keys gets null from Map.get.
		holder.lblTitle.setText(mList.get(position).get("event_name"));
		holder.lblId.setText(mList.get(position).get("event_id"));

		return convertView;
	}

	public static class Holder {
		public TextView lblTitle;
		public TextView lblId;
	}
}

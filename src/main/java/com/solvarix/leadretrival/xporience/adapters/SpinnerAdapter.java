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
import com.solvarix.leadretrival.xporience.entities.KeyValue;

import java.util.List;

/**
 * Spinner adapter over KeyValue items that shows each item's getValue text. The closed spinner
 * uses list_item_spinner with a cached holder. Drop-down rows use spinner_item, with tinted
 * backgrounds that alternate by position and black 18-size text. When from is "Leads", the closed
 * view's label gets extra styling.
 */
public class SpinnerAdapter extends BaseAdapter {

	private List<KeyValue> mList;
	private LayoutInflater mInflator;
	/**
	 * Must be non-null, because getView calls equals on it.
	 */
	private String from = "";
	// alternating translucent row backgrounds for the drop-down
	private int[] colors =  new int[] { 0x30FFFFFF, 0x30C9C9C9 };

	public SpinnerAdapter(Context context, List<KeyValue> list, String from) {
		mList = list;
		mInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.from = from;
		this.context=context;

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
			convertView = mInflator.inflate(R.layout.list_item_spinner,
					parent, false);
			holder = new Holder();
			holder.lblTitle = (TextView) convertView
					.findViewById(R.id.lbl_name);

			// Styling is applied only when a row is inflated. Recycled rows keep it, since from is
			// the same for the whole adapter.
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

		KeyValue objKeyValue = mList.get(position);
		// Only the value is shown; the key is reachable through getItem.
		holder.lblTitle.setText(objKeyValue.getValue());

		return convertView;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
	 
	    if (convertView == null) {
	        LayoutInflater inflater = LayoutInflater.from(context);
	        convertView = inflater.inflate(R.layout.spinner_item, parent, false);
	    }
	    
	    // position % 2 picks the tint: 3 gives colors[1], the gray tint, and 4 gives colors[0]. It
	    // is set on every call because drop-down views are recycled.
	    convertView.setBackgroundColor(colors [ position % colors.length] );
	    final TextView text1 = (TextView) convertView.findViewById(R.id.textView1);
	    text1.setText(mList.get(position).getValue());
		text1.setTextColor(Color.BLACK);
	    text1.setTextSize(18);
	    return convertView;
	}
	
	 /**
	  * Set in the constructor and used only by getDropDownView to get an inflater.
	  */
	 private Context context;

	/**
	 * Kept in the view's tag so that rebinding a recycled row skips the findViewById lookups.
	 */
	public static class Holder {
		public TextView lblTitle;
	}
}

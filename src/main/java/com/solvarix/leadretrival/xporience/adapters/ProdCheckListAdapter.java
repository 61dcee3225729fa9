/*
 * List adapter that shows one product name per row with a checkbox and alternating gray and white
 * backgrounds. Checked state is not kept in the adapter. It lives in the shared list
 * Globals.alistStateManage, keyed by each row's product_id value. Every bind reads that list to
 * set the box, and every click updates it, so selections survive view recycling and other code can
 * read them.
 */
package com.solvarix.leadretrival.xporience.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.utils.Globals;

import java.util.ArrayList;
import java.util.Map;

public class ProdCheckListAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<Map<String,String>> navDrawerItems;
	String callfrom;
	int first=0;
	public ProdCheckListAdapter(Context context,	ArrayList<Map<String,String>> navDrawerItems
			) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
		this.callfrom=callfrom;
	}
	
	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Recycled rows keep the background and checkbox state of the product they showed before,
		// so both are reset below on each call.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.checklistitem, null);
		}
		final TextView ret = (TextView) convertView.findViewById(R.id.textView1);
		ret.setText(navDrawerItems.get(position).get("product_name"));
		
		// even rows get the gray background
		int rest = position / 2;
		rest=rest*2;
		if (rest == position) {
			LinearLayout ll = (LinearLayout) convertView
					.findViewById(R.id.ll);
			ll.setBackgroundColor(context.getResources().getColor(
					R.color.bg_gray));
		} else {
			LinearLayout ll = (LinearLayout) convertView
					.findViewById(R.id.ll);
			ll.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		}
		final CheckBox cb = ( CheckBox) convertView.findViewById(R.id.checkBox1);
		
		
		// This runs before a listener is set, and the listener is an OnClickListener, so
		// setChecked here does not change the global list.
		if(Globals.alistStateManage.contains(navDrawerItems.get(position).get("product_id")))
		{
			cb.setChecked(true);
		}
		else
		{
			cb.setChecked(false);
		}
		// Replaced on each bind so it uses this row's position. onClick runs after the box has
		// toggled, so isChecked reports the new state.
		cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(((CheckBox)v).isChecked()){
					// The contains check keeps each product id in the list at most once.
					if(Globals.alistStateManage.contains(navDrawerItems.get(position).get("product_id")))
					{
						Log.i("","exist  "+navDrawerItems.get(position).get("product_id"));
					}
					else
					{
						Globals.alistStateManage.add(navDrawerItems.get(position).get("product_id")) ;
						Log.i("","added  "+navDrawerItems.get(position).get("product_id"));
					}
					
				}
				else{
					// Removes entries equal to this row's product id.
					for(int k=0;k<Globals.alistStateManage.size();k++)
					{
						if(Globals.alistStateManage.get(k).equals(navDrawerItems.get(position).get("product_id")))
						{
							Log.i("","to remove "+Globals.alistStateManage.get(k));
							Globals.alistStateManage.remove(k);
							
						}
					}
				}
				

				Log.i("current saved items ","ids===>> "+	Globals.alistStateManage);
			}
		});
		
		if (rest == position) {
			LinearLayout ll = (LinearLayout) convertView
					.findViewById(R.id.ll);
			ll.setBackgroundColor(context.getResources().getColor(
					R.color.bg_gray));
		} 
		return convertView;
	}
	
	
	

}

package com.solvarix.leadretrival.xporience.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListSizeHelper {
	
	public static void getListViewSize(ListView myListView) {
		ListAdapter myListAdapter = myListView.getAdapter();
		if (myListAdapter == null) {
			//nothing to measure
			return;
		}
		//measure every item in a loop to get the final size
		int totalHeight = 0;
		// width of the list with MeasureSpec.UNSPECIFIED, used to measure each item
		 final int itemWidth =View.MeasureSpec.makeMeasureSpec(myListView.getWidth(),0);
		View mView =null;
		for (int size = 0; size < myListAdapter.getCount(); size++) {
			mView = myListAdapter.getView(size, mView, myListView);
			//first item: height wrap_content, width taken from the list
			if(size == 0){
			    mView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			    }	
			mView.measure(itemWidth, 0);
			totalHeight += mView.getMeasuredHeight();//Gets the measured height of the view
			}
		//Param Height which need to occupied
		ViewGroup.LayoutParams par = myListView.getLayoutParams();
		//total item height + divider height * (item count - 1)
		par.height = (totalHeight)+(myListView.getDividerHeight()*Math.max(0, myListAdapter.getCount()-1));
		myListView.setLayoutParams(par);
		//request a new layout pass
		myListView.requestLayout();
	}
	//get exact size of gridview based on list gridview row size
	public static void getGridViewSize(GridView myGridView, int columnGridCount) {
		ListAdapter myListAdapter = myGridView.getAdapter();
		if (myListAdapter == null) {
			//nothing to measure
			return;
		}
		//height of one row times the number of rows
		int totalItems = myListAdapter.getCount();
		int totalRowHeight = 0;
		if (totalItems > 0) {
			View mView = myListAdapter.getView(0, null,myGridView);
		    mView.measure(0, 0);
		    totalRowHeight = mView.getMeasuredHeight();
		}
	    if (totalItems > columnGridCount)
	        totalRowHeight *= (totalItems + columnGridCount - 1) / columnGridCount;
	        //Param Height which need to occupied
	        ViewGroup.LayoutParams par = myGridView.getLayoutParams();
	        par.height = totalRowHeight;
	        myGridView.setLayoutParams(par);
	}
}

/*
 * Pager that shows three tour screens, creating each page as a new TourFragment from the layout at
 * that index.
 */
package com.solvarix.leadretrival.xporience.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.ui.fragments.TourFragment;

/**
 * changing the content of the view pager based on the index
 * 
 */
public class TourPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The order here sets the page order, and the array length sets the page count.
	 */
	protected static final int[] FRAGMENT_LAYOUTS = new int[] { R.layout.fragment_tour_screen0,
			R.layout.fragment_tour_screen2,R.layout.fragment_tour_screen3
			};
	private int mCount = FRAGMENT_LAYOUTS.length;

	private Context mContext;

	public TourPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.mContext = context;
	}

	@Override
	public Fragment getItem(int position) {

		// The modulo keeps the index in range: position 4 would map to layout 1. Since getCount is
		// 3, positions 0 to 2 map directly.
		return TourFragment.getNewInstance( FRAGMENT_LAYOUTS [position % FRAGMENT_LAYOUTS.length]);
	}

	@Override
	public int getCount() {

		return mCount;
	}

}

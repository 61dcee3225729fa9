/*
 * Feeds a ViewPager one ImageView per drawable resource id in the array. instantiateItem builds
 * the view for a position, adds it to the container and returns the view itself as that page's
 * key. destroyItem removes that same view when the pager lets the page go.
 */
package com.solvarix.leadretrival.xporience.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/** Pages that each show one full-size image from the given drawable resources. */
public class OnlyImagePagerAdapter extends PagerAdapter {

	private Context mContext;
	private int[] mImages;

	public OnlyImagePagerAdapter(Context context, int[] images) {
		this.mContext = context;
		this.mImages = images;
	}

	@Override
	public int getCount() {
		return mImages.length;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// Each page's key is its ImageView, so a view matches only the exact object that
		// instantiateItem returned.
		return view == object;
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(mImages[position]);
		// The view must be added here, because the pager shows only what instantiateItem puts into
		// the container.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}
}

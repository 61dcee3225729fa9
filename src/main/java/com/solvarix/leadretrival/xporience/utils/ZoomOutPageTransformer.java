package com.solvarix.leadretrival.xporience.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Shrinks and fades pages as they slide away from the centre. */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		if (position < -1) {
			// Way off-screen to the left.
			view.setAlpha(0f);
		} else if (position <= 1) {
			// Shrinks the page by up to 15% and moves it back towards the centre.
			float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			if (position < 0) {
				view.setTranslationX(horzMargin - vertMargin / 2);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
			// Fades the page in proportion to its size.
			view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		} else {
			// Way off-screen to the right.
			view.setAlpha(0f);
		}
	}
}

/*
 * Keeps a ViewPager's pages but ignores every touch on the pager itself, so pages change only when
 * code calls setCurrentItem.
 */
package com.solvarix.leadretrival.xporience.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager that changes page only through code (tabs, setCurrentItem), never by swiping. */
public class NonSwipeableViewPager extends ViewPager {

	public NonSwipeableViewPager(Context context) {
		super(context);
	}

	public NonSwipeableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Never claiming a gesture leaves touches to the current page's own children, such as
		// lists and buttons.
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}

/*
 * A Scroller that ignores the duration it is asked for and always uses its own.
 * initViewPagerScroll installs it into a ViewPager's private mScroller field by reflection, so
 * page changes animate for that duration.
 */
package com.bratezo.yilingdoctor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import com.bratezo.yilingdoctor.framework.util.DebugLog;

import java.lang.reflect.Field;

/**
 * ViewPager 的翻页滚动器: 每次翻页都用 setScrollDuration 给出的时长(毫秒)
 */
public class ViewPagerScroller extends Scroller {

	private static final String TAG = "ViewPagerScroller";

	/**
	 * In milliseconds; 250 applies until setScrollDuration is called.
	 */
	private int mScrollDuration = 250;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public void setScrollDuration(int duration) {
		this.mScrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration passed in is discarded in favour of mScrollDuration.
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	/** 把这个滚动器装进 viewPager (它的私有字段 mScroller) */
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			// If the field cannot be found or set, the error is logged and the pager keeps its own
			// scroller.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			DebugLog.e(TAG, "", e);
		}
	}
}

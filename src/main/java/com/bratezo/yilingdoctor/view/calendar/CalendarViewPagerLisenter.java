/*
 * Keeps the recycled calendar views in step with the ViewPager position. Page START is today's
 * month, and page p shows month p - START. On construction and on each selection, it points the
 * selected page and its two neighbours at their months. It then has the selected view report its
 * month.
 */
package com.bratezo.yilingdoctor.view.calendar;

import android.support.v4.view.ViewPager;

/**
 * 日历翻页：第 START 页是本月，选中第 position 页时，该页和左右两页显示相应的月份，并通知界面。
 */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {

	/** 调用者都从第498页开始 */
	private static final int START = 498;

	/**
	 * The same array the adapter uses, indexed by the same position modulo length.
	 */
	private CalendarView[] views;

	public CalendarViewPagerLisenter(CustomViewPagerAdapter<CalendarView> adapter) {
		views = adapter.getAllItems();
		showAround(START);
	}

	private void showAround(int position) {
		for (int i = -1; i <= 1; i++) {
			// Example with three views: at 498, views 497%3 = 2, 498%3 = 0 and 499%3 = 1 show
			// months -1, 0 and +1.
			views[(position + i) % views.length].showMonth(position + i - START);
		}
	}

	@Override
	public void onPageSelected(int position) {
		showAround(position);
		// Called after showAround so the month reported is the newly selected one.
		views[position % views.length].notifyMonth();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

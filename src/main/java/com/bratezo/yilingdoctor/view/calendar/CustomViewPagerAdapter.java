/*
 * Reports Integer.MAX_VALUE pages and reuses a fixed array of views, chosen by position modulo the
 * array length. positions records the page each view was last added for. destroyItem therefore
 * removes a view only if no newer page has taken it.
 */
package com.bratezo.yilingdoctor.view.calendar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环使用几个视图的 PagerAdapter：页数很大，第 position 页显示 views[position % views.length]。
 */
public class CustomViewPagerAdapter<V extends View> extends PagerAdapter {

	private V[] views;

	/**
	 * For each view, the page it was most recently instantiated for.
	 */
	private int[] positions;

	public CustomViewPagerAdapter(V[] views) {
		this.views = views;
		this.positions = new int[views.length];
	}

	public V[] getAllItems() {
		return views;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		V view = views[position % views.length];
		// A view can have only one parent, and an older page may still hold it, so it is detached
		// first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		positions[position % views.length] = position;
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Example with three views: moving from page 4 to page 5 creates page 6 (view 0, held by
		// page 3) before page 3 is destroyed. positions[0] is 6, not 3, so view 0 stays.
		if (positions[position % views.length] == position) {
			container.removeView((View) object);
		}
	}
}

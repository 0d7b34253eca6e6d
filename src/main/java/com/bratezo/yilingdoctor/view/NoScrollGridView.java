/*
 * Measures the grid with an AT_MOST height so large that GridView reports the full height of all
 * its rows. This lets it sit inside a scrolling parent without scrolling itself.
 */
package com.bratezo.yilingdoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView: 按全部条目的高度展开, 可放进ScrollView或列表的条目里
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the size in its lower 30 bits. Shifting MAX_VALUE right by 2 fits it
		// there without touching the mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

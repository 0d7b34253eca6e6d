/*
 * A horizontal scroll view that shows a left arrow when scrolled away from the start. It shows a
 * right arrow while content still extends past the screen's right edge. setSomeParam supplies the
 * arrows and the screen width. Both arrows are re-evaluated on every scroll and every layout, and
 * nothing changes until they are set.
 */
package com.bratezo.yilingdoctor.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 可横向滚动的导航栏：滚动时按位置显示或隐藏左右两个箭头。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private ImageView leftImage;
	private ImageView rightImage;
	/**
	 * Display width in pixels; it stands in for the visible width instead of the view's own width.
	 */
	private int windowWitdh = 0;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param view 导航栏所在的布局
	 * @param leftImage 左箭头
	 * @param rightImage 右箭头
	 */
	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWitdh = dm.widthPixels;
	}

	/** 显示和隐藏左右箭头 */
	private void showAndHideArrow() {
		if (leftImage == null || rightImage == null) {
			return;
		}
		// No content, or content no wider than the screen, means nothing can scroll, so both
		// arrows are hidden.
		if (getChildCount() == 0 || getChildAt(0).getWidth() <= windowWitdh) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			return;
		}
		int left = getScrollX();
		leftImage.setVisibility(left > 0 ? View.VISIBLE : View.GONE);
		// Example: with a 1080 px screen and 1500 px content, at scrollX 0 the left arrow hides
		// and the right arrow shows (1080 < 1500). At scrollX 420 the right arrow hides, since
		// 1500 is not less than 1500.
		rightImage.setVisibility(left + windowWitdh < getChildAt(0).getWidth() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showAndHideArrow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Re-checking on layout covers content that changes width without any scroll.
		showAndHideArrow();
	}
}

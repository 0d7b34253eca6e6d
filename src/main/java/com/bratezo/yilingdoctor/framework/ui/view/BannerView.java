/*
 * Shows a ViewPager that fills this layout, with a row of indicator images centred along the
 * bottom edge. setData installs the pager adapter and builds one indicator per item, and each page
 * selection highlights the indicator at the page position modulo the indicator count. Auto-scroll
 * runs a background thread that sleeps for the interval and then posts a message to circleHandler,
 * which advances the pager by one page on the handler's thread. pause clears the flag that thread
 * polls, and resume starts a new thread. Detaching drops pending messages, the handler, the
 * indicators and the pager.
 */
package com.bratezo.yilingdoctor.framework.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratezo.yilingdoctor.framework.ui.adapter.ItemPagerAdapter;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.framework.util.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BannerView extends RelativeLayout {

	private static final String TAG = BannerView.class.getSimpleName();

	/**
	 * setAutoRun replaces this object rather than resetting it, so each thread keeps its own flag
	 * and clearing it stops only the latest thread.
	 */
	private AtomicBoolean isRunning = new AtomicBoolean(false); // 是否自动滚动
	/**
	 * Milliseconds between auto-scroll steps; resume reuses the last value given.
	 */
	private long intervalTime = 3000;

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private List<ImageView> indicators;
	private int selectedResId;
	private int unSelectedResId;

	public BannerView(Context context) {
		super(context);
		initView(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		viewPager = new ViewPager(context);
		addView(viewPager, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.bottomMargin = UIUtil.dip2px(context, 5);

		indicatorLayout = new LinearLayout(context);
		addView(indicatorLayout, lp1);

		viewPager.setOnPageChangeListener(onPageChangeListener);
		viewPager.setCurrentItem(Integer.MAX_VALUE);
	}

	public void setAutoRun() {
		setAutoRun(intervalTime);
	}

	public void setAutoRun(final long intervalTime) {
		// A call made while a thread is running does nothing, so threads don't stack and a new
		// interval waits until after pause.
		if (!isRunning.get()) {
			final AtomicBoolean running = new AtomicBoolean(true);
			isRunning = running;
			this.intervalTime = intervalTime;
			new Thread("circleHandler") {
				@Override
				public void run() {
					// After the flag is cleared, the loop still finishes its current sleep and
					// sends one more message before it exits.
					while (running.get()) {
						try {
							Thread.sleep(intervalTime);
							// The field is read once into a local because onDetachedFromWindow can
							// set it to null between the check and the send.
							Handler handler = circleHandler;
							if (handler != null) {
								handler
										.sendEmptyMessage(AUTO_SCROLL_PAGER);
							}
						} catch (InterruptedException e) {
							// An interrupt is only logged; the loop goes on while the flag stays
							// true.
							DebugLog.e(TAG, "setAutoRun()", e);
						}
					}
				}
			}.start();
		}
	}

	public boolean isRunning() {
		return isRunning.get();
	}

	public <T> void setData(ItemPagerAdapter<T> adapter, int selectedResId,
			int unSelectedResId) {
		viewPager.setAdapter(adapter);
		this.selectedResId = selectedResId;
		this.unSelectedResId = unSelectedResId;
		createIndicators(adapter.getItems());
	}

	public <T> void updateData(List<T> items) {
		// viewPager is null after detaching, so later updates are ignored.
		if (viewPager == null) {
			return;
		}
		((ItemPagerAdapter<T>) viewPager.getAdapter()).setItems(items);
		createIndicators(items);
	}

	private <T> void createIndicators(List<T> items) {
		int size = 0;
		// A null list counts as empty: the row is cleared and no indicators are made.
		if (items != null) {
			size = items.size();
		}
		indicatorLayout.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = UIUtil.dip2px(getContext(), 10);
		// The list is rebuilt each time, so onPageSelected uses the new count.
		indicators = new ArrayList<ImageView>(size);
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(getContext());
			indicators.add(imageView);
			if (i == 0) {
				indicators.get(0).setBackgroundResource(selectedResId);
			} else {
				indicators.get(i).setBackgroundResource(unSelectedResId);
			}
			// With a single item, its indicator is kept in the list but never added to the layout,
			// so nothing shows.
			if (size > 1) { // 多于一张图片才显示指示器
				// Only the first indicator has no left margin, so the 10dp spacing falls between
				// indicators and not before the row.
				if (i == 0) {
					indicatorLayout.addView(imageView);
				} else {
					indicatorLayout.addView(imageView, lp);
				}
			}
		}
	}

	public void pause() {
		isRunning.set(false);
	}

	public void resume() {
		setAutoRun(intervalTime);
	}

	@Override
	protected void onDetachedFromWindow() {
		DebugLog.d(TAG, "onDetachedFromWindow()");
		super.onDetachedFromWindow();
		removeAllViews();
		if (circleHandler != null) {
			// Passing null removes every pending scroll message.
			circleHandler.removeCallbacksAndMessages(null);
			circleHandler = null;
		}
		if (indicators != null) {
			for (ImageView view : indicators) {
				view.setBackgroundDrawable(null);
			}
			indicators.clear();
			indicators = null;
		}
		isRunning.set(false);
		viewPager = null;
	}

	private static final int AUTO_SCROLL_PAGER = 10;
	private Handler circleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_SCROLL_PAGER:
				if (viewPager != null) {
					// Each tick moves forward one page from the current one.
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			DebugLog.d(TAG, "onPageScrollStateChanged()");
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			DebugLog.d(TAG, "onPageScrolled()");
		}

		@Override
		public void onPageSelected(int position) {
			DebugLog.d(TAG, "onPageSelected()");
			// With 3 indicators, position 7 gives 7 % 3 = 1, so the second indicator is
			// highlighted.
			for (int i = 0; i < indicators.size(); i++) {
				if (i == position % indicators.size()) {
					indicators.get(i).setBackgroundResource(selectedResId);
				} else {
					indicators.get(i).setBackgroundResource(unSelectedResId);
				}
			}
		}
	};
}

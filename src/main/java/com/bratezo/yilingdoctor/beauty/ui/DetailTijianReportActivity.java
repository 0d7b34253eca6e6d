/*
 * Builds a tabbed report screen: a horizontal strip of radio buttons, one per entry in tabTitle,
 * sits above a ViewPager, and a sliding underline marks the checked tab. onCreate runs
 * initFragment, initView and setListener in that order. initView sizes the underline and builds
 * the buttons, and setListener then links the two controls. Checking a button moves the underline,
 * switches the page, sets the title and scrolls the strip. A page swipe clicks the matching
 * button, so both paths meet in the same check handler; button ids equal tab indexes, which lets
 * that handler treat checkedId as a page position.
 */
package com.bratezo.yilingdoctor.beauty.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class DetailTijianReportActivity extends FragmentActivity {
	private static final String TAG = DetailTijianReportActivity.class
			.getSimpleName();
	public static final String ARGUMENTS_NAME = "arg";

	private ImageView btn_back;
	private TextView content_title;

	private RadioGroup radioGroup;
	private ImageView iv_line;// 点击效果
	/**
	 * Width in pixels of each tab button and of the underline, set to the screen width divided by
	 * six; on a 1080-pixel-wide screen it is 180.
	 */
	private int indicatorWidth;// 移动动画宽度
	/**
	 * Left edge, in pixels, that the underline was last animated to; it is the start point of the
	 * next TranslateAnimation and is updated after each check.
	 */
	private int currentIndicatorLeft = 0;// 当前位置

	private ImageView iv_left;
	private ImageView iv_right;
	private SyncHorizontalScrollView scrollView;

	private RelativeLayout rl_nav;
	/**
	 * The adapter keeps a reference to this same list object, not a copy, so the pager pages over
	 * whatever this list holds.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();
	// fragment类
	private TabFragmentPagerAdapter mAdapter;

	private ViewPager viewPager;
	/**
	 * Tab labels; a label's index is also its button id, its page position and its title lookup.
	 */
	public String[] tabTitle = { "自述", "发型", "服饰", "配饰", "肤质", "身材", "内在修养",
			"妆容", "五官轮廓", "小结" };

	// tab布局加载器
	private LayoutInflater mInflater;
	private String userId;// 会员ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailtijianreport);

		MyApplication.getInstance().addActivity(this);

		initFragment();
		initView();
		setListener();
	}

	/**
	 * 加载fragment页面
	 */
	private void initFragment() {
		for (int i = 0; i < tabTitle.length; i++) {
		}
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		btn_back = (ImageView) findViewById(R.id.back_title);// 返回
		content_title = (TextView) findViewById(R.id.content_title);// 标题

		scrollView = (SyncHorizontalScrollView) findViewById(R.id.scrollView_DetailTijianReport);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup_DetailTijianReport);
		iv_line = (ImageView) findViewById(R.id.line_DetailTijianReport);

		iv_left = (ImageView) findViewById(R.id.left_DetailTijianReport);
		iv_right = (ImageView) findViewById(R.id.right_DetailTijianReport);
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);

		viewPager = (ViewPager) findViewById(R.id.viewPager_DetailTijianReport);

		// Reads the screen size so the tab width scales with the device.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		indicatorWidth = dm.widthPixels / 6;// 设置radio宽度,总共10个view.
		ViewGroup.LayoutParams cursor_Params = iv_line.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
		iv_line.setLayoutParams(cursor_Params);

		scrollView.setSomeParam(rl_nav, iv_left, iv_right, this);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Buttons are built after indicatorWidth is computed above, since each button is given
		// that width.
		initNavigationHSV();
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(0);
		// The title starts on the first tab's label; after that it follows the checked tab.
		content_title.setText(tabTitle[0]);
	}

	private void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// When a swipe lands on a page, clicks the button with the same index so the underline,
		// title and strip follow; the size check skips positions that have no button.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (radioGroup != null
						&& radioGroup.getChildCount() > position) {
					((RadioButton) radioGroup.getChildAt(position))
							.performClick();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					/**
					 * 每个checkID的长度为自已宽度
					 */
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId is a button id, which initNavigationHSV set to the tab index,
						// so getChildAt(checkedId) finds the checked button; a null result stops
						// the handler here.
						if (radioGroup.getChildAt(checkedId) == null) {
							return;
						}
						// Animates along x only, from the previous left edge to the checked
						// button's left edge; fillAfter keeps the underline drawn at the end
						// point, because the view's own position is not moved.
						TranslateAnimation animation = new TranslateAnimation(
								currentIndicatorLeft, ((RadioButton) radioGroup
										.getChildAt(checkedId)).getLeft(), 0f,
								0f);
						animation.setInterpolator(new LinearInterpolator());
						animation.setDuration(100);
						animation.setFillAfter(true);
						// 执行位移动画
						iv_line.startAnimation(animation);
						viewPager.setCurrentItem(checkedId); // viewpager加载及切换
						content_title.setText(tabTitle[checkedId]);
						// Stored only after the animation is built, because the old value is that
						// animation's start point.
						currentIndicatorLeft = ((RadioButton) radioGroup
								.getChildAt(checkedId)).getLeft(); // 记住当前的位置
						// Scrolls the strip so the checked tab lines up where the third tab
						// starts. For checkedId 5 with 180-pixel tabs the target is 900 − 360 =
						// 540; for tabs 0 and 1 the first term is 0, giving 0 − 360 = −360.
						scrollView.smoothScrollTo((checkedId > 1 ? ((RadioButton) radioGroup
								.getChildAt(checkedId)).getLeft() : 0)
								- ((RadioButton) radioGroup.getChildAt(2))
										.getLeft(), 0);
					}
				});
	}

	/**
	 * 初始化标题
	 */
	private void initNavigationHSV() {
		// Removes old children first so a repeat call does not add a second set of buttons.
		radioGroup.removeAllViews();
		RadioButton rb;
		for (int i = 0; i < tabTitle.length; i++) {
			rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item,
					null);
			// The id equals the index; the check handler relies on this to map checkedId to a
			// button, a page and a title.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			// Each button takes the shared indicatorWidth, so the underline is exactly one tab
			// wide.
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			radioGroup.addView(rb);
		}
	}

	// 定义FragmentPagerAdapter子类
	class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> fragments = null;

		public TabFragmentPagerAdapter(FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		/**
		 * FragmentPagerAdapter calls this only when it creates a page's fragment, not on every
		 * switch, so the title is set when a tab is checked instead.
		 */
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			// The page count follows the list's size at the moment the pager asks.
			return fragments.size();
		}

	}
}

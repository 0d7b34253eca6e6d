/*
 * Start-up screen: after starting the push service it shows either a four-page guide or a single
 * fading splash image, then moves to MainActivity. The choice comes from the application's update
 * flag. When the flag is false the guide is shown and the flag set to true, so later launches take
 * the splash path. Both paths end in loadMainUI.
 */
package com.bratezo.yilingdoctor.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.tools.BadgeUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 欢迎界面的activity
 */
public class WelComeActivity extends MyBaseActivity {

	// ~ ui =====================================================================================
	@ViewInject(id = R.id.viewPager_welcome)
	private ViewPager viewPager_welcome;
	@ViewInject(id = R.id.jump_welcome)
	private ImageView btn_jump;
	@ViewInject(id = R.id.enterLogin)
	private ImageView btn_enterLogin;

	/**
	 * Guide pages built once in initViewPager and passed to the adapter by reference.
	 */
	private List<View> views = new ArrayList<View>();
	private boolean updateflag = false;// false表明是第一次进入，true表明不是第一次进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 为activity的管体赋值
		MyApplication.getInstance().addActivity(this);
		// 初始化getui推送信息
		PushManager.getInstance().initialize(this.getApplicationContext());
		// 开启推送
		PushManager.getInstance().turnOnPush(getApplicationContext());
		// 获取更新标志
		updateflag = MyApplication.getInstance().getUpdate();
		// Splash path: the image fades from 30% to full opacity over 2000 ms, and the end of the
		// animation opens the main screen, so this path needs no button.
		if (updateflag) {
			setContentView(R.layout.viewpager_image);
			AlphaAnimation aa=new AlphaAnimation(0.3f, 1.0f);
			aa.setDuration(2000);
			aa.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					loadMainUI();//activity跳转方法
				}
			});
			LinearLayout welcomid = (LinearLayout) findViewById(R.id.welcomid);
			ImageView imageView = (ImageView) findViewById(R.id.imageView);
			imageView.setImageBitmap(MyApplication.getInstance().readBitmap(R.drawable.welcome1));
			welcomid.startAnimation(aa);
		} else {
			setContentView(R.layout.activity_welcome);
			initViewPager();
			// Set after the guide is built, so this launch still shows it and the next takes the
			// splash path.
			MyApplication.getInstance().setUpdate(true);//更新标志
		}
	}

	/**
	 * 统计页面进入
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("欢迎界面");
		// The badge is the sum of two stored unread counters, each 0 when absent, e.g. 3 and 2
		// give 5.
		SharedPreferences sp = getSharedPreferences("SP_unreadNum", 0);
		int xitongxiaoxiNum = sp.getInt("unreadNum_xitongxiaoxi", 0);
		int xmppNum = sp.getInt("unreadNum_xmpp", 0);
		BadgeUtil.setBadgeCount(this, xitongxiaoxiNum + xmppNum);
	}

	/**
	 * 初始化viewPager
	 */
	private void initViewPager() {
		// Four pages from the same layout, each given one welcome image by its index.
		for (int i = 0; i < 4; i++) {
			View view = getLayoutInflater().inflate(R.layout.viewpager_image, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
			switch (i) {
			case 0:
				imageView.setImageBitmap(MyApplication.getInstance().readBitmap(R.drawable.welcome1));
				break;
			case 1:
				imageView.setImageBitmap(MyApplication.getInstance().readBitmap(R.drawable.welcome2));
				break;
			case 2:
				imageView.setImageBitmap(MyApplication.getInstance().readBitmap(R.drawable.welcome3));
				break;
			case 3:
				imageView.setImageBitmap(MyApplication.getInstance().readBitmap(R.drawable.welcome4));
				break;
			}
			views.add(view);
		}

		viewPager_welcome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Pages 0 to 2 show only the skip button; the last page, 3, shows only the enter
				// button.
				switch (arg0) {
				case 0:
					btn_jump.setVisibility(View.VISIBLE);
					btn_enterLogin.setVisibility(View.GONE);
					break;
				case 1:
					btn_jump.setVisibility(View.VISIBLE);
					btn_enterLogin.setVisibility(View.GONE);
					break;
				case 2:
					btn_jump.setVisibility(View.VISIBLE);
					btn_enterLogin.setVisibility(View.GONE);
					break;
				case 3:
					btn_jump.setVisibility(View.GONE);
					btn_enterLogin.setVisibility(View.VISIBLE);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// The adapter shares the list just filled, so it reports four pages.
		viewPager_welcome.setAdapter(new MyViewPagerAdapter(views));
		// 跳过
		btn_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMainUI();//activity跳转方法
			}
		});

		// 进入主界面
		btn_enterLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMainUI();
			}
		});

	}

	/**
	 * 跳转到主界面
	 */
	private void loadMainUI() {
		// finish takes this screen off the back stack, and the transition override follows
		// startActivity so it applies to this change.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
	}

	/**
	 * 内部类
	 * class MyViewPagerAdapter 
	 */
	class MyViewPagerAdapter extends PagerAdapter {

		private List<View> views;

		public MyViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		/**
		 * The pages are the prebuilt views themselves: instantiateItem adds a view and returns it
		 * as its key, this compares by identity, and destroyItem detaches it, so a page scrolled
		 * back into range is reused, not rebuilt.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));

			return views.get(position);
		}


	}
	/**
	 * 统计页面离开
	 */
	public void onPause() {
		super.onPause();
		// Closes the analytics page opened in onResume under the same name.
		MobclickAgent.onPageEnd("欢迎界面");
	}
}

/*
 * Shows one event's detail screen with two tabs: an introduction with an auto-advancing image
 * carousel, and a paged leaderboard that can be searched and voted on. Every view change goes
 * through mHandler as a numbered message, including updates started by network callbacks, the
 * carousel thread and click handlers. Leaderboard state is shared by the pull-to-refresh listener,
 * the search and the loaders: mPage_bangdan, mFlag_search and mBangdanInfos, which the list
 * adapter also reads. The carousel shares currentImgIndex and isContinue between a background
 * thread, the touch listener and the page listener. onCreate must load the intent's HuodongInfo
 * before any initializer runs, because they all read it.
 */
package com.bratezo.yilingdoctor.huodong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.main.MyWebAdapter;
import com.bratezo.yilingdoctor.main.WebActivity;
import com.bratezo.yilingdoctor.main.WebUrlInfo;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyHttpUtils;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.tools.ToastTools;
import com.bratezo.yilingdoctor.view.CircleImageView;
import com.bratezo.yilingdoctor.view.ViewPagerScroller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情页面
 */
public class DetailsHuodongActivity extends MyBaseActivity implements View.OnClickListener,
		MyBangDanAdapter.onToupiaoLisener {
	
	/**
	 * Also used as the intent extra key under which the caller passes the HuodongInfo read in
	 * onCreate.
	 */
	public static final String TAG = "DetailsHuodongActivity";
	private HuodongInfo mHuodongInfo; // 当前活动的信息
	/**
	 * Filled from the "userinfo" object of a leaderboard response, then read by
	 * initBangdanSelfView to fill the current user's row.
	 */
	private BangdanInfo mSelfBangdanInfo;
	/**
	 * Stays true until the leaderboard tab is first clicked, so only that first click fetches
	 * data; later loads come from pull-to-refresh.
	 */
	private boolean mFlag_bangdan = true;
	/**
	 * Passed to WebActivity under the "WebActivity" extra when the detail button is clicked.
	 */
	private String mWebUrl; // 当前活动的内嵌网页链接
	
	private MyBangDanAdapter mBangDanAdapter;
	
	/**
	 * Dot sizes are scaled against a 960-pixel-wide design, so they keep the same share of any
	 * screen width.
	 */
	private float mScreenWidth; // 屏幕宽度
	private LinearLayout.LayoutParams mParams_dotNormal; // 点点------------正常状态时的宽高
	private LinearLayout.LayoutParams mParams_dotPress; // 点点------------点击状态时的宽高
	/**
	 * Holds one dot per carousel image; its length equals mList.size() when initViewPagerDots ran,
	 * so it is empty if no images were parsed.
	 */
	private ImageView[] mDots; // 小点点集合
	/**
	 * Holds the page the next auto-advance tick selects; the handler increments it, and
	 * onPageSelected overwrites it with the shown page.
	 */
	private int currentImgIndex = 0; // 当前轮播图片的下标
	
	/**
	 * Cleared by the pager's touch listener while a finger is down, and read by the carousel
	 * thread before it posts each tick.
	 */
	private boolean isContinue=true;
	
	/**
	 * Set in onDestroy; the carousel loop checks it together with isFinishing().
	 */
	private volatile boolean mDestroyed = false; // 页面已销毁时结束轮播线程
	
	/**
	 * Carousel entries built from the event's comma-separated image string; the same list is
	 * handed to MyWebAdapter.
	 */
	private List<WebUrlInfo> mList=new ArrayList<WebUrlInfo>();
	
	/**
	 * Fetched before super.onCreate, so it is ready before any click can reach onClick.
	 */
	private InputMethodManager mInputMethodManager;
	
	@ViewInject(R.id.content_title)
	private TextView mText_title;
	@ViewInject(R.id.back_title)
	private ImageView mBtn_back;// 点击返回
	@ViewInject(R.id.crunchies_listview)
	private PullToRefreshListView mListView; // 榜单列表
	@ViewInject(R.id.layout_search_title)
	private LinearLayout mLayout_search;

	@ViewInject(R.id.layout_jieshao)
	private View mLayout_jieshao; // 活动介绍
	@ViewInject(R.id.jieshao_detailHuodong)
	private TextView mBtn_jieshao;// 活动介绍
	@ViewInject(R.id.bangdan_detailHuodong)
	private TextView mBtn_bangdan;// 活动榜单
	@ViewInject(R.id.viewGroup)
	private LinearLayout mLayout_dots;// 轮播图点点父容器
	
	@ViewInject(R.id.layout_viewpager)
	private RelativeLayout mLayout_viewpager;
	@ViewInject(R.id.Introduce_ViewPager)
	private ViewPager mViewPager;// 轮播图viewpager
	
	@ViewInject(R.id.Introduce_jianjie)
	private TextView mText_jianjie;// 活动简介
	@ViewInject(R.id.cansaiNum_jieshao)
	private TextView mText_cansai;// 参赛人数
	@ViewInject(R.id.toupiaoNum_jieshao)
	private TextView mText_toupiao;// 投票人数
	
	@ViewInject(R.id.detail_jianjie)
	private TextView mBtn_detail;// 活动简介按钮
	@ViewInject(R.id.introduce_baoming)
	private ImageView mBtn_baoming;// 报名
	
	@ViewInject(R.id.layout_bangdan)
	private View mLayout_bangdan;// 活动榜单
	
	@ViewInject(R.id.btnSearch_bangdan)
	private TextView mBtn_search;// 搜索
	@ViewInject(R.id.editSearch_bangdan)
	private EditText mEdit_search;// 搜索栏编辑框

	@ViewInject(R.id.self_bangdan)
	public RelativeLayout mLayout_self;// 个人榜单的父容器
	@ViewInject(R.id.icon_bangdan)
	private CircleImageView mImg_icon;// 个人榜单对应的头像
	@ViewInject(R.id.name_bangdan)
	private TextView mText_name;// 个人榜单对应的用户名称
	@ViewInject(R.id.toupiaoNum_bangdan)
	private TextView mText_toupiaoNum;// 个人榜单对应的用户投票数量
	@ViewInject(R.id.paimingNum_bangdan)
	private TextView mText_paimingNum;// 个人榜单对应的用户在当前活动的排名
	
	/**
	 * Shared with mBangDanAdapter by reference, and changed by page loads, searches and votes;
	 * each change is followed by a notify_bangdan message.
	 */
	private List<BangdanInfo> mBangdanInfos = new ArrayList<BangdanInfo>(); // 当前榜单的数据集合
	
	// 显示等待框
	private static final int show_Dialog = 0;
	// 销毁等待框
	private static final int dismiss_Dialog = 1;
	// 显示活动介绍
	private static final int show_jieshao = 2;
	// 显示榜单
	private static final int show_bangdan = 3;
	// 刷新参赛人数
	private static final int notify_cansaiNum = 4;
	// 刷新投票人数
	private static final int notify_toupiaoNum = 5;
	// 设置viewpager当前显示的view
	private static final int notify_viewpager = 6;
	// 设置viewpager的adapter
	private static final int adpter_viewpager = 7;
	// 初始化当前榜单实体的个人信息
	private static final int init_searchview = 8;
	// 通知列表刷新数据
	private static final int notify_bangdan = 9;
	
	/**
	 * Created on the main thread while the activity is built, so every case below runs there,
	 * whatever thread sent the message.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case show_Dialog:
				dialogOn(null); // 显示等待框
				break;
			case dismiss_Dialog:
				// Every request ends with this message, so it also stops the pull-to-refresh
				// indicator, whether the pull or a button started the request.
				mListView.onRefreshComplete();
				dialogOff(); // 关闭等待框
				break;
			case show_jieshao:
				mBtn_jieshao.setEnabled(false);
				mBtn_bangdan.setEnabled(true);
				mLayout_search.setVisibility(View.GONE); // 隐藏搜索栏
				mText_title.setVisibility(View.VISIBLE);
				mLayout_jieshao.setVisibility(View.VISIBLE); // 显示活动介绍
				mLayout_bangdan.setVisibility(View.GONE);
				break;
			case show_bangdan:
				mBtn_jieshao.setEnabled(true);
				mBtn_bangdan.setEnabled(false);
				mLayout_search.setVisibility(View.VISIBLE); // 显示搜索栏
				mText_title.setVisibility(View.GONE);
				mLayout_jieshao.setVisibility(View.GONE); // 隐藏活动介绍
				mLayout_bangdan.setVisibility(View.VISIBLE);
				break;
			case notify_cansaiNum:
				// Sent only after a successful signup has raised the local count, so the signup
				// button is hidden at the same time.
				mText_cansai.setText(mHuodongInfo.getEnternumber() + "人"); // 刷新活动参赛人数
				mBtn_baoming.setVisibility(View.INVISIBLE); // 隐藏报名按钮
				break;
			case notify_toupiaoNum:
				mText_toupiao.setText(mHuodongInfo.getVotenumber() + "人"); // 刷新活动投票人数
				break;
			case notify_viewpager:
				// Selects the stored index before incrementing it, so a tick with index 2 shows
				// page 2 and leaves 3 for the next tick.
				mViewPager.setCurrentItem(currentImgIndex);
				currentImgIndex += 1;
				break;
			case adpter_viewpager:
				MyWebAdapter mViewPageAdapter = new MyWebAdapter(DetailsHuodongActivity.this, mList);
				mViewPager.setAdapter(mViewPageAdapter); // 设置轮播图适配器
				break;
			case init_searchview:
				initBangdanSelfView();
				break;
			case notify_bangdan:
				mBangDanAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mInputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		ViewUtils.inject(this);
		// Every initializer below dereferences mHuodongInfo, so the caller must put this extra
		// under the TAG key.
		mHuodongInfo = (HuodongInfo) getIntent().getSerializableExtra(
				TAG);
		// Queued rather than run at once, so the intro tab is applied after onCreate returns and
		// the views are injected.
		mHandler.sendEmptyMessage(show_jieshao);
		initJieShaoView();
		initBangdanView();
		setOnClick();
	}
	
	@Override
	protected void onDestroy() {
		mDestroyed = true;
		super.onDestroy();
	}
	
	/**
	 * 控件初始化（活动介绍部分）
	 */
	@SuppressWarnings("deprecation")
	private void initJieShaoView() {
		mText_title.setText(mHuodongInfo.getActivityname());
		mWebUrl = mHuodongInfo.getUrl();
		mText_jianjie.setText(mHuodongInfo.getActivitytitle());
		mText_jianjie.setMaxLines(3);// 仅显示3行
		mText_jianjie.setEllipsize(TextUtils.TruncateAt.END); // 显示末尾省略号
		mText_cansai.setText(mHuodongInfo.getEnternumber() + "人");
		mText_toupiao.setText(mHuodongInfo.getVotenumber() + "人");
		
		UserModel.getInstance().getIsTutor();
		if(UserModel.getInstance().getIsTutor()==1){//带教老师
			mBtn_baoming.setVisibility(View.GONE);
		}else{//不是带教老师
			String endTime = mHuodongInfo.getEndtime();//活动结束时间
			
			if(endTime!=null&&!endTime.equals("")&&!endTime.equals("null")){
				// The dates are compared as strings, so this works because "yyyy-MM-dd" sorts in
				// date order. If endTime carries a time after the date, today's string is a prefix
				// of it and compares smaller, so the button stays visible all through the last
				// day.
				int flag_baoming = TimeTools.getDate("yyyy-MM-dd").compareTo(endTime);
				if (flag_baoming > 0) {//当前时间已超过活动结束时间
					mBtn_baoming.setVisibility(View.GONE);
				}
			}
		}
		
		
		/*
		 * 以下初始化viewpager
		 */
		initDotsParames(); // 初始化轮播图点点的样式
		initViewPager(); // 初始化轮播图
		initViewPagerData(); // 初始化轮播图数据
	}
	
	/**
	 * 控件初始化（榜单部分）
	 */
	private void initBangdanView() {
		mBangDanAdapter = new MyBangDanAdapter(DetailsHuodongActivity.this, mBangdanInfos, this);
		mListView.setAdapter(mBangDanAdapter);
		// 设置刷新模式；
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mLayout_self.setVisibility(View.GONE); // 将个人榜单布局隐藏
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The list is emptied at once, so old rows vanish before page 1 arrives;
						// this also ends search mode.
						mBangdanInfos.clear();
						mBangDanAdapter.notifyDataSetChanged();
						mPage_bangdan = 1;
						mFlag_search = false;
						getBangdanDataFromUrl(); // 获取榜单数据
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// After a search the list holds search results, so a pull up starts again
						// at page 1; initBangdanListData then replaces the list instead of
						// appending to it.
						if (mFlag_search) {
							mFlag_search = false;
							mPage_bangdan = 1;
						} else {
							mPage_bangdan++;
						}
						getBangdanDataFromUrl(); // 获取榜单数据
					}
				});
	}
	
	/**
	 * 获取榜单后，刷新用户自己的信息
	 */
	private void initBangdanSelfView(){
		// Runs only through init_searchview, which is sent only after mSelfBangdanInfo was parsed
		// as non-null.
		mLayout_self.setVisibility(View.VISIBLE); // 显示个人榜单布局
		ImageLoader.getInstance()
				.displayImage(
						UserModel
								.getInstance().getHeadImage(),
						mImg_icon); // 头像信息
		mText_name.setText(mSelfBangdanInfo
				.getUsername()); // 用户名称
		mText_toupiaoNum.setText("投票数:"
				+ mSelfBangdanInfo
						.getVotecount()); // 当前用户此活动的投票人数
		mText_paimingNum.setText(mSelfBangdanInfo
				.getNumber()); // 当前用户此活动的排名
	}
	
	/**
	 * 设置点击事件
	 */
	private void setOnClick() {
		mBtn_back.setOnClickListener(this);
		mBtn_bangdan.setOnClickListener(this);
		mBtn_baoming.setOnClickListener(this);
		mBtn_jieshao.setOnClickListener(this);
		mBtn_search.setOnClickListener(this);
		mBtn_detail.setOnClickListener(this);
	}
	
	/**
	 * 设置点点图标的样式（使其根据屏幕尺寸比例适配）
	 */
	private void initDotsParames() {
		// For a 1080-pixel-wide screen, 1080 / 960 * 21 = 23.6, which truncates to a 23-pixel
		// square dot, and 65 gives a 73 by 23 pressed dot.
		mScreenWidth = MyApplication.getInstance().getScreenWidth();
		// 设置非选中状态的小点点的样式
		mParams_dotNormal = new LinearLayout.LayoutParams(
				(int) ((mScreenWidth / 960.0f) * 21),
				(int) ((mScreenWidth / 960.0f) * 21));
		// The margin scales with density, not with width, so at density 3 it is 30 pixels.
		mParams_dotNormal.leftMargin = (int) (10f * MyApplication.getInstance()
				.getDesity()); // 指定非选中状态的View之间的间距
		// 设置选中状态的小点点的样式
		mParams_dotPress = new LinearLayout.LayoutParams((int) ((mScreenWidth / 960.0f) * 65),
				(int) ((mScreenWidth / 960.0f) * 21));
		mParams_dotPress.leftMargin = (int) (10f * MyApplication.getInstance()
				.getDesity()); // 指定选中状态的View之间的间距
	}
	
	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		LinearLayout.LayoutParams mViewPagerParams = (LinearLayout.LayoutParams) mLayout_viewpager.getLayoutParams();
		// Keeps the carousel at a 960:520 aspect ratio; a 1080-pixel width gives a height of 585.
		mViewPagerParams.height = (int) (MyApplication
				.getInstance().getScreenWidth() / 960f * 520);
		mLayout_viewpager.setLayoutParams(mViewPagerParams);
		ViewPagerScroller scroller = new ViewPagerScroller(this);
		// Each page change is animated over 1000 ms, which is well under the 4-second interval
		// between ticks.
		scroller.setScrollDuration(1000); // 设置时间长，速度慢
		scroller.initViewPagerScroll(mViewPager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps auto-advance continuing from wherever the user swiped.
				currentImgIndex = position;
				// 是否存在点
				if (mDots != null && mDots.length > 0) {
					for (int i = 0; i < mDots.length; i++) { // 恢复非选中状态
						mDots[i].setLayoutParams(mParams_dotNormal);
						mDots[i].setImageBitmap(MyApplication.getInstance()
								.readBitmap(R.drawable.dot_normal));
					}

					// The modulo maps a page position onto a dot; with 3 dots, position 4
					// highlights dot 1.
					mDots[position % mDots.length]
							.setLayoutParams(mParams_dotPress);
					mDots[position % mDots.length]
							.setImageBitmap(MyApplication.getInstance()
									.readBitmap(R.drawable.dot_press));
				}
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Auto-advance pauses while a finger is on the pager. Returning false leaves the swipe
				// to the ViewPager itself.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}

				return false;
			}
		});
	}
	
	/**
	 * 初始化点点图标
	 */
	private void initViewPagerDots() {
		mLayout_dots.removeAllViews();
		// Called only after mList is filled, so the dot count matches the pages handed to the
		// adapter.
		mDots = new ImageView[mList.size()];
		for (int i = 0; i < mDots.length; i++) {
			ImageView dot = new ImageView(this);
			dot.setLayoutParams(mParams_dotNormal);
			dot.setImageBitmap(MyApplication.getInstance().readBitmap(
					R.drawable.dot_normal));
			// The first dot starts in the pressed state, matching page 0, which is shown before
			// any page change fires.
			if (i == 0) {
				dot.setLayoutParams(mParams_dotPress);
				dot
						.setImageBitmap(MyApplication.getInstance().readBitmap(
								R.drawable.dot_press));
			}
			mDots[i] = dot;
			mLayout_dots.addView(dot);
		}
	}
	
	/**
	 * 线程控制轮播图间的睡眠时间
	 */
	private void SleepPlay() {
		// The handler selects currentImgIndex and then increments it on the main thread, so the first
		// tick selects page 0 and each later tick selects the next page, 4 seconds apart. onPageSelected also
		// writes currentImgIndex, so a manual swipe changes where auto-advance continues.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Ends with the screen; while a finger is down it only waits, without advancing.
				while (!isFinishing() && !mDestroyed) {
					if (isContinue) {
						Message message = Message.obtain();
						message.what = notify_viewpager;
						mHandler.sendMessage(message);
					}
					try {
						// Sleeps after each post, so the first tick is immediate; an interrupt is
						// only logged and the loop goes on.
						Thread.sleep(4000); // 图片间的切换间隔
					} catch (InterruptedException e) {
						DebugLog.e("DetailsHuodongActivity", "SleepPlay()", e);
					}
				}
			}
		}).start();
	}
	
	/**
	 * 初始化ViewPager的数据
	 */
	private void initViewPagerData() {
		String imgs = mHuodongInfo.getLunbo();
		// Only a string containing a comma is split, so "a,b" gives two images and "a,,b" also
		// gives two because blank pieces are skipped, but a single URL with no comma gives none.
		if (imgs!=null&&imgs.contains(",")) {
			String[] arraystr = imgs.split(",");
			for (int i = 0; i < arraystr.length; i++) {
				WebUrlInfo mInfo = new WebUrlInfo();
				String imgUrl=arraystr[i].toString();
				if(imgUrl!=null&&!imgUrl.trim().equals("")){
					mInfo.setImgurl(imgUrl);
					mList.add(mInfo);
				}
			}
		}
		// Dots are built from the filled list before the adapter is set and before the thread
		// starts ticking.
		initViewPagerDots(); // 初始化设置轮播图小点点
		currentImgIndex = 0; // 当前轮播图的下标复位
		// The adapter is set through the handler, so it is applied after onCreate returns, ahead
		// of the first tick the thread posts.
		mHandler.sendEmptyMessage(adpter_viewpager); // 设置轮播图适配器
		SleepPlay(); // 开始轮播
	}
	
	/**
	 * 报名
	 */
	private void baoming() {
		// show_Dialog is queued before the posted runnable, so the dialog appears before the
		// request is sent.
		mHandler.sendEmptyMessage(show_Dialog);// 显示等着框
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("activityid", ""+mHuodongInfo.getActivityid());
				params.addBodyParameter("userid", UserModel.getInstance().getUserId());
				MyHttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, HttpTools.baoming_huodong, params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException exception,
									final String message) {
								// The callback may arrive after the screen has closed, so views
								// and toasts are touched only while the activity still exists.
								if(GlobalTools.isActivityExistence(
										DetailsHuodongActivity.this)){
									mHandler.sendEmptyMessage(dismiss_Dialog);
									ToastTools.showToast(DetailsHuodongActivity.this, message);
								}
							}
							@Override
							public void onSuccess(
									ResponseInfo<String> response) {
								if(GlobalTools.isActivityExistence(
										DetailsHuodongActivity.this)){
									mHandler.sendEmptyMessage(dismiss_Dialog); // 隐藏窗口
									try {
										JSONObject jsonObject = new JSONObject(response.result);
										// A status of 0 means success; any other status shows the
										// server's message and changes nothing.
										if(jsonObject.getInt("status")==0){
											ToastTools.showToast(DetailsHuodongActivity.this, "报名成功！");
											// The count is raised locally rather than fetched
											// again, and notify_cansaiNum then shows it and hides
											// the button.
											mHuodongInfo.setEnternumber(mHuodongInfo.getEnternumber()+1);
											mHandler.sendEmptyMessage(notify_cansaiNum);
										}else{
											ToastTools.showToast(DetailsHuodongActivity.this, jsonObject.getString("message"));
										}
									} catch (JSONException e) {
										DebugLog.e("DetailsHuodongActivity", "baoming()", e);
									}
								}
							}
						});
			}
		});
	}
	
	private int mPage_bangdan = 1;// 榜单分页

	/**
	 * 从网络获取当前活动的榜单数据
	 */
	private void getBangdanDataFromUrl() {
		mHandler.sendEmptyMessage(show_Dialog);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				// Pages are 1-based, with 9 rows per page.
				params.addBodyParameter("pages", "" + mPage_bangdan);
				params.addBodyParameter("rows", "9");
				params.addBodyParameter("activitycode",
						"" + mHuodongInfo.getActivitycode());
				params.addBodyParameter("voteusercode", UserModel
						.getInstance().getLoginName());
				MyHttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, HttpTools.bangdan_huodong, params,
						new RequestCallBack<Object>() {
							@Override
							public void onFailure(HttpException exception,
									final String message) {
								if(GlobalTools.isActivityExistence(
										DetailsHuodongActivity.this)){
									// Undoes the increment a pull up made, so the next pull up
									// asks for the same page again; page 1 is never lowered.
									if (mPage_bangdan > 1) {
										mPage_bangdan--;
									}
									mHandler.sendEmptyMessage(dismiss_Dialog);
									ToastTools.showToast(DetailsHuodongActivity.this, message);
								}
							}

							@Override
							public void onSuccess(
									ResponseInfo<Object> response) {
								if(GlobalTools.isActivityExistence(
										DetailsHuodongActivity.this)){
									mHandler.sendEmptyMessage(dismiss_Dialog); // 隐藏窗口
									String result = response.result.toString();
									JSONObject jsonObject1;
									try {
										jsonObject1 = new JSONObject(result);
										JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
										
										// If "user" is missing, this throws and the user info
										// below is never read; the exception is only logged.
										initBangdanListData(jsonObject2.getJSONArray("user").toString()); // 填充榜单列表数据
										/*
										 * 获取当前用户自己的信息
										 */
										Object userinfo = jsonObject2.get("userinfo");
										// When userinfo is absent or the text "null", the previous
										// mSelfBangdanInfo and the self row are left as they were.
										if (userinfo != null
												&& !userinfo.toString().equals("")
												&& !userinfo.toString().equals("null")) {
											mSelfBangdanInfo = GlobalTools.fastJsonObj(userinfo.toString(), BangdanInfo.class);
											if (mSelfBangdanInfo != null) {
												mHandler.sendEmptyMessage(init_searchview); // 初始化数据
											}
										}
									} catch (Exception e) {
										DebugLog.e("DetailsHuodongActivity", "getBangdanDataFromUrl()", e);
									}
								}
							}
						});
			}
		});
	}
	
	/**
	 * 填充榜单列表
	 * 
	 * @param listJson
	 */
	private void initBangdanListData(String listJson) {
		List<BangdanInfo> lists = JSON.parseArray(listJson,
				BangdanInfo.class);
		// Page 1 replaces the list and later pages append; loading page 2 adds up to 9 rows after
		// the first 9.
		if (mPage_bangdan == 1) {
			mBangdanInfos.clear();
		}
		mBangdanInfos.addAll(lists);
		mHandler.sendEmptyMessage(notify_bangdan); // 刷新列表数据
	}

	/**
	 * Set after a search returns, so the next pull up starts again at page 1 instead of appending
	 * to search results.
	 */
	private boolean mFlag_search = false;// 搜索分页

	/**
	 * 查找已加入本活动的某人
	 * 
	 * @param username
	 */
	private void searchPerson(final String username) {
		// Blank or whitespace-only input only shows a toast and sends no request.
		if(username!=null&&!username.trim().equals("")){
			mHandler.sendEmptyMessage(show_Dialog);
			new Thread(new Runnable() {
				@Override
				public void run() {
					RequestParams params = new RequestParams();
					params.addBodyParameter("activitycode", ""
							+ mHuodongInfo.getActivitycode());
					params.addBodyParameter("username", username);
					params.setHeader("Content-Type",
							"application/x-www-form-urlencoded; charset=utf-8");
					MyHttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
							HttpTools.search_huodong, params,
							new RequestCallBack<Object>() {
								@Override
								public void onSuccess(
										ResponseInfo<Object> response) {
									mHandler.sendEmptyMessage(dismiss_Dialog); // dismiss
																				// dialog
									mFlag_search = true;
									initSearchData(response.result.toString());
								}

								@Override
								public void onFailure(HttpException exception,
										String message) {
									mHandler.sendEmptyMessage(dismiss_Dialog);
								}
							});
				}
			}).start();
		}else{
			ToastTools.showToast(this, "请输入搜索条件!");
		}
	}
	
	/**
	 * 填充搜索结果
	 * 
	 * @param result
	 */
	private void initSearchData(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// A non-zero status shows the server's message and leaves the current list untouched.
			if (json.getInt("status") != 0) {
				ToastTools.showToast(DetailsHuodongActivity.this, json.getString("message"));
			} else {
				json = json.getJSONObject("data");
				List<BangdanInfo> mSearchInfos = GlobalTools.fastJson(json.getJSONArray("allData").toString(), BangdanInfo.class);
				// An empty result keeps the current list and shows the data object's message
				// instead.
				if (mSearchInfos != null && mSearchInfos.size() != 0) {
					mBangdanInfos.clear();
					mBangdanInfos.addAll(mSearchInfos);
					mHandler.sendEmptyMessage(notify_bangdan); // 刷新列表数据
				} else {
					ToastTools.showToast(DetailsHuodongActivity.this, json.getString("message"));
				}
			}
		} catch (Exception e) {
			DebugLog.e("DetailsHuodongActivity", "initSearchData()", e);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jieshao_detailHuodong: // 活动介绍
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏软键盘
			mHandler.sendEmptyMessage(show_jieshao);
			break;
		case R.id.bangdan_detailHuodong: // 活动榜单
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏软键盘
			mHandler.sendEmptyMessage(show_bangdan);
			// Only the first click loads data; later clicks only switch the tab.
			if (mFlag_bangdan) {
				mFlag_bangdan = false;
				getBangdanDataFromUrl();
			}
			break;
		case R.id.introduce_baoming: // 报名
			baoming(); // 添加参赛用户
			break;
		case R.id.detail_jianjie: // 活动详情
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏软键盘
			Intent intent = new Intent();
			intent.setClass(this, WebActivity.class);
			// WebActivity reads the URL and both titles under these keys.
			intent.putExtra("WebActivity", mWebUrl);
			intent.putExtra("WebActivity1", "活动详情"); // 通知栏标题
			intent.putExtra("WebActivity2", "活动详情"); // 顶部栏标题
			startActivity(intent);
			break;
		case R.id.back_title: // 返回
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏软键盘
			this.finish();
			break;
		case R.id.btnSearch_bangdan: // 搜索
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏软键盘
			// 搜索出已加入本活动的某人
			searchPerson(mEdit_search.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * 给某人投票
	 * 
	 * @param position
	 */
	@Override
	public void onToupiaoClick(final int position) {
		// position indexes mBangdanInfos as it stands when the runnable runs and again when the
		// response returns.
		mHandler.sendEmptyMessage(show_Dialog);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("activitycode",
						"" + mHuodongInfo.getActivitycode());
				// The row's usercode names who receives the vote, and the logged-in user's login
				// name and real name name the voter.
				params.addBodyParameter("usercode", ""
						+ mBangdanInfos.get(position).getUsercode());
				String userName = UserModel.getInstance().getLoginName();
				String voteusmername = UserModel.getInstance().getTrueName();
				Log.v(TAG, "userName="+userName+"===voteusmername="+voteusmername);
				params.addBodyParameter("voteusercode", userName);
				params.addBodyParameter("voteusername", voteusmername);
				params.setHeader("Content-Type",
						"application/x-www-form-urlencoded; charset=utf-8");
				httpUtils.send(HttpRequest.HttpMethod.POST, HttpTools.toupiao_huodong, params,	new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String message) {
						if(GlobalTools.isActivityExistence(
								DetailsHuodongActivity.this)){
							mHandler.sendEmptyMessage(dismiss_Dialog); // dismiss
																				// dialog
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if(GlobalTools.isActivityExistence(
								DetailsHuodongActivity.this)){
							mHandler.sendEmptyMessage(dismiss_Dialog); // dismiss
							// dialog
							String results=response.result;
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(results);
								// On success, the event's total vote count and the voted row's
								// count are both raised locally, then the list and the total are
								// redrawn.
								if(jsonObject.getInt("status")==0){
									ToastTools.showToast(DetailsHuodongActivity.this, "投票成功！");
									mHuodongInfo.setVotenumber(mHuodongInfo.getVotenumber()+1);
									mBangdanInfos.get(position).setVotecount(mBangdanInfos.get(position).getVotecount()+1);
									mHandler.sendEmptyMessage(notify_bangdan);
									mHandler.sendEmptyMessage(notify_toupiaoNum);
								}else{
									ToastTools.showToast(DetailsHuodongActivity.this, jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								DebugLog.e("DetailsHuodongActivity", "onToupiaoClick()", e);
							}
						}
					}
				});
			}
		});
	}
}

/*
 * Shows one feed item, whose id arrives as an Intent extra, as a header plus a tabbed list below
 * it. The header shows the author, time, content, any quoted source, images, and the favorite and
 * digg state; the list shows comments, reposts or diggs. onCreate asks httpTool for weibo_detail,
 * and the parsed WeiboInfo then fills the header through the initHeaderData message. Each tab
 * message sets mWeiboDetailType, then either reuses that tab's cached list or fetches it with
 * getDataFromUrl, which pages with a per-tab max id. The init*Data parsers push the results to the
 * list adapter. Every UI change goes through mHandler, which is created with the activity and so
 * runs its messages on the main looper.
 */
package com.bratezo.yilingdoctor.weibo.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.HttpTools.onGetResultListener;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.tools.ToastTools;
import com.bratezo.yilingdoctor.view.CircleImageView;
import com.bratezo.yilingdoctor.view.NoScrollGridView;
import com.bratezo.yilingdoctor.view.NoScrollListView;
import com.bratezo.yilingdoctor.weibo.adapter.MyWeiboDetailAdapter;
import com.bratezo.yilingdoctor.weibo.adapter.MyWeiboGridViewAdaper;
import com.bratezo.yilingdoctor.weibo.info.Comments;
import com.bratezo.yilingdoctor.weibo.info.Digg;
import com.bratezo.yilingdoctor.weibo.info.Reposts;
import com.bratezo.yilingdoctor.weibo.info.WeiboAttachInfo;
import com.bratezo.yilingdoctor.weibo.info.WeiboAvatarInfo;
import com.bratezo.yilingdoctor.weibo.info.WeiboDetailInfo;
import com.bratezo.yilingdoctor.weibo.info.WeiboDetailInfo.WeiboDetailType;
import com.bratezo.yilingdoctor.weibo.info.WeiboInfo;
import com.bratezo.yilingdoctor.weibo.info.WeiboSourceInfo;
import com.bratezo.yilingdoctor.weibo.info.WeiboUserInfo;
import com.bratezo.yilingdoctor.weibo.ui.WBUploadActivity.UploadWeibo_Type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeiboDetailActivity extends MyBaseActivity implements
		OnClickListener {
	/**
	 * Also used as the Intent extra key that carries the feed id read in onCreate.
	 */
	public static final String TAG = "WeiboDetailActivity";
	/**
	 * Message codes for mHandler; each is a distinct msg.what handled in the handleMessage switch.
	 */
	private static final int show_progress = 0;
	private static final int dismiss_progress = 1;
	private static final int show_pinglun = 2;
	private static final int show_zhuanfa = 3;
	private static final int show_zan = 4;
	private static final int notify_oldadapter = 5;
	private static final int notify_newadapter = 6;
	private static final int favorite = 7;
	private static final int unfavorite = 8;
	private static final int digg = 9;
	private static final int undigg = 10;
	private static final int initHeaderData = 11;
	private static final int setReposts_count = 12;
	private static final int setComment_count = 13;
	private static final int notify_lv = 14;

	/**
	 * Fields with ViewInject are filled by ViewUtils.inject in onCreate; the header fields further
	 * down are looked up in initHeader instead.
	 */
	@ViewInject(R.id.scrollView_weiboDetail)
	private PullToRefreshScrollView mScrollView;
	@ViewInject(R.id.lv_weiboDetail)
	private NoScrollListView mListView;
	@ViewInject(R.id.back_title)
	private ImageView mBtn_back;
	@ViewInject(R.id.content_title)
	private TextView mText_title;
	@ViewInject(R.id.zhuanfa_btn_weibodetail)
	private LinearLayout mBtn_zhuanfa;
	@ViewInject(R.id.pinglun_btn_weibodetail)
	private LinearLayout mBtn_pinglun;
	@ViewInject(R.id.zan_btn_weibodetail)
	private LinearLayout mBtn_zan;
	@ViewInject(R.id.zan_image_weibodetail)
	private ImageView mImage_zan;
	private ImageView mBtn_collect;
	private ImageView mBtn_icon;
	private TextView mText_name;
	private TextView mText_date;
	private TextView mText_from;
	private TextView mText_content;
	private TextView mText_repostContent;
	private TextView mBtn_zhuanfa_lv;
	private TextView mBtn_pinglun_lv;
	private TextView mBtn_zan_lv;
	private LinearLayout mLayout_repost;
	private CircleImageView mImg_digg;
	private NoScrollGridView mGridView;
	private MyWeiboGridViewAdaper mPhotoAdaper;
	private View mLine_zhuanfa;
	private View mLine_pinglun;
	private View mLine_zan;
	private MyWeiboDetailAdapter mWeiboDetailAdapter;

	/**
	 * Null until the first weibo_detail response arrives; httpTool uses that null to choose
	 * between building the whole header and only refreshing the counts.
	 */
	private WeiboInfo mFriendCircleInfo;
	/**
	 * Set only when a repost item has a parseable source; the repost button forwards this original
	 * item instead of the repost itself.
	 */
	private WeiboSourceInfo mFriendSourceInfo;
	private String mType;
	private String mAvatar_middle;
	private String mContent;
	private String mComment_count;
	private String mRepost_count;
	private String mDigg_count;
	/**
	 * Kept as the server's "1"/"0" strings, and flipped by the digg/undigg and favorite/unfavorite
	 * messages after a successful toggle.
	 */
	private String mIs_digg;
	private String mIs_favorite;
	private String mUname;
	private String mCtime;
	private String mFrom;
	private String mHeadImg_self;
	private String mRepostContent;
	/**
	 * Sent with every request, both for detail and toggles in httpTool and for list pages in
	 * getDataFromUrl.
	 */
	private String mFeed_id;

	/**
	 * Per-tab caches: a refresh replaces a list, and loading more appends to it.
	 */
	private List<WeiboAttachInfo> mAttachs = new ArrayList<WeiboAttachInfo>();
	private List<Digg> mDiggs = new ArrayList<Digg>();
	private List<Comments> mComments = new ArrayList<Comments>();
	private List<Reposts> mReposts = new ArrayList<Reposts>();
	/**
	 * The model handed to the adapter; each tab switch rebuilds it, so it only holds the current
	 * tab's list.
	 */
	private WeiboDetailInfo mWeiboDetailInfo = new WeiboDetailInfo();
	private WeiboDetailType mWeiboDetailType;

	/**
	 * Paging cursors per tab. "0" means refresh from the first page; after a page the cursor
	 * becomes the id of that page's last item. For example, a comments page ending with comment_id
	 * 57 makes the next pull-up send max_id 57.
	 */
	private String mMaxid_comments = "0";
	private String mMaxid_reposts = "0";
	private String mMaxid_diggs = "0";
	/**
	 * True once a tab has loaded, so switching back reuses the cache without a request; onClick
	 * clears the repost and comment flags after opening the upload screen so the next visit
	 * fetches again.
	 */
	private boolean mFlag_reposts = false;
	private boolean mFlag_comments = false;
	private boolean mFlag_diggs = false;
	private boolean mFlag_jump = false;// 是否跳转至发微博界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity in the application's activity list.
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_weibo_detail);
		// Must run before initView, which uses the injected mScrollView, mListView and buttons.
		ViewUtils.inject(this);
		mText_title.setText("消息详情");

		mFeed_id = getIntent().getStringExtra(WeiboDetailActivity.TAG);

		initView();
		// Queued in order: progress, then the detail request, then the default comments tab; the
		// handler runs these after onCreate returns, when initView has already found every tab
		// view.
		mHandler.sendEmptyMessage(show_progress);
		httpTool("weibo_detail");
		mHandler.sendEmptyMessage(show_pinglun);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// show_progress and dismiss_progress map to the base class's dialogOn and dialogOff.
			case show_progress:
				dialogOn(null);
				break;
			case dismiss_progress:
				dialogOff();
				break;
			case initHeaderData:
				initHeaderData();
				break;
			// The three tab cases follow one pattern: set the type, show only the selected tab's
			// underline, disable the selected label so tapping it again does nothing, enable the
			// other two, then load that tab's list.
			case show_pinglun:
				mWeiboDetailType = WeiboDetailType.PINGLUN;
				mLine_pinglun.setVisibility(View.VISIBLE);
				mLine_zhuanfa.setVisibility(View.GONE);
				mLine_zan.setVisibility(View.GONE);
				mBtn_pinglun_lv.setEnabled(false);
				mBtn_zhuanfa_lv.setEnabled(true);
				mBtn_zan_lv.setEnabled(true);
				// 初始化数据
				initCommentsView();
				break;
			case show_zhuanfa:
				mWeiboDetailType = WeiboDetailType.ZHUANFA;
				mLine_pinglun.setVisibility(View.GONE);
				mLine_zhuanfa.setVisibility(View.VISIBLE);
				mLine_zan.setVisibility(View.GONE);
				mBtn_pinglun_lv.setEnabled(true);
				mBtn_zhuanfa_lv.setEnabled(false);
				mBtn_zan_lv.setEnabled(true);
				// 初始化数据
				initRepostsView();
				break;
			case show_zan:
				mWeiboDetailType = WeiboDetailType.ZAN;
				mLine_pinglun.setVisibility(View.GONE);
				mLine_zhuanfa.setVisibility(View.GONE);
				mLine_zan.setVisibility(View.VISIBLE);
				mBtn_pinglun_lv.setEnabled(true);
				mBtn_zhuanfa_lv.setEnabled(true);
				mBtn_zan_lv.setEnabled(false);
				// 初始化数据
				initDiggsView();
				break;
			// Reuses the adapter after a load-more page, so it assumes notify_newadapter has
			// already created mWeiboDetailAdapter; both cases then end the pull-to-refresh
			// animation through notify_lv.
			case notify_oldadapter:
				mWeiboDetailAdapter.notify(mWeiboDetailInfo);
				sendEmptyMessage(notify_lv);
				break;
			case notify_lv:
				mScrollView.onRefreshComplete();
				break;
			// A new adapter replaces the list content entirely. It is used for the first load, a
			// refresh, a tab switch that hits the cache, and empty responses.
			case notify_newadapter:
				mWeiboDetailAdapter = new MyWeiboDetailAdapter(
						WeiboDetailActivity.this, mWeiboDetailInfo);
				mListView.setAdapter(mWeiboDetailAdapter);
				sendEmptyMessage(notify_lv);
				break;
			case favorite:
				mBtn_collect.setImageBitmap(MyApplication.getInstance()
						.readBitmap(R.drawable.collect_collected));
				mIs_favorite = "1";
				break;
			case unfavorite:
				mBtn_collect.setImageBitmap(MyApplication.getInstance()
						.readBitmap(R.drawable.collect_nocollect));
				mIs_favorite = "0";
				break;
			// Counts are strings, so they are parsed, changed and written back; for example "5"
			// becomes "6" and the label reads "赞  6". The viewer's own avatar in mImg_digg is
			// shown on digg and hidden on undigg.
			case digg:
				mImage_zan.setImageBitmap(MyApplication.getInstance()
						.readBitmap(R.drawable.zan_zaned));
				mIs_digg = "1";
				mDigg_count = ""
						+ (Integer.parseInt(mDigg_count) + 1);
				mBtn_zan_lv.setText("赞  " + mDigg_count);
				mImg_digg.setVisibility(View.VISIBLE);
				break;
			case undigg:
				mImage_zan.setImageBitmap(MyApplication.getInstance()
						.readBitmap(R.drawable.zan_nozan));
				mIs_digg = "0";
				mDigg_count = ""
						+ (Integer.parseInt(mDigg_count) - 1);
				mBtn_zan_lv.setText("赞  " + mDigg_count);
				mImg_digg.setVisibility(View.GONE);
				break;
			case setReposts_count:
				// An empty count from the server is shown as "0".
				if (TextUtils.isEmpty(mRepost_count)) {
					mRepost_count = "0";
				}
				mBtn_zhuanfa_lv.setText("转发  " + mRepost_count);
				break;
			case setComment_count:
				if (TextUtils.isEmpty(mComment_count)) {
					mComment_count = "0";
				}
				mBtn_pinglun_lv.setText("评论  " + mComment_count);
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		// BOTH enables pulling down and pulling up. Pull-down resets the current tab's cursor to
		// "0" so the parser treats the response as a refresh; pull-up keeps the cursor and loads
		// the next page.
		mScrollView.setMode(Mode.BOTH);
		mScrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (mWeiboDetailType == WeiboDetailType.ZHUANFA) {
							mMaxid_reposts = "0";
						} else if (mWeiboDetailType == WeiboDetailType.PINGLUN) {
							mMaxid_comments = "0";
						} else if (mWeiboDetailType == WeiboDetailType.ZAN) {
							mMaxid_diggs = "0";
						}
						getDataFromUrl();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getDataFromUrl();
					}
				});
		initHeader();
		setOnClick();
	}

	@Override
	protected void onRestart() {
		// When this screen returns to the front, the first page of the ZHUANFA or PINGLUN tab is
		// reloaded (ZAN is not). weibo_detail is also re-requested, and because mFriendCircleInfo
		// is already set, that request only updates the counts.
		super.onRestart();
		if (!mFlag_jump) {// 不是从发微博界面跳转过来
			if (mWeiboDetailType == WeiboDetailType.ZHUANFA) {
				mMaxid_reposts = "0";
				getDataFromUrl();
			} else if (mWeiboDetailType == WeiboDetailType.PINGLUN) {
				mMaxid_comments = "0";
				getDataFromUrl();
			}
			httpTool("weibo_detail");
		}
	}

	private void initHeaderData() {
		// Runs only from the initHeaderData message after the first detail response. The item type
		// decides the attachments: postimage uses the item's own attach_info; repost quotes the
		// source as "@uname : content" and takes the source's attachments if the source was
		// postimage.
		mType = mFriendCircleInfo.getType();// 类型
		if (WeiboInfo.FriendCircleType.postimage.toString().equals(mType)) {// 发图
			try {
				mAttachs = GlobalTools.fastJson(mFriendCircleInfo
						.getAttach_info().toString(), WeiboAttachInfo.class);
			} catch (Exception e) {
				DebugLog.e(TAG, "initHeaderData()", e);
			}
		} else if (WeiboInfo.FriendCircleType.repost.toString().equals(mType)) {// 转发
			mLayout_repost.setBackgroundResource(R.color.color_bg_repost);
			mFriendSourceInfo = GlobalTools.fastJsonObj(mFriendCircleInfo
					.getSource_info().toString(), WeiboSourceInfo.class);
			if (mFriendSourceInfo != null
					&& !mFriendSourceInfo.getContent().trim().equals("")) {
				mRepostContent = "@" + mFriendSourceInfo.getUser_info().getUname()
						+ " : " + mFriendSourceInfo.getContent();
				if (WeiboInfo.FriendCircleType.postimage.toString().equals(
						mFriendSourceInfo.getType())) {// 原微博中为发图
					try {
						mAttachs = GlobalTools.fastJson(mFriendSourceInfo
								.getAttach_info().toString(),
								WeiboAttachInfo.class);
					} catch (Exception e) {
						DebugLog.e(TAG, "initHeaderData()", e);
					}
				}
			} else {
				mRepostContent = null;
			}
		}
		mAvatar_middle = mFriendCircleInfo.getUser_info().getAvatar()
				.getAvatar_middle();
		mContent = mFriendCircleInfo.getContent();
		mComment_count = mFriendCircleInfo.getComment_count();
		mRepost_count = mFriendCircleInfo.getRepost_count();
		mDigg_count = mFriendCircleInfo.getDigg_count();
		mIs_digg = mFriendCircleInfo.getIs_digg();
		mIs_favorite = mFriendCircleInfo.getIs_favorite();
		mUname = mFriendCircleInfo.getUser_info().getUname();
		// publish_time is formatted as "yyyy-MM-dd HH:mm" by TimeTools.
		mCtime = TimeTools.changeTampToDate("yyyy-MM-dd HH:mm",
				mFriendCircleInfo.getPublish_time());
		mFrom = mFriendCircleInfo.getFrom();

		// 初始化头像及名字
		ImageLoader.getInstance().displayImage(mAvatar_middle, mBtn_icon);
		// mImg_digg holds the viewer's own avatar, which marks the viewer's digg. It falls back to
		// the default icon when UserModel has no icon.
		if (UserModel.getInstance().getWeiboIcon() != null
				&& !"".equals(UserModel.getInstance().getWeiboIcon())) {
			ImageLoader.getInstance().displayImage(
					UserModel.getInstance().getWeiboIcon(), mImg_digg);
		} else {
			mImg_digg.setImageBitmap(MyApplication.getInstance().readBitmap(
					R.drawable.defaulteicon));
		}
		mText_name.setText(mUname);
		mText_date.setText(mCtime);
		mText_content.setText(mContent);
		if (mRepostContent != null && !mRepostContent.trim().equals("")) {
			mText_repostContent.setText(mRepostContent);
			mText_repostContent.setVisibility(View.VISIBLE);
		} else {
			mText_repostContent.setVisibility(View.GONE);
		}

		// 初始化图片
		if (mAttachs.size() == 0) {
			mGridView.setVisibility(View.GONE);
		} else {
			mGridView.setVisibility(View.VISIBLE);

			mPhotoAdaper = new MyWeiboGridViewAdaper(this, mAttachs);
			mGridView.setAdapter(mPhotoAdaper);
			mGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
		}
		// 初始化客户端
		if (mFrom != null) {
			mText_from.setText(mFrom);
		}
		// 初始化收藏
		if (!mIs_favorite.equals("1")) {
			mBtn_collect.setImageBitmap(MyApplication.getInstance()
					.readBitmap(R.drawable.collect_nocollect));
		} else {
			mBtn_collect.setImageBitmap(MyApplication.getInstance()
					.readBitmap(R.drawable.collect_collected));
		}
		// 初始化赞
		if (!mIs_digg.equals("1")) {
			mImage_zan.setImageBitmap(MyApplication.getInstance().readBitmap(
					R.drawable.zan_nozan));
			mImg_digg.setVisibility(View.GONE);
		} else {
			mImage_zan.setImageBitmap(MyApplication.getInstance().readBitmap(
					R.drawable.zan_zaned));
			mImg_digg.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(mDigg_count)) {
			mDigg_count = "0";
		}
		mBtn_zan_lv.setText("赞  " + mDigg_count);

		// Counts go through messages so the empty-to-"0" rule in the handler applies.
		mHandler.sendEmptyMessage(setReposts_count);
		mHandler.sendEmptyMessage(setComment_count);
	}

	/**
	 * These views belong to the scroll view's header layout; they must be found before setOnClick
	 * and before any tab message touches the labels and underlines.
	 */
	private void initHeader() {
		// 初始化头标签
		mBtn_icon = (ImageView) findViewById(R.id.icon_weiboDetail);
		mText_name = (TextView) findViewById(R.id.name_weiboDetail);
		mText_date = (TextView) findViewById(R.id.date_weiboDetail);
		mText_from = (TextView) findViewById(R.id.from_weibodetail);
		mText_content = (TextView) findViewById(R.id.content_weiboDetail);
		mLayout_repost = (LinearLayout) findViewById(R.id.layout_repost);
		mText_repostContent = (TextView) findViewById(R.id.repostcontent_weiboDetail);
		mBtn_collect = (ImageView) findViewById(R.id.collection_weiboDetail);
		mGridView = (NoScrollGridView) findViewById(R.id.photos_weiboDetail);
		mBtn_zhuanfa_lv = (TextView) findViewById(R.id.zhuanfa_lv_weibodetail);
		mBtn_pinglun_lv = (TextView) findViewById(R.id.pinglun_lv_weibodetail);
		mBtn_zan_lv = (TextView) findViewById(R.id.zan_lv_weibodetail);
		mImg_digg = (CircleImageView) findViewById(R.id.diggImg_weiboDetail);
		mLine_zhuanfa = (View) findViewById(R.id.line_zhuanfa_weibodetail);
		mLine_pinglun = (View) findViewById(R.id.line_pinglun_weibodetail);
		mLine_zan = (View) findViewById(R.id.line_zan_weibodetail);
	}

	private void setOnClick() {
		// The activity is the single listener, and onClick dispatches by view id.
		mBtn_back.setOnClickListener(this);
		mBtn_icon.setOnClickListener(this);
		mBtn_collect.setOnClickListener(this);
		mBtn_zhuanfa_lv.setOnClickListener(this);
		mBtn_pinglun_lv.setOnClickListener(this);
		mBtn_zan_lv.setOnClickListener(this);
		mBtn_zhuanfa.setOnClickListener(this);
		mBtn_pinglun.setOnClickListener(this);
		mBtn_zan.setOnClickListener(this);
	}

	/**
	 * 转发界面初始化
	 * 
	 */
	private void initRepostsView() {
		// Item clicks are cleared because only the digg list opens user pages.
		mListView.setOnItemClickListener(null);
		mWeiboDetailInfo = new WeiboDetailInfo();
		mWeiboDetailInfo.setmType(mWeiboDetailType);
		if (mFlag_reposts) { // 转发有数据则刷新
			mWeiboDetailInfo.setmReposts(mReposts);
			mHandler.sendEmptyMessage(notify_newadapter);
		} else {
			mHandler.sendEmptyMessage(show_progress);
			getDataFromUrl();
		}
	}

	/**
	 * 评论界面初始化
	 * 
	 */
	private void initCommentsView() {
		mListView.setOnItemClickListener(null);
		mWeiboDetailInfo = new WeiboDetailInfo();
		mWeiboDetailInfo.setmType(mWeiboDetailType);
		if (mFlag_comments) { // 评论有数据则刷新数据
			mWeiboDetailInfo.setmComments(mComments);
			mHandler.sendEmptyMessage(notify_newadapter);
		} else {
			mHandler.sendEmptyMessage(show_progress);
			getDataFromUrl();
		}
	}

	/**
	 * 赞界面初始化
	 * 
	 */
	private void initDiggsView() {
		// Row positions index mDiggs directly and open that user's page through the base class's
		// intentInformation.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list has no header rows; the "没有其他人赞" row of an empty list has no user.
				if (position < mDiggs.size()) {
					String uid = mDiggs.get(position).getUid();
					intentInformation(WeiboDetailActivity.this, uid);
				}
			}
		});
		mWeiboDetailInfo = new WeiboDetailInfo();
		mWeiboDetailInfo.setmType(mWeiboDetailType);
		if (mFlag_diggs) {// 赞有数据刷新数据
			mWeiboDetailInfo.setmDiggs(mDiggs);
			mHandler.sendEmptyMessage(notify_newadapter);
		} else {
			mHandler.sendEmptyMessage(show_progress);
			getDataFromUrl();
		}
	}

	/**
	 * 根据选择的状态获取数据
	 */
	private void getDataFromUrl() {
		// Chooses the action name and cursor from the current tab; the type is null before the
		// first tab message, which leaves both act and max_id null.
		String act = null;
		String max_id = null;
		if (mWeiboDetailType == WeiboDetailType.ZHUANFA) {
			act = "reposts";
			max_id = "" + mMaxid_reposts;
		} else if (mWeiboDetailType == WeiboDetailType.PINGLUN) {
			act = "weibo_comments";
			max_id = "" + mMaxid_comments;
		} else if (mWeiboDetailType == WeiboDetailType.ZAN) {
			act = "weibo_diggs";
			max_id = "" + mMaxid_diggs;
		}
		// Captures the tab at request time. If the user switches from PINGLUN to ZAN before the
		// comments arrive, the late response is dropped and cannot overwrite the ZAN list; the
		// progress dialog is still dismissed first.
		final WeiboDetailType requestType = mWeiboDetailType;
		HttpTools.modActFeedIdMaxId("Weibo", act, mFeed_id, max_id,
				new onGetResultListener() {

					@Override
					public void getResult(Object object) {
						mHandler.sendEmptyMessage(dismiss_progress);
						if (requestType != mWeiboDetailType) {
							return;
						}
						// No response gives a new adapter from the current model, an empty list on
						// first load, which also ends the refresh.
						if (object == null) {
							mHandler.sendEmptyMessage(notify_newadapter);
						} else {
							try {
								JSONObject json = new JSONObject(object
										.toString());
								// A non-zero status shows the server's message as a toast; a parse
								// failure only ends the refresh animation.
								if (json.getInt("status") != 0) {
									ToastTools.showToast(
											WeiboDetailActivity.this,
											json.getString("message"));
								} else {
									if (mWeiboDetailType == WeiboDetailType.ZHUANFA) { // 转发
										initRepostsData(json.getJSONArray("data")
												.toString());
									} else if (mWeiboDetailType == WeiboDetailType.PINGLUN) {// 评论
										initCommentsData(json.getJSONArray(
												"data").toString());
									} else if (mWeiboDetailType == WeiboDetailType.ZAN) {// 赞
										initDiggsData(json.getJSONArray("data")
												.toString());
									}
								}
							} catch (Exception e) {
								DebugLog.e(TAG, "getDataFromUrl()",e);
								mHandler.sendEmptyMessage(notify_lv);
							}
						}
					}
				});
	}

	/**
	 * 赞列表
	 * 
	 * @param object
	 */
	protected void initDiggsData(Object object) {
		// The loop drops the viewer's own digg, since the header shows it separately through
		// mImg_digg. The cursor then decides between refresh and append. For example, with cursor
		// "0" and 10 diggs, the list is replaced and the cursor becomes the tenth digg's id; the
		// next pull-up sends that id and appends.
		List<Digg> infos = GlobalTools
				.fastJson(object.toString(), Digg.class);
		// 去自己的赞
		for (int i = 0; i < infos.size(); i++) {
			if ((infos.get(i).getUid()).equals(UserModel.getInstance()
					.getUid())) {
				infos.remove(i);
			}
		}
		if (infos != null) {
			if (mMaxid_diggs.equals("0")) {// 刷新
				mDiggs.clear();
				mDiggs = infos;
				mWeiboDetailInfo.setmDiggs(mDiggs);
				mHandler.sendEmptyMessage(notify_newadapter);
			} else {// 加载更多
				mDiggs.addAll(infos);
				mWeiboDetailInfo.setmDiggs(mDiggs);
				mHandler.sendEmptyMessage(notify_oldadapter);
			}
			// An empty page leaves the cursor unchanged, so the next pull-up asks for the same
			// position again.
			if (infos.size() > 0) {
				mMaxid_diggs = infos.get(infos.size() - 1).getId();
			}
			mFlag_diggs = true;
		} else {
			if (mFlag_diggs) {
				mHandler.sendEmptyMessage(notify_oldadapter);
			} else {
				mHandler.sendEmptyMessage(notify_newadapter);
			}
		}
	}

	/**
	 * 转发列表
	 * @param object
	 */
	protected void initRepostsData(Object object) {
		// Same refresh-or-append flow as diggs, but with no filtering, and the cursor comes from
		// the last repost's feed_id.
		List<Reposts> infos = GlobalTools.fastJson(object.toString(),
				Reposts.class);
		if (infos != null) {
			if (mMaxid_reposts.equals("0")) {// 刷新
				mReposts.clear();
				mReposts = infos;
				mWeiboDetailInfo.setmReposts(mReposts);
				mHandler.sendEmptyMessage(notify_newadapter);
			} else {// 加载更多
				mReposts.addAll(infos);
				mWeiboDetailInfo.setmReposts(mReposts);
				mHandler.sendEmptyMessage(notify_oldadapter);
			}
			if (infos.size() > 0) {
				mMaxid_reposts = infos.get(infos.size() - 1).getFeed_id();
			}
			mFlag_reposts = true;
		} else {
			if (mFlag_reposts) {
				mHandler.sendEmptyMessage(notify_oldadapter);
			} else {
				mHandler.sendEmptyMessage(notify_newadapter);
			}
		}
	}

	/**
	 * Same flow for comments, and the cursor is the last comment's comment_id.
	 */
	private void initCommentsData(Object object) {
		List<Comments> infos = GlobalTools.fastJson(object.toString(),
				Comments.class);
		if (infos != null) {
			if (mMaxid_comments.equals("0")) {// 刷新
				mComments.clear();
				mComments = infos;
				mWeiboDetailInfo.setmComments(mComments);
				mHandler.sendEmptyMessage(notify_newadapter);
			} else {// 加载更多
				mComments.addAll(infos);
				mWeiboDetailInfo.setmComments(mComments);
				mHandler.sendEmptyMessage(notify_oldadapter);
			}
			if (infos.size() > 0) {
				mMaxid_comments = infos.get(infos.size() - 1).getComment_id();
			}
			mFlag_comments = true;
		} else {
			if (mFlag_comments) {
				mHandler.sendEmptyMessage(notify_oldadapter);
			} else {
				mHandler.sendEmptyMessage(notify_newadapter);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuanfa_btn_weibodetail:
			// Opens the upload screen in repost mode only when UserModel's getIsTutor() is not 1.
			if (UserModel.getInstance().getIsTutor() != 1) {
				Intent intent1 = new Intent(this, WBUploadActivity.class);
			intent1.putExtra("UploadWeibo_Type", UploadWeibo_Type.repost
					.toString());
				Bundle bundle1 = new Bundle();
				// For a repost with a source, a fresh WeiboInfo is built from the source's feed
				// id, name, avatar and content so the new repost targets the original; otherwise
				// the shown item itself is passed.
				if (mFriendSourceInfo != null) {
					WeiboInfo mWeiboInfo = new WeiboInfo();
					mWeiboInfo.setFeed_id(mFriendSourceInfo.getFeed_id());
					WeiboAvatarInfo mWeiboAvatarInfo = new WeiboAvatarInfo();
					mWeiboAvatarInfo.setAvatar_middle(mFriendSourceInfo.getUser_info()
									.getAvatar().getAvatar_middle());
					WeiboUserInfo mWeiboUserInfo = new WeiboUserInfo();
					mWeiboUserInfo.setUname(mFriendSourceInfo.getUser_info().getUname());
					mWeiboUserInfo.setAvatar(mWeiboAvatarInfo);
					mWeiboInfo.setUser_info(mWeiboUserInfo);
					mWeiboInfo.setContent(mFriendSourceInfo.getContent());
					bundle1.putSerializable("UploadTextActivity", mWeiboInfo);// 内容
				} else {
					bundle1.putSerializable("UploadTextActivity",
							mFriendCircleInfo);
				}
				intent1.putExtras(bundle1);
				startActivity(intent1);// 发微博
				// Resets the repost cache and cursor so the list reloads from the first page when
				// the user comes back.
				mFlag_reposts = false;
				mMaxid_reposts = "0";
			}
			break;
		case R.id.pinglun_btn_weibodetail:
			// Comments open the upload screen only when can_comment is "1", passing just the feed
			// id under the same extra name; a null can_comment does nothing.
			if (mFriendCircleInfo.getCan_comment() != null) {
				if (mFriendCircleInfo.getCan_comment().equals("1")) {
					Intent intent = new Intent(getApplicationContext(),
							WBUploadActivity.class);
					intent.putExtra("UploadWeibo_Type", UploadWeibo_Type.comment.toString());
					intent.putExtra("UploadTextActivity", mFeed_id);
					startActivity(intent);// 发微博
					mFlag_comments = false;
					mMaxid_comments = "0";
				} else {
					ToastTools.showToast(WeiboDetailActivity.this, "该微博不能评论！");
				}
			}
			break;
		case R.id.zan_btn_weibodetail:
			// Digg and favorite toggle on the current "1"/"0" state. The state and icon change
			// only after the server confirms, through the digg/undigg and favorite/unfavorite
			// messages.
			if (!mIs_digg.equals("1")) {
				httpTool("digg_weibo");
			} else {
				httpTool("undigg_weibo");
			}
			break;
		case R.id.icon_weiboDetail:
			intentInformation(WeiboDetailActivity.this,mFriendCircleInfo.getUid());
			break;
		case R.id.collection_weiboDetail:
			if (!mIs_favorite.equals("1")) {
				httpTool("favorite_weibo");
			} else {
				httpTool("unfavorite_weibo");
			}
			break;
		case R.id.zhuanfa_lv_weibodetail:
			mHandler.sendEmptyMessage(show_zhuanfa);
			break;
		case R.id.pinglun_lv_weibodetail:
			mHandler.sendEmptyMessage(show_pinglun);
			break;
		case R.id.zan_lv_weibodetail:
			mHandler.sendEmptyMessage(show_zan);
			break;
		case R.id.back_title:
			onBackPressed();
			break;
		}
	}

	/**
	 * Used for weibo_detail and the four toggle actions; none of them pages, so max_id is null. A
	 * null result is reported as no network.
	 */
	private void httpTool(final String act) {
		mHandler.sendEmptyMessage(show_progress);
		HttpTools.modActFeedIdMaxId("Weibo", act, mFeed_id, null,
				new onGetResultListener() {

					@Override
					public void getResult(Object result) {
						if (result == null) {
							ToastTools.showToast(WeiboDetailActivity.this,
									R.string.net_not_work);
							mHandler.sendEmptyMessage(dismiss_progress);
							return;
						}
						try {
							JSONObject json = new JSONObject(result.toString());
							if (json.getInt("status") != 0) {
								mHandler.sendEmptyMessage(dismiss_progress);
								ToastTools.showToast(WeiboDetailActivity.this,
										json.getString("message"));
							} else {
								json = json.getJSONObject("data");
								// The first detail response builds the header. Later ones only
								// replace the item and refresh the comment and repost counts, and
								// they dismiss the progress dialog only in the ZAN tab; in the
								// other tabs the list request that runs alongside dismisses it.
								if (act.equals("weibo_detail")) {// 是否是微博详情
									if (mFriendCircleInfo != null) {
										mFriendCircleInfo = GlobalTools.fastJsonObj(
												json.toString(), WeiboInfo.class);
										mRepost_count = mFriendCircleInfo
												.getRepost_count();
										mComment_count = mFriendCircleInfo
												.getComment_count();
										mHandler.sendEmptyMessage(setComment_count);
										mHandler.sendEmptyMessage(setReposts_count);
										if (mWeiboDetailType == WeiboDetailType.ZAN) {
											mHandler.sendEmptyMessage(dismiss_progress);
										}
									} else {
										mFriendCircleInfo = GlobalTools.fastJsonObj(
												json.toString(), WeiboInfo.class);
										mHandler.sendEmptyMessage(initHeaderData);
									}
								} else {
									// Any other successful action shows "成功！" and sends the
									// matching message, which updates both the icon and the stored
									// state.
									mHandler.sendEmptyMessage(dismiss_progress);
									ToastTools.showToast(WeiboDetailActivity.this,
											"成功！");
									if (act.equals("digg_weibo")) {
										mHandler.sendEmptyMessage(digg);
									} else if (act.equals("undigg_weibo")) {
										mHandler.sendEmptyMessage(undigg);
									} else if (act.equals("favorite_weibo")) {
										mHandler.sendEmptyMessage(favorite);
									} else if (act.equals("unfavorite_weibo")) {
										mHandler.sendEmptyMessage(unfavorite);
									}
								}
							}
						} catch (Exception e) {
							DebugLog.e(TAG, "httpTool()",e);
							mHandler.sendEmptyMessage(dismiss_progress);
						}
					}
				});
	}
}

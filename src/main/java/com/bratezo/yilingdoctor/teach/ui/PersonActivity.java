/*
 * Shows the logged-in user's profile header (name, head image, authentication badge and four
 * counters) above one list that switches between four tabs: orders, points, recommendations and
 * evaluations. A tab click sets `type` and sends notify_list to mHander, which configures the
 * pull-to-refresh mode, divider and adapter, then starts that tab's first load if it has not run
 * yet. Network callbacks append to the tab's backing list and send notify_adapter, which refreshes
 * the adapter and ends the refresh. Tapping the head image picks a photo from the gallery or
 * camera, uploads it through uploadIcon1, then reports the returned URL through uploadIcon2, which
 * change_Icon finally shows and saves.
 */
package com.bratezo.yilingdoctor.teach.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.teach.Teach_UrlManager;
import com.bratezo.yilingdoctor.teach.adapter.MyGradeAdapter;
import com.bratezo.yilingdoctor.teach.adapter.MyListNumberAdapter;
import com.bratezo.yilingdoctor.teach.adapter.MyRecommendAdapter;
import com.bratezo.yilingdoctor.teach.adapter.Teach_MyEvaluateAdapter;
import com.bratezo.yilingdoctor.teach.info.Jifen;
import com.bratezo.yilingdoctor.teach.info.TeachNumInfo;
import com.bratezo.yilingdoctor.teach.info.Teach_EvaluateInfo;
import com.bratezo.yilingdoctor.teach.info.TuijianInfo;
import com.bratezo.yilingdoctor.teach.info.YuyueServicelist;
import com.bratezo.yilingdoctor.tools.FileUtils;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.SPTools;
import com.bratezo.yilingdoctor.tools.SelectPhotosDialog;
import com.bratezo.yilingdoctor.tools.StorageTools;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.tools.ToastTools;
import com.bratezo.yilingdoctor.view.CircleImageView;
import com.bratezo.yilingdoctor.view.NoScrollListView;
import com.bratezo.yilingdoctor.weibo.photo.Bimp;
import com.bratezo.yilingdoctor.weibo.photo.SelectPicActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人
 */

public class PersonActivity extends MyBaseActivity implements SelectPhotosDialog.onPhotosSelectListener{
	private static final String TAG = "PersonActivity";
	/**
	 * The four tab rows (orders, points, recommendations, comments) and `layout`, their parent;
	 * initData reads each row's first child as its count text and its second child as its label.
	 */
	private LinearLayout Grade, ListNumber, Recommend, layout, mLayoutComments;// 有颜色的线所在的条目
	private TextView mText_dingdanNum, mText_tuijianNum, mText_jifenNum,
			mText_commentNum, mText_name, textView;// 订单数量,推荐数量,积分数量,评论数量,老师姓名,标题
	private NoScrollListView mListView;// 订单列表显示
	private View view;// 线
	private ImageView back, person, mBtn_duihuanJifen, mBtn_renzheng;
	private CircleImageView image_icon;
	/**
	 * Left position the indicator line last moved to; it starts at 0 and is used as the start of
	 * the next TranslateAnimation.
	 */
	private int mCurrentLeft;
	private MyListNumberAdapter mDingdanAdapter;
	private MyGradeAdapter mJifenAdapter;
	private MyRecommendAdapter mTuijianAdapter;
	private Teach_MyEvaluateAdapter mEvaluateAdapter;
	/**
	 * Indexed 0 to 3 in tab order, so index num + 1 equals the `type` of that tab.
	 */
	private TextView[] numbers = null;// TextView数组
	private TextView[] wenzis = null;// TextView数组
	private LinearLayout[] layouts = null;
	private PullToRefreshScrollView scrollView;// 上下刷新
	private List<YuyueServicelist> mJingdans = new ArrayList<YuyueServicelist>();
	private List<Jifen> mJifenInfos = new ArrayList<Jifen>();
	private List<TuijianInfo> mTuijianInfos = new ArrayList<TuijianInfo>();
	private List<Teach_EvaluateInfo.DataEntity.EvaluateNumListEntity> mEvaluateInfos = new ArrayList<Teach_EvaluateInfo.DataEntity.EvaluateNumListEntity>();
	/**
	 * Page counters start at 1, grow on pull-up and step back after a failed request; `rows` is
	 * only sent by the order request, while the other requests send "10" directly.
	 */
	private int mPage_tuijian = 1, mPage_dingdan = 1, mPageEvaluate = 1,
			rows = 10;
	private int type = 1;// 显示订单:1,显示积分:2,显示推荐:3;显示评论:4
	private String mHeadImg;
	/**
	 * What codes for mHander; worker threads and callbacks send these so that dialogs and views
	 * are touched on the thread that owns the handler.
	 */
	private final static int show_progress = 0;
	private final static int dismiss_progress = 1;
	/**
	 * 设置图片成功
	 */
	private final static int change_Icon = 2;
	private final static int notify_list = 3;
	private final static int notify_adapter = 4;
	/**
	 * Built without a Looper argument during field initialisation, so it is tied to the thread
	 * that creates the activity.
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case show_progress:
				dialogOn(null);
				break;
			case dismiss_progress:
				dialogOff();
				break;
			case change_Icon:
				ImageLoader.getInstance().displayImage(mHeadImg, image_icon);
				UserModel.getInstance().setHeadImage(mHeadImg);
				MyApplication.getInstance().saveUserInfo();
				break;
			// Rebuilds the list for the current `type`; the points tab disables pulling because it
			// has no paging, and the divider is scaled by density, for example 6 * 2.0 gives 12
			// px.
			case notify_list:
				if (type == 1) {
					scrollView.setMode(PullToRefreshBase.Mode.BOTH);
					mListView.setDividerHeight((int) (6 * MyApplication
							.getInstance().getDesity()));
					mListView.setAdapter(mDingdanAdapter);
					initDingdanList();
				} else if (type == 2) {
					scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
					mListView.setDividerHeight((int) (6 * MyApplication
							.getInstance().getDesity()));
					mListView.setAdapter(mJifenAdapter);
					initJifenList();
				} else if (type == 3) {
					scrollView.setMode(PullToRefreshBase.Mode.BOTH);
					mListView.setDividerHeight((int) (1 * MyApplication
							.getInstance().getDesity()));
					mListView.setAdapter(mTuijianAdapter);
					initTuijianList();
				} else if (type == 4) {
					scrollView.setMode(PullToRefreshBase.Mode.BOTH);
					mListView.setDividerHeight((int) (1 * MyApplication
							.getInstance().getDesity()));
					mListView.setAdapter(mEvaluateAdapter);
					initPinglunList();
				}
				// Ends any refresh left running by the tab that was shown before the switch.
				scrollView.onRefreshComplete();
				break;
			// Scrolls to the top only when page 1 was loaded, so appended pages keep the user's
			// scroll position; points are reloaded whole each time, so that tab always scrolls to
			// the top.
			case notify_adapter:
				if (type == 1) {
					mDingdanAdapter.notifyDataSetChanged();
					scrollView.onRefreshComplete();
					if (mPage_dingdan == 1) {
						scrollView.scrollTo(0, 0);
					}
				} else if (type == 2) {
					mJifenAdapter.notifyDataSetChanged();
					scrollView.scrollTo(0, 0);
				} else if (type == 3) {
					mTuijianAdapter.notifyDataSetChanged();
					scrollView.onRefreshComplete();
					if (mPage_tuijian == 1) {
						scrollView.scrollTo(0, 0);
					}
				} else if (type == 4) {
					mEvaluateAdapter.notifyDataSetChanged();
					scrollView.onRefreshComplete();
					if (mPageEvaluate == 1) {
						scrollView.scrollTo(0, 0);
					}
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * 导师的认证信息
	 */
	private TeachNumInfo mTeacherInfo = new TeachNumInfo();
	/**
	 * One flag per tab; each tab fetches its first page only the first time it is selected, and
	 * later selections only set the adapter again on data already loaded.
	 */
	private boolean mFlag_jingdan = true, mFlag_jifen = true,
			mFlag_tuijian = true, mFlag_evaluate = true;

	/**
	 * initLinearLayout must run before initAdapter because it looks up mListView; the notify_list
	 * message then loads the orders tab, since `type` starts at 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_person);
		initLinearLayout();
		initAdapter();
		getTeacherInfo();
		mHander.sendEmptyMessage(notify_list);
	}

	/**
	 * Each adapter wraps one of the shared lists, so the lists are changed in place and then the
	 * adapter is notified rather than being replaced.
	 */
	private void initAdapter() {
		mDingdanAdapter = new MyListNumberAdapter(this, mJingdans);
		mListView.setAdapter(mDingdanAdapter);
		mJifenAdapter = new MyGradeAdapter(this, mJifenInfos);
		mTuijianAdapter = new MyRecommendAdapter(this, mTuijianInfos);
		mEvaluateAdapter = new Teach_MyEvaluateAdapter(mEvaluateInfos, this);
	}

	private void initLinearLayout() {
		view = findViewById(R.id.persom_line);
		float mScreenWidth = MyApplication.getInstance().getScreenWidth();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
				.getLayoutParams();// 设置第一根线的宽度
		// Sizes the indicator to sit centred in the first quarter of the screen: for a width of
		// 1080, 1080 / 4 - 100 = 170 px wide with 50 px on each side of it within the 270 px slot.
		lp.width = (int) (mScreenWidth / 4 - 100);
		lp.leftMargin = 50;// 距离左边50
		view.setLayoutParams(lp);
		back = (ImageView) findViewById(R.id.pingjia_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonActivity.this.finish();
			}
		});
		textView = (TextView) findViewById(R.id.titles);
		textView.setText("我的服务");
		person = (ImageView) findViewById(R.id.person);
		mBtn_duihuanJifen = (ImageView) findViewById(R.id.duihuanjifen_title);
		mBtn_renzheng = (ImageView) findViewById(R.id.renzheng_person);
		person.setVisibility(View.GONE);
		mBtn_duihuanJifen.setVisibility(View.VISIBLE);

		image_icon = (CircleImageView) findViewById(R.id.Person_iamge_head);
		mText_name = (TextView) findViewById(R.id.name_person);
		// 导师的姓名
		mText_name.setText(UserModel.getInstance().getLoginName());
		mHeadImg = UserModel.getInstance().getHeadImage();
		// Shows the default picture first so the view is not empty while ImageLoader fetches the
		// stored URL.
		image_icon.setImageBitmap(MyApplication.getInstance().readBitmap(
				R.drawable.meirongshi));
		// A null value, an empty string or the literal text "null" all count as having no head
		// image.
		if (mHeadImg == null || mHeadImg.equals("")
				|| mHeadImg.equals("null")) {
			image_icon.setImageBitmap(MyApplication.getInstance().readBitmap(
					R.drawable.meirongshi));
		} else {
			ImageLoader.getInstance().displayImage(mHeadImg, image_icon);
		}
		
		image_icon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Sets the picker limit to one before the dialog opens; onRestart uploads only
				// when exactly one path was picked.
				Bimp.drrMaxSize = 1;
				new SelectPhotosDialog(PersonActivity.this,PersonActivity.this).show();
			}});
		
		mBtn_duihuanJifen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An isAuth value of "0" is the case this code treats as authenticated; the same
				// test chooses the authenticated badge in getTeacherInfo.
				if (mTeacherInfo != null
						&& "0".equals(mTeacherInfo.getIsAuth())) {
					Intent intent = new Intent();
					intent.setClass(PersonActivity.this,
							ConversionActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ConversionActivity", mTeacherInfo);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					ToastTools.showToast(PersonActivity.this, "您还没有认证，请先认证");
				}
			}
		});
		mBtn_renzheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTeacherInfo == null) {
					mTeacherInfo = new TeachNumInfo();
				}
				Intent intent = new Intent();
				intent.setClass(PersonActivity.this,
						MemberInformationActivity.class);
				startActivity(intent);
			}
		});

		mText_dingdanNum = (TextView) findViewById(R.id.dingdanNum_person);
		mText_jifenNum = (TextView) findViewById(R.id.jifenNum_person);
		mText_tuijianNum = (TextView) findViewById(R.id.tuijianNum_person);
		mText_commentNum = (TextView) findViewById(R.id.pinglunNum_person);

		ListNumber = (LinearLayout) findViewById(R.id.person_linear_one);
		Grade = (LinearLayout) findViewById(R.id.person_linear_two);
		Recommend = (LinearLayout) findViewById(R.id.person_linear_stree);
		mLayoutComments = (LinearLayout) findViewById(R.id.person_linear_four);

		layout = (LinearLayout) findViewById(R.id.person_linears);
		mListView = (NoScrollListView) findViewById(R.id.person_listViews);
		mListView.setFocusable(false);
		mListView.setEnabled(false);
		mListView.setClickable(false);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.person_scrollView);
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// Pull-down resets the current tab to page 1, clears its list and fetches again; pull-up
		// advances the page and appends. The final else covers type 4, because the points tab
		// turns pulling off.
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (type == 1) {
							mPage_dingdan = 1;
							mJingdans.clear();
							mDingdanAdapter.notifyDataSetChanged();
							getJingdanDataFromUrl();
						} else if (type == 3) {
							mPage_tuijian = 1;
							mTuijianInfos.clear();
							mTuijianAdapter.notifyDataSetChanged();
							getTuiJianList();
						} else {
							mPageEvaluate = 1;
							mEvaluateInfos.clear();
							mEvaluateAdapter.notifyDataSetChanged();
							getEvaluateList();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (type == 1) {
							mPage_dingdan++;
							new Thread(new Runnable() {
								@Override
								public void run() {
									getJingdanDataFromUrl();
								}
							}).start();
						} else if (type == 3) {
							mPage_tuijian++;
							new Thread(new Runnable() {
								@Override
								public void run() {
									getTuiJianList();
								}
							}).start();
						} else {
							// Unlike the other two tabs, the evaluation request is started here on
							// the calling thread.
							mPageEvaluate++;
							getEvaluateList();
						}
					}
				});

		initData();
	}

	/**
	 * Gathers each tab's count and label views so getEnableds can switch their enabled state,
	 * which the comments here tie to the text colour.
	 */
	private void initData() {
		numbers = new TextView[4];
		wenzis = new TextView[4];
		numbers[0] = (TextView) ListNumber.getChildAt(0);// 订单数量
		wenzis[0] = (TextView) ListNumber.getChildAt(1);// 订单文字

		numbers[1] = (TextView) Grade.getChildAt(0);// 积分数量
		wenzis[1] = (TextView) Grade.getChildAt(1);// 积分文字

		numbers[2] = (TextView) Recommend.getChildAt(0);// 推荐数量
		wenzis[2] = (TextView) Recommend.getChildAt(1);// 推荐文字

		numbers[3] = (TextView) mLayoutComments.getChildAt(0);// 评论数量
		wenzis[3] = (TextView) mLayoutComments.getChildAt(1);// 评论文字

		layouts = new LinearLayout[4];

		// `layouts` has four slots, so `layout` may hold at most four children or this loop throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < layout.getChildCount(); i++) {
			layouts[i] = (LinearLayout) layout.getChildAt(i);
			// The index stored as the tag lets the one listener logic find out which tab was
			// clicked.
			layouts[i].setTag(i);
			layouts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = (Integer) v.getTag();
					// 点击时，让线运动的
					TranslateAnimation animation = new TranslateAnimation(
							mCurrentLeft, layouts[num].getLeft(), 0.0f, 0.0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(300);
					animation.setFillAfter(true); // True:图片停在动画结束位置
					view.startAnimation(animation);
					mCurrentLeft = layouts[num].getLeft();
					// 根据点击时使文字颜色变化的
					getEnableds(num);

					// Maps tab index to `type` (index 0 to 1, up to 3 to 4) before notify_list
					// rebuilds the list for the new type.
					if (num == 0) {
						type = 1;
					} else if (num == 1) {
						type = 2;
					} else if (num == 2) {
						type = 3;
					} else if (num == 3) {
						type = 4;
					}
					mHander.sendEmptyMessage(notify_list);
				}
			});
		}
		numbers[0].setEnabled(true);
		wenzis[0].setEnabled(true);
	}

	// 设置文字颜色变化
	private void getEnableds(int num) {
		for (int i = 0; i < numbers.length; i++) {
			if (i != num) {
				numbers[i].setEnabled(false);
				wenzis[i].setEnabled(false);
			} else {
				numbers[i].setEnabled(true);
				wenzis[i].setEnabled(true);
			}
		}
	}

	/**
	 * The flag is cleared before the thread starts, so a second selection of this tab never starts
	 * a duplicate first load.
	 */
	private void initDingdanList() {
		if (mFlag_jingdan) {
			mFlag_jingdan = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					getJingdanDataFromUrl();
				}
			}).start();
		}
	}

	private void initJifenList() {
		if (mFlag_jifen) {
			mFlag_jifen = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					getJifenDataFromUrl();
				}
			}).start();
		}
	}

	private void initTuijianList() {
		mListView.setAdapter(mTuijianAdapter);
		if (mFlag_tuijian) {
			mFlag_tuijian = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					getTuiJianList();
				}
			}).start();
		}
	}

	private void initPinglunList() {
		mListView.setAdapter(mEvaluateAdapter);
		if (mFlag_evaluate) {
			mFlag_evaluate = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					getEvaluateList();
				}
			}).start();
		}
	}

	// ////////////////////////////////////////////////
	// ///////////////////评论列表/////////////////////////
	// ////////////////////////////////////////////////
	/**
	 * 获取评价数据
	 * */

	private void getEvaluateList() {
		// Requests one page of 10 evaluations for this user; on failure it ends the refresh and
		// steps back the page counter so the next pull-up asks for the same page again, and page 1
		// is never reduced.
		AjaxParams params = new AjaxParams();
		params.put("technicianId", UserModel.getInstance().getUserId());
		params.put("page", mPageEvaluate + "");
		params.put("rows", "10");
		MyFinalHttp.getInstance().get(Teach_UrlManager.EVALUATE, params,
				new AjaxCallBack<Object>() {
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if(GlobalTools.isActivityExistence(PersonActivity.this)){
							initEvaluateData(t.toString());
						}
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if(GlobalTools.isActivityExistence(PersonActivity.this)){
							super.onFailure(t, errorNo, strMsg);
							scrollView.onRefreshComplete();
							if (mPageEvaluate > 1) {
								mPageEvaluate--;
							}
						}
					}

				});
	}

	/** 初始化评论数据*/
	private void initEvaluateData(String s) {
		// Status 0 means success; an empty page just ends the refresh and leaves the list
		// unchanged, which is how the end of the data shows up.
		Teach_EvaluateInfo teach_EvaluateInfo = GlobalTools.fastJsonObj(s,
				Teach_EvaluateInfo.class);
		if (teach_EvaluateInfo.getStatus() == 0) {
			List<Teach_EvaluateInfo.DataEntity.EvaluateNumListEntity> evaluateNumList = teach_EvaluateInfo
					.getData().getEvaluateNumList();
			if (evaluateNumList.isEmpty()) {
				scrollView.onRefreshComplete();
			} else {
				scrollView.onRefreshComplete();
				mEvaluateInfos.addAll(evaluateNumList);
				mHander.sendEmptyMessage(notify_adapter);
			}
		} else {
			// Any other status shows the server's message and does not end the refresh here.
			showToast(teach_EvaluateInfo.getMessage());
		}
	}

	// ////////////////////////////////////////////////
	// /////////////////////推荐列表///////////////////////
	// ////////////////////////////////////////////////
	private void getTuiJianList() {
		AjaxParams params = new AjaxParams();
		params.put("technicianId", UserModel.getInstance().getUserId());
		params.put("page", mPage_tuijian + "");
		params.put("rows", "10");
		MyFinalHttp.getInstance().get(Teach_UrlManager.TUIJIAN, params,
				new AjaxCallBack<Object>() {
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if(GlobalTools.isActivityExistence(PersonActivity.this)){
							initTuiJianDB(t.toString());
						}
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if(GlobalTools.isActivityExistence(PersonActivity.this)){
							super.onFailure(t, errorNo, strMsg);
							scrollView.onRefreshComplete();
							if (mPage_tuijian > 1) {
								mPage_tuijian--;
							}
						}
					}

				});
	}

	/**
	 * Reads data.recommendNum on status 0 and appends it; a body that is not valid JSON or lacks
	 * those keys shows a failure toast instead.
	 */
	private void initTuiJianDB(String t) {
		try {
			JSONObject json = new JSONObject(t);
			if (json.getInt("status") == 0) {
				JSONArray array = json.getJSONObject("data").getJSONArray(
						"recommendNum");
				List<TuijianInfo> tuijianList = GlobalTools.fastJson(
						array.toString(), TuijianInfo.class);
				mTuijianInfos.addAll(tuijianList);
				mHander.sendEmptyMessage(notify_adapter);
			} else {
				showToast(json.getString("message"));
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initTuiJianDB()",e);
			showToast("获取推荐信息失败！");
		}
	}

	// 认证
	private void getTeacherInfo() {
		// Posts the user id and the last stored updateTime kept under "updateTime_dingdan"; a
		// successful reply replaces mTeacherInfo, stores the new updateTime and refreshes the
		// badge and the four counters.
		mHander.sendEmptyMessage(show_progress);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("tId", UserModel.getInstance().getUserId());
		params.addBodyParameter("updateTime",
				SPTools.getUpdateTime("updateTime_dingdan"));
		httpUtils.send(HttpRequest.HttpMethod.POST, Teach_UrlManager.TEACHINFO, params,
				new RequestCallBack<Object>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (GlobalTools.isActivityExistence(PersonActivity.this)) {
							showToast("获取导师认证信息失败！");
							mHander.sendEmptyMessage(dismiss_progress);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<Object> arg0) {
						if(GlobalTools.isActivityExistence(PersonActivity.this)){
						mHander.sendEmptyMessage(dismiss_progress);
						Object result = arg0.result;
						try {
							JSONObject json = new JSONObject(result.toString());
							if (json.getInt("status") != 0) {
								String message = json.getString("message");
								showToast(message);
							} else {
								// Parses data.dataList into the authentication info that the
								// points-exchange button and the badge both check.
								mTeacherInfo = GlobalTools.fastJsonObj(
										json.getJSONObject("data")
												.getJSONObject("dataList")
												.toString(), TeachNumInfo.class);
								
								SPTools.saveUpdateTime("updateTime_dingdan", json
										.getJSONObject("data").getString("updateTime"));
								// Posted to mHander so that the badge and counter views are
								// updated on the handler's thread.
								mHander.post(new Runnable() {
									@Override
									public void run() {
										if (mTeacherInfo != null
												&& "0".equals(mTeacherInfo
														.getIsAuth())) {
											mBtn_renzheng
													.setImageBitmap(MyApplication
															.getInstance()
															.readBitmap(
																	R.drawable.img_renzhenged));
										} else {
											mBtn_renzheng
													.setImageBitmap(MyApplication
															.getInstance()
															.readBitmap(
																	R.drawable.img_norenzheng));
										}
										mText_dingdanNum
												.setText(mTeacherInfo
														.getOrderNum());
										mText_jifenNum
												.setText(mTeacherInfo
														.getPointsNum());
										mText_tuijianNum
												.setText(mTeacherInfo
														.getRecommendNum());
										mText_commentNum
												.setText(mTeacherInfo
														.getEvaluateNum());
									}
								});
							}
						} catch (Exception e) {
							DebugLog.e(TAG, "getTeacherInfo()",e);
						}
						}
					}

				});
	}

	/**
	 * 获取订单数据
	 * */
	private void getJingdanDataFromUrl() {
		// Posts a fixed updateTime of "0" together with the current page and `rows`; the reply's
		// data.myReservationList is appended without checking a status field.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("technicianId", UserModel.getInstance()
					.getUserId());
		} catch (Exception e) {
			DebugLog.e(TAG, "getJingdanDataFromUrl()",e);
		}
		params.addBodyParameter("updateTime", "0");
		params.addBodyParameter("page", mPage_dingdan + "");
		params.addBodyParameter("rows", rows + "");
		// Sent through the handler because this method is also called from worker threads.
		mHander.sendEmptyMessage(show_progress);

		httpUtils.send(HttpRequest.HttpMethod.POST, Teach_UrlManager.DINGDAN, params,
				new RequestCallBack<Object>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if(GlobalTools.isActivityExistence(PersonActivity.this)){
						showToast("获取订单信息失败！" + arg1);
						mHander.sendEmptyMessage(dismiss_progress);
						scrollView.onRefreshComplete();
						if (mPage_dingdan > 1) {
							mPage_dingdan--;
						}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<Object> t) {
						if (GlobalTools.isActivityExistence(PersonActivity.this)) {
							mHander.sendEmptyMessage(dismiss_progress);
							String Data = t.result.toString();
							try {
								JSONObject json = new JSONObject(Data);
								JSONObject object = json.getJSONObject("data");
								JSONArray array = object
										.getJSONArray("myReservationList");
								List<YuyueServicelist> yuyueServicelists = JSON
										.parseArray(array.toString(),
												YuyueServicelist.class);
								mJingdans.addAll(yuyueServicelists);
								mHander.sendEmptyMessage(notify_adapter);
							} catch (JSONException e) {
								DebugLog.e(TAG, "getJingdanDataFromUrl()",e);
								showToast("获取订单信息失败！");
							}
						}
					}

				});
	}

	/**
	 * 获取积分兑换数据
	 */
	private void getJifenDataFromUrl() {
		// A null result from HttpTools falls back to the Jifen rows already in mFinalDb; otherwise
		// the reply is written to the database on a worker thread and then read back.
		mHander.sendEmptyMessage(show_progress);
		HttpTools.UserIdUpdateTime(Teach_UrlManager.JIFEN, 2,
				"updateTime_jifen", new HttpTools.onGetResultListener() {

					@Override
					public void getResult(final Object object) {
						if (GlobalTools.isActivityExistence(PersonActivity.this)) {
							mHander.sendEmptyMessage(dismiss_progress);
							if (object == null) {
								initJifenListData();
							} else {
								new Thread(new Runnable() {
									@Override
									public void run() {
										initJifenDB(object.toString());
									}
								}).start();
							}
						}

					}
				});
	}

	/**
	 * 初始化积分兑换数据库
	 * */
	protected void initJifenDB(String string) {
		// Syncs the local Jifen table: each entry whose isDelete is "0" is deleted by id and every
		// other entry is saved. Each row has its own try so one bad row does not stop the rest,
		// and the list is reloaded on the handler afterwards even if parsing failed.
		try {
			JSONObject json = new JSONObject(string);
			JSONArray array = json.getJSONArray("technicianScaleList");
			List<Jifen> jifenList = GlobalTools.fastJson(
					array.toString(), Jifen.class);
			// Indexes the parsed list and the raw array together, assuming both have the same
			// length and order; mName is copied by hand from the raw JSON into each entry.
			for (int i = 0; i < array.length(); i++) {
				String uname = array.getJSONObject(i).getString("mName");
				jifenList.get(i).setMname(uname);
				try {
					if ("0".equals(jifenList.get(i).getIsDelete())) {
						mFinalDb.deleteById(Jifen.class, jifenList
								.get(i).getId());
					} else {
						mFinalDb.save(jifenList.get(i));
					}
				} catch (Exception e) {
					DebugLog.e(TAG, "initJifenDB()",e);
				}
			}
			JSONArray array1 = json.getJSONArray("conversionList");
			List<Jifen> conversionList = GlobalTools.fastJson(
					array1.toString(), Jifen.class);
			for (int i = 0; i < array1.length(); i++) {
				try {
					if ("0".equals(conversionList.get(i).getIsDelete())) {
						mFinalDb.deleteById(Jifen.class, conversionList.get(i)
								.getId());
					} else {
						mFinalDb.save(conversionList.get(i));
					}
				} catch (Exception e) {
					DebugLog.e(TAG, "initJifenDB()",e);
				}
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "initJifenDB()",e);
		}
		mHander.post(new Runnable() {
			@Override
			public void run() {
				initJifenListData();
			}
		});

	}

	private void initJifenListData() {
		// Keeps only rows whose technicianId equals the current user id, then sorts them; negating
		// compareTo reverses the natural order, so the larger createDate comes first.
		List<Jifen> jifenInfos = mFinalDb.findAll(Jifen.class);
		mJifenInfos.clear();
		for (int i = 0; i < jifenInfos.size(); i++) {
			if (UserModel.getInstance().getUserId()
					.equals(jifenInfos.get(i).getTechnicianId())) {
				mJifenInfos.add(jifenInfos.get(i));
			}
		}
		if (mJifenInfos.size() > 0) {
			Collections.sort(mJifenInfos, new Comparator<Jifen>() {
				@Override
				public int compare(Jifen lhs, Jifen rhs) {
					return -lhs.getCreateDate().compareTo(rhs.getCreateDate());
				}

			});
		}
		// Sent even when the filtered list is empty, so the points adapter always reflects the
		// current database contents.
		mHander.sendEmptyMessage(notify_adapter);
	}

	/**
	 * Request code that onActivityResult checks to recognise the camera result.
	 */
	private static final int TAKE_PICTURE = 0x000001;// 拍照
	/**
	 * Path of the file the camera was asked to write, kept here for onActivityResult.
	 */
	private String picturePath = "";
	
	@Override
	public void openGallery() {
		Intent intent = new Intent(PersonActivity.this,
				SelectPicActivity.class);
		// Marks that the next return to this activity should check the picker's result.
		pickingIcon = true;
		startActivity(intent);
	}

	@Override
	public void openCamere() {
		// Asks the camera app to write to a timestamped file in a fixed folder; "output" is the
		// key for MediaStore.EXTRA_OUTPUT, and any existing file with the same name is deleted
		// first.
		Intent openCameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		File file = new File("/sdcard/yilingdoctor/一龄博士/",
				TimeTools.getTimeTamp() + ".jpg");
		if (file.exists()) {
			file.delete();
		}
		picturePath = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra("output", imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	
	
	/**
	 * Set only by openGallery and read once in onRestart, so a later return from another screen
	 * does not upload a stale selection.
	 */
	private boolean pickingIcon = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		boolean picked = pickingIcon;
		pickingIcon = false;
		if (picked && Bimp.drr.size()==1) {
			uploadIcon1(Bimp.drr.get(0));
		}
		getTeacherInfo();
		getJifenDataFromUrl();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Decodes twice: the first pass only reads the size, which computeSampleSie turns into a
		// sample size with a limit of 256 * 1024, and the second pass decodes the scaled bitmap.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bitmap1;
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picturePath, options);
			// 计算缩放比例
			options.inSampleSize = GlobalTools.computeSampleSie(options, -1,
					256 * 1024);
			options.inJustDecodeBounds = false;
			bitmap1 = BitmapFactory.decodeFile(picturePath, options);
			File myCaptureFile = null;
			try {
				myCaptureFile = new File(picturePath);
			} catch (Exception e) {
				DebugLog.e(TAG, "onActivityResult()",e);
			}
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
			// 图片按文件记录的角度旋转
			if (bitmap1 != null && (Build.MODEL.contains("N7")
					|| Build.MODEL.contains("SM")
					|| Build.MODEL.contains("GT"))) {
				int degree = StorageTools.getPictureDegree(picturePath);
				bitmap1 = StorageTools.rotateBitmapByDegree(bitmap1, degree);
			}
			if (bitmap1 != null) {
				BufferedOutputStream bos = null;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(
							myCaptureFile));
					// 把位图信息写到指定文件中
					bitmap1.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
				} catch (FileNotFoundException e) {
					DebugLog.e(TAG, "onActivityResult()",e);
				} catch (IOException e) {
					DebugLog.e(TAG, "onActivityResult()",e);
				} finally {
					if (bos != null) {
						try {
							bos.close();
						} catch (IOException e) {
							DebugLog.e(TAG, "onActivityResult()",e);
						}
					}
				}
			}
			// 回收图片
			if (bitmap1 != null && !bitmap1.isRecycled()) {
				bitmap1.recycle();
			}

			uploadIcon1(picturePath);
		}
	}
	
	/**
	 * Runs on a worker thread: resizes the image, saves it under its file name without the
	 * extension (for example ".../1234.jpg" becomes "1234"), uploads FileUtils.SDPATH +
	 * "1234.jpg", and on a URL passes it to uploadIcon2. The path needs a dot after its last
	 * slash, or substring throws.
	 */
	private void uploadIcon1(final String path) {
		mHander.sendEmptyMessage(show_progress);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = null;
				try {
					bm = Bimp.revitionImageSize(path);
				} catch (IOException e) {
					DebugLog.e(TAG, "uploadIcon1()",e);
				}
				if (bm != null) {
					String newStr = path.substring(path.lastIndexOf("/") + 1,
							path.lastIndexOf("."));
					FileUtils.saveBitmap(bm, "" + newStr);
					mHander.sendEmptyMessage(show_progress);
					HttpTools.updateImage(FileUtils.SDPATH + newStr + ".jpg",
							new HttpTools.onGetResultListener() {

								@Override
								public void getResult(Object url) {
									if (GlobalTools.isActivityExistence(PersonActivity.this)) {
										// Clears the temporary folder and the picker's shared Bimp
										// state whether or not the upload returned a URL, so the
										// next pick starts empty.
										FileUtils.deleteDir();
										Bimp.bmp.clear();
										Bimp.drr.clear();
										Bimp.max = 0;
										Bimp.act_bool = true;
										if (url == null) {
											mHander.sendEmptyMessage(dismiss_progress);
											showToast("上传失败1");
										} else {
											uploadIcon2(url.toString());
										}
									}
								}
							});
				} else {
					// The toast is posted to the handler because this branch runs on the worker
					// thread.
					mHander.sendEmptyMessage(dismiss_progress);
					mHander.post(new Runnable() {
						@Override
						public void run() {
							showToast("上传失败");
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Reports the uploaded URL for this user; only on success does it replace mHeadImg and send
	 * change_Icon, which shows the image and saves it in the user info.
	 */
	private void uploadIcon2(final String url) {
		AjaxParams params = new AjaxParams();
		params.put("id", UserModel.getInstance().getUserId());
		params.put("url", url);
		MyFinalHttp.getInstance().get(
				HttpTools.changeIcon_daoshi_yiling, params,
				new AjaxCallBack<Object>() {
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if(GlobalTools.isActivityExistence(PersonActivity.this)){
							showToast(strMsg);
							mHander.sendEmptyMessage(dismiss_progress);
						}
					}
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if (GlobalTools.isActivityExistence(PersonActivity.this)) {
							mHander.sendEmptyMessage(dismiss_progress);
							mHeadImg = url;
							mHander.sendEmptyMessage(change_Icon);
						}
					}
				});
	}

	/**
	 * Shows the string resource through CustomToast for 1000 ms.
	 */
	protected void showToast(int resId) {
		CustomToast.makeText(PersonActivity.this, resId, 1000L).show();
	}
}

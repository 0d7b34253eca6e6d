/*
 * Runs a five-panel health screen (SAMBICG, life6s, healthy file, expert assess, expert file) that
 * fetches each panel's data from the server, merges it into the local mFinalDb cache, and shows
 * one panel at a time. Every panel switch and every loading-dialog toggle goes through the
 * handler's message codes, so network callbacks, the Timer and background threads all reach the UI
 * by sending or posting to it. onCreate builds the views, shows the SAMBICG panel and fetches
 * SAMBICG data one second later. Each tab's first click fetches and parses; the parse sets that
 * tab's flag_ field, and later clicks only re-show the cached panel. Server rows are merged by id:
 * a row flagged as deleted is removed, and any other row replaces an existing row with the same id
 * by deleting it and then saving it.
 */
package com.bratezo.yilingdoctor.healthy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseFragmentActivity;
import com.bratezo.yilingdoctor.base.MyFragmentPagerAdapter;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.healthy.info.ExpertAssessInfo;
import com.bratezo.yilingdoctor.healthy.info.ExpertFileInfo;
import com.bratezo.yilingdoctor.healthy.info.HealthyFileInfo;
import com.bratezo.yilingdoctor.healthy.info.SambicgInfo;
import com.bratezo.yilingdoctor.healthy.mobilemedical.MobileUserActivity;
import com.bratezo.yilingdoctor.main.WebActivity;
import com.bratezo.yilingdoctor.tools.DialogManager;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.tools.ToastTools;
import com.bratezo.yilingdoctor.view.calendar.CalendarView;
import com.bratezo.yilingdoctor.view.calendar.CalendarViewPagerLisenter;
import com.bratezo.yilingdoctor.view.calendar.CustomDate;
import com.bratezo.yilingdoctor.view.calendar.CustomViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康模块
 */
public class HealthyActivity extends MyBaseFragmentActivity implements
		View.OnClickListener, CalendarView.CallBack, AdapterView.OnItemClickListener {
	/**
	 * Log tag passed to DebugLog when a JSON parse fails.
	 */
	private static final String TAG = "HealthyActivity";
	private ViewPager viewPager_life6s;
	private TextView text_date;
	private ImageView btn_back, btn_add, btn_tishi;
	private TextView text_title;
	private TextView btn_sambigc;
	private TextView btn_life6s;
	private TextView btn_healthyfile;
	private TextView btn_expertassess;
	private TextView btn_expertfile;
	private LinearLayout layout_sambicg;
	private RelativeLayout wenjuan_sambicg;
	private RelativeLayout yidong_sambicg;
	private RelativeLayout btn_gene;
	// 用户名
	private String loginName;
	private RelativeLayout btn_function;
	private RelativeLayout btn_previewreport;
	private RelativeLayout btn_compositereport;
	private LinearLayout layout_life6s;
	private LinearLayout layout_healthyfile;
	private ViewPager viewPager_healthyFile;
	private TextView btn_classifyFile;
	private TextView btn_allFile;
	private ImageView image_line;
	private RelativeLayout layout_expertassess;
	private ImageView emptyView_expertassess;
	private ListView listView_expertassess;
	private RelativeLayout layout_expertfile;
	private ImageView emptyView_expertfile;
	private ListView listView_expertfile;
	/**
	 * The two healthy-file pages, filled once by initHealthyFileView: index 0 is the classify page
	 * and index 1 the all-file page, the same order as texts_healthyFile.
	 */
	private List<Fragment> views_healthyFile = new ArrayList<Fragment>();
	private int mScreenWidth;
	/**
	 * Tab labels for the healthy-file pager; each label's array index is also its pager page and
	 * its tag, and the disabled label marks the current page.
	 */
	private TextView[] texts_healthyFile = new TextView[2];
	private MyFragmentPagerAdapter mHealthyFileAdapter;
	/**
	 * X offset where the next indicator animation starts; it begins at 0 and is updated to the
	 * selected label's left edge after each page change.
	 */
	private int mCurrentIndicatorLeft;
	private String userId;
	/**
	 * The "apply" value from the SAMBICG response; it stays null until that parse succeeds, and
	 * only the value "0" lets the questionnaire entry open.
	 */
	private String mTijianWenjuan;
	private MyExpertAssessAdapter mExpertAssessAdapter;
	private MyExpertFileAdapter mExpertFileAdapter;
	private List<ExpertAssessInfo> mExpertAssessInfos = new ArrayList<ExpertAssessInfo>();
	private List<ExpertFileInfo> mExpertFileInfos = new ArrayList<ExpertFileInfo>();
	private ImageView image_geneReadStatus;
	private ImageView image_functionReadStatus;
	private ImageView image_compositereportReadStatus;
	/**
	 * Each flag is set to true when its parse method runs, even if the parse then fails, and
	 * onClick uses it to skip a second request for that tab.
	 */
	private boolean flag_life6s = false;
	private boolean flag_healthyFile = false;
	private boolean flag_expertAssess = false;
	private boolean flag_expertFile = false;

	private CustomViewPagerAdapter<CalendarView> viewPagerAdapter;
	/**
	 * Day strings from checkTimeList, kept in year-month-day form without leading zeros so they
	 * can be compared with the calendar's clicked date text.
	 */
	private List<String> mLife6SListed = new ArrayList<String>();
	/**
	 * Day strings from serviceTime whose timestamps do not also appear in checkTimeList, in the
	 * same format as mLife6SListed.
	 */
	private List<String> mLife6SList = new ArrayList<String>();
	private List<String> mLife6SDisTime = new ArrayList<String>();
	/**
	 * Raw checkTimeList and serviceTime timestamps gathered across all services and then
	 * de-duplicated; they are rebuilt from scratch on every life6s parse.
	 */
	private List<Long> mLife6SList1 = new ArrayList<Long>();
	private List<Long> mLife6SList2 = new ArrayList<Long>();
	/**
	 * Stays 0 when no device number is set; each parsed mobile response with a non-empty
	 * healthList adds 1 to it.
	 */
	private int mobileNum;

	// 请求码 1
	public final int requestcode_life6s = 1;
	// 请求码 2
	public final int requestcode_healthyfile = 2;
	// 显示对话框 0
	public final int show_Dialog = 0;
	// 取消对话框 1
	public final int dissmiss_Dialog = 1;
	// 显示已升色编码 2
	public final int show_Sambicg = 2;
	// 显示life6s问卷 3
	public final int show_Life6S = 3;
	// 显示健康档案 4
	public final int show_healthyfile = 4;
	// 显示专家评估 5
	public final int show_expertassess = 5;
	// 显示expertfile 6
	public final int show_expertfile = 6;

	/**
	 * Runs on the main thread, so the Timer, the worker threads and the HTTP callbacks send a code
	 * here instead of touching views themselves; codes 0 and 1 toggle the loading dialog, and 2 to
	 * 6 each call one show method.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case show_Dialog:
				dialogOn(null);
				break;
			case dissmiss_Dialog:
				dialogOff();
				break;
			case show_Sambicg:
				showSAMBICG();
				break;
			case show_Life6S:
				showLife6s();
				break;
			case show_healthyfile:
				showHealthyFile();
				break;
			case show_expertassess:
				showExpertAssess();
				break;
			case show_expertfile:
				showExpertFile();
				break;
			default:
				break;
			}
		}

	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// initView must run before the fetch, because the SAMBICG parse updates the read-status
		// badge views that initView looks up.
		initView();
		// 加载已升色标号
		getSAMBICGfromUrl();
	}

	/**
	 * Each show method hides the other four containers and shows its own, then disables only its
	 * own tab button so the disabled state marks the selected tab; this one also hides both title
	 * buttons.
	 */
	private void showSAMBICG() {
		text_title.setText(R.string.sambicg);
		layout_life6s.setVisibility(View.GONE);
		layout_healthyfile.setVisibility(View.GONE);
		layout_expertassess.setVisibility(View.GONE);
		layout_expertfile.setVisibility(View.GONE);
		btn_tishi.setVisibility(View.GONE);
		btn_add.setVisibility(View.GONE);
		layout_sambicg.setVisibility(View.VISIBLE);
		btn_sambigc.setEnabled(false);
		btn_life6s.setEnabled(true);
		btn_healthyfile.setEnabled(true);
		btn_expertassess.setEnabled(true);
		btn_expertfile.setEnabled(true);
	}

	/**
	 * The hint button is visible only on this panel; in onClick it opens the life6s hint dialog.
	 */
	private void showLife6s() {
		text_title.setText(R.string.life6s);
		layout_sambicg.setVisibility(View.GONE);
		layout_healthyfile.setVisibility(View.GONE);
		layout_expertassess.setVisibility(View.GONE);
		layout_expertfile.setVisibility(View.GONE);
		btn_add.setVisibility(View.GONE);
		btn_tishi.setVisibility(View.VISIBLE);
		layout_life6s.setVisibility(View.VISIBLE);
		btn_sambigc.setEnabled(true);
		btn_life6s.setEnabled(false);
		btn_healthyfile.setEnabled(true);
		btn_expertassess.setEnabled(true);
		btn_expertfile.setEnabled(true);
	}

	/**
	 * The add button is visible only on this panel; it opens the upload screen, and returning from
	 * that screen refetches healthy-file data.
	 */
	private void showHealthyFile() {
		text_title.setText(R.string.healthyfile);
		layout_sambicg.setVisibility(View.GONE);
		layout_life6s.setVisibility(View.GONE);
		layout_expertassess.setVisibility(View.GONE);
		layout_expertfile.setVisibility(View.GONE);
		btn_tishi.setVisibility(View.GONE);
		btn_add.setVisibility(View.VISIBLE);
		layout_healthyfile.setVisibility(View.VISIBLE);
		btn_sambigc.setEnabled(true);
		btn_life6s.setEnabled(true);
		btn_healthyfile.setEnabled(false);
		btn_expertassess.setEnabled(true);
		btn_expertfile.setEnabled(true);
	}

	private void showExpertAssess() {
		text_title.setText(R.string.expertassess);
		layout_sambicg.setVisibility(View.GONE);
		layout_life6s.setVisibility(View.GONE);
		layout_healthyfile.setVisibility(View.GONE);
		layout_expertfile.setVisibility(View.GONE);
		btn_tishi.setVisibility(View.GONE);
		btn_add.setVisibility(View.GONE);
		layout_expertassess.setVisibility(View.VISIBLE);
		btn_sambigc.setEnabled(true);
		btn_life6s.setEnabled(true);
		btn_healthyfile.setEnabled(true);
		btn_expertassess.setEnabled(false);
		btn_expertfile.setEnabled(true);
		// A new adapter is built on every show, over the shared mExpertAssessInfos list;
		// onItemClick reads clicked rows from this adapter, so it has to exist before the list can
		// be tapped.
		mExpertAssessAdapter = new MyExpertAssessAdapter(mExpertAssessInfos,
				getApplicationContext());
		listView_expertassess.setAdapter(mExpertAssessAdapter);
		listView_expertassess.setEmptyView(emptyView_expertassess);
	}

	private void showExpertFile() {
		text_title.setText(R.string.expertfile);
		layout_sambicg.setVisibility(View.GONE);
		layout_life6s.setVisibility(View.GONE);
		layout_healthyfile.setVisibility(View.GONE);
		layout_expertassess.setVisibility(View.GONE);
		btn_tishi.setVisibility(View.GONE);
		btn_add.setVisibility(View.GONE);
		layout_expertfile.setVisibility(View.VISIBLE);
		btn_sambigc.setEnabled(true);
		btn_life6s.setEnabled(true);
		btn_healthyfile.setEnabled(true);
		btn_expertassess.setEnabled(true);
		btn_expertfile.setEnabled(false);
		// The adapter is rebuilt over mExpertFileInfos, which initExpertFileListView has already
		// sorted and de-duplicated before it posts this show.
		mExpertFileAdapter = new MyExpertFileAdapter(mExpertFileInfos,
				getApplicationContext());
		listView_expertfile.setAdapter(mExpertFileAdapter);
		listView_expertfile.setEmptyView(emptyView_expertfile);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// The layout must be set before any findViewById call below, or every lookup would return
		// null.
		setContentView(R.layout.activity_healthy);
		MyApplication.getInstance().addActivity(this);
		// The user id is read once here; every cached row is tagged with this value when saved and
		// filtered by it when listed.
		userId = UserModel.getInstance().getUserId();
		loginName = UserModel.getInstance().getLoginName();
		btn_back = (ImageView) findViewById(R.id.back_title);
		text_title = (TextView) findViewById(R.id.content_title);
		btn_add = (ImageView) findViewById(R.id.add_title);
		btn_tishi = (ImageView) findViewById(R.id.tishi_title);
		btn_sambigc = (TextView) findViewById(R.id.sambicg_healthy);
		btn_life6s = (TextView) findViewById(R.id.life6s_healthy);
		btn_healthyfile = (TextView) findViewById(R.id.healthyfile_healthy);
		btn_expertassess = (TextView) findViewById(R.id.expertassess_healthy);
		btn_expertfile = (TextView) findViewById(R.id.expertfile_healthy);
		layout_sambicg = (LinearLayout) findViewById(R.id.container_sambicg);
		btn_gene = (RelativeLayout) findViewById(R.id.gene_sambicg);
		btn_function = (RelativeLayout) findViewById(R.id.function_sambicg);
		btn_previewreport = (RelativeLayout) findViewById(R.id.previewreport_sambicg);
		btn_compositereport = (RelativeLayout) findViewById(R.id.compositereport_sambicg);
		wenjuan_sambicg = (RelativeLayout) findViewById(R.id.wenjuan_sambicg);
		yidong_sambicg = (RelativeLayout) findViewById(R.id.yidong_sambicg);
		image_geneReadStatus = (ImageView) findViewById(R.id.gene_readStatus);
		image_functionReadStatus = (ImageView) findViewById(R.id.function_readStatus);
		image_compositereportReadStatus = (ImageView) findViewById(R.id.compositereport_readStatus);
		layout_life6s = (LinearLayout) findViewById(R.id.container_life6s);
		viewPager_life6s = (ViewPager) findViewById(R.id.viewpager_life6s);
		text_date = (TextView) findViewById(R.id.date_life6s);
		layout_healthyfile = (LinearLayout) findViewById(R.id.container_healthyfile);
		btn_classifyFile = (TextView) findViewById(R.id.classifyFile_healthyFile);
		btn_allFile = (TextView) findViewById(R.id.allFile_healthyFile);
		image_line = (ImageView) findViewById(R.id.line_healthyFile);
		viewPager_healthyFile = (ViewPager) findViewById(R.id.viewPager_healthyFile);
		layout_expertassess = (RelativeLayout) findViewById(R.id.container_expertassess);
		emptyView_expertassess = (ImageView) findViewById(R.id.emptyView_expertassess);
		listView_expertassess = (ListView) findViewById(R.id.lv_expertassess);
		// Both lists use this activity as their item listener; onItemClick tells them apart by the
		// parent view's id.
		listView_expertassess.setOnItemClickListener(this);
		layout_expertfile = (RelativeLayout) findViewById(R.id.container_expertfile);
		emptyView_expertfile = (ImageView) findViewById(R.id.emptyView_expertfile);
		listView_expertfile = (ListView) findViewById(R.id.lv_expertfile);
		listView_expertfile.setOnItemClickListener(this);

		// add listener
		btn_sambigc.setOnClickListener(this);
		btn_life6s.setOnClickListener(this);
		btn_healthyfile.setOnClickListener(this);
		btn_expertassess.setOnClickListener(this);
		btn_expertfile.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_tishi.setOnClickListener(this);
		// SAMBICG
		btn_compositereport.setOnClickListener(this);
		btn_function.setOnClickListener(this);
		btn_gene.setOnClickListener(this);
		btn_previewreport.setOnClickListener(this);
		wenjuan_sambicg.setOnClickListener(this);
		yidong_sambicg.setOnClickListener(this);

		// Sent as a message rather than called directly, so the SAMBICG panel is shown when the
		// main loop handles it after onCreate has returned.
		handler.sendEmptyMessage(show_Sambicg);
	}

	/**
	 * 获取已升色数据信息
	 */
	private void getSAMBICGfromUrl() {
		// An APN type of -1 is treated as offline: only a toast is shown, and no dialog or fetch
		// is started.
		int net_type = MyApplication.getAPNType(this);
		if (net_type == -1) {
			showToast(R.string.net_not_work);
		} else {
			// 加载数据
			handler.sendEmptyMessage(show_Dialog);
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// 请求 SAMBICG 网络数据
					getSambicgDataFromUrl();
				}
			};
			// The task runs once, one second later, on the Timer's own thread, so
			// getSambicgDataFromUrl is started off the main thread.
			timer.schedule(task, 1000);
		}
	}

	/**
	 * 获取移动健康信息
	 */
	protected void getMobileDataFromUrl() {
		int net_type = MyApplication.getAPNType(this);
		if (net_type == -1) {
			CustomToast.makeText(this, R.string.net_not_work, 3500L).show();
		} else {
			// A device number that is null, empty or the literal text "null" counts as missing:
			// mobileNum is reset to 0 and no request is sent.
			if (null == UserModel.getInstance().getDeviceNum()
					|| "".equals(UserModel.getInstance().getDeviceNum())
					|| "null".equals(UserModel.getInstance().getDeviceNum())) {
				mobileNum = 0;
			} else {
				// Asks for the first page of 10 mobile health records for this device number.
				AjaxParams params = new AjaxParams();
				params.put("devicesn", UserModel.getInstance().getDeviceNum());
				params.put("page", "1");
				params.put("size", "10");

				MyFinalHttp.getInstance().get(
						HttpTools.yidongyiliao_yiling,
						params, new AjaxCallBack<Object>() {
							@Override
							public void onSuccess(Object response) {
								super.onSuccess(response);
								// Every callback first checks that this activity still exists, so
								// nothing touches its views or handler after it has gone.
								if (GlobalTools.isActivityExistence(HealthyActivity.this)) {
									// 解析JSON
									initMobileDB(response);
									handler.sendEmptyMessage(dissmiss_Dialog);
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								if (GlobalTools.isActivityExistence(HealthyActivity.this)) {
									// 报错提示
									ToastTools.toastException(t,
											getApplicationContext());
									// 取消对话框
									handler.sendEmptyMessage(dissmiss_Dialog);
								}
							}
						});
			}
		}
	}

	/**
	 * 初始化mobile
	 * 
	 * @param response
	 */
	protected void initMobileDB(Object response) {
		try {
			// A missing key or a malformed body throws JSONException, which is only logged, and
			// mobileNum stays as it was.
			JSONObject json = new JSONObject(response.toString());
			int status = json.getInt("status");
			if (status == 0) {
				json = json.getJSONObject("data");
				if (null != json) {
					JSONArray jsonArray = json.getJSONArray("healthList");
					if (jsonArray.length() > 0) {
						// Any non-empty list adds exactly 1, not its length; for example, a
						// healthList of 3 entries moves mobileNum from 0 to 1.
						mobileNum++;
					}
				}
			} else {
				return;
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initMobileDB()", e);
		}
	}

	/**
	 * 加载网络 SAMBICG 数据
	 */
	protected void getSambicgDataFromUrl() {
		// The callback dismisses the dialog first, so a null result still clears it; in that case
		// neither the cache nor the badges change.
		HttpTools.UserIdUpdateTime(HttpTools.sambicg_yiling, 1,
				"updateTime_SAMBICG", new HttpTools.onGetResultListener() {
					@Override
					public void getResult(Object object) {
						if (GlobalTools.isActivityExistence(HealthyActivity.this)) {
							// 取消对话框
							handler.sendEmptyMessage(dissmiss_Dialog);
							if (null != object) {
								// 获取到数据列表，并将数据存入数据库
								initSAMBICGDB(object.toString());
							}
						}
					}
				});
	}

	/**
	 * 数据库中已升色编码缓存处理
	 * 
	 * @param response
	 */
	protected void initSAMBICGDB(String response) {
		// Expects an object holding an "apply" string and an "examinHealth" array; a missing key
		// ends the parse, but rows saved before the failure stay in the cache.
		try {
			JSONObject json = new JSONObject(response);
			mTijianWenjuan = json.getString("apply");
			// A snapshot of the cache taken before the loop; it decides whether an incoming id
			// must be deleted before it is saved.
			List<SambicgInfo> infos = mFinalDb.findAll(SambicgInfo.class);
			JSONArray array = json.getJSONArray("examinHealth");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				String id = jsonObject.getString("id");
				String createName = jsonObject.getString("createName");
				String createDate = jsonObject.getString("createDate");
				String updateName = jsonObject.getString("updateName");
				String updateDate = jsonObject.getString("updateDate");
				String title = jsonObject.getString("title");
				String type = jsonObject.getString("type");
				String url = jsonObject.getString("url");
				String uploadName = jsonObject.getString("uploadName");
				String memId = jsonObject.getString("memId");
				String remark = jsonObject.getString("remark");
				String isDelete = jsonObject.getString("isdelete");
				// 判断是否删除
				if ("1".equals(isDelete)) {
					// Rows flagged with isdelete "1" are removed from the cache by id and never
					// saved.
					mFinalDb.deleteById(SambicgInfo.class, id);
				} else {
					SambicgInfo info = new SambicgInfo();
					info.setCreateDate(createDate);
					info.setCreateName(createName);
					info.setId(id);
					info.setUserId(userId);
					info.setMemId(memId);
					info.setRemark(remark);
					info.setTitle(title);
					info.setType(type);
					info.setUpdateDate(updateDate);
					info.setUpdateName(updateName);
					info.setUploadName(uploadName);
					info.setUrl(url);
					// Every saved row is marked with read status 1, which makes its badge show; a
					// row that is sent again therefore returns to 1 even if notData had set it to
					// 2.
					info.setReadStatus(1);
					info.setIsDelete(isDelete);
					// Deleting any cached row with the same id before saving makes the save act as
					// a replace; an id that was not in the snapshot is simply saved.
					for (int j = 0; j < infos.size(); j++) {
						if (info.getId().equals(infos.get(j).getId())) {
							mFinalDb.deleteById(SambicgInfo.class, info.getId());
						}
					}
					mFinalDb.save(info);
				}
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initSAMBICGDB()", e);
		}
		// Runs even after a parse error, so the badges always reflect whatever the cache holds at
		// that point.
		initSAMBICGNewImage();
	}

	/**
	 * 已升色新消息提示
	 */
	private void initSAMBICGNewImage() {
		// Only this user's rows count, because the cache can hold rows saved for other user ids.
		List<SambicgInfo> infos1 = mFinalDb.findAll(SambicgInfo.class);
		List<SambicgInfo> infos = new ArrayList<SambicgInfo>();
		for (int i = 0; i < infos1.size(); i++) {
			SambicgInfo info = infos1.get(i);
			if (info.getUserId().equals(userId)) {
				infos.add(info);
			}
		}
		for (int i = 0; i < infos.size(); i++) {
			SambicgInfo info = infos.get(i);
			String type = info.getType();
			// A badge is only ever made visible here, never hidden; onClick hides it when its
			// entry is tapped, and the type is matched by substring in a fixed order.
			if (info.getReadStatus() == 1) {
				if (type.contains("基因报告")) {
					image_geneReadStatus.setVisibility(View.VISIBLE);
				} else if (type.contains("功能医学报告")) {
					image_functionReadStatus.setVisibility(View.VISIBLE);
				} else if (type.contains("SAMBICG综合评估报告表")) {
					image_compositereportReadStatus.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 点击预览界面
	 * 
	 * @param type
	 */
	public void notData(String type) {
		// 跳转到二级界面
		List<SambicgInfo> list = new ArrayList<SambicgInfo>();
		// Collects this user's rows whose type contains the given text, skipping null rows and
		// empty types, and marks each one as read.
		List<SambicgInfo> infos = mFinalDb.findAll(SambicgInfo.class);
		for (int i = 0; i < infos.size(); i++) {
			SambicgInfo info = infos.get(i);
			if (null != info) {
				String type1 = info.getType();
				if (!TextUtils.isEmpty(type1) && !TextUtils.isEmpty(userId)) {
					if (type1.contains(type) && userId.equals(info.getUserId())) {
						// The change is made only on the loaded object; the delete-and-save below
						// is what writes read status 2 back to the cache.
						info.setReadStatus(2);
						list.add(info);
					}
				}
			}
		}
		for (int i = 0; i < list.size(); i++) {
			SambicgInfo info = list.get(i);
			mFinalDb.deleteById(SambicgInfo.class, info.getId());
			mFinalDb.save(info);
		}
		// With at least one match it opens the second-level screen, passing the type under the key
		// of that screen's simple class name; with no match it shows a "no data" toast.
		if (list.size() > 0) {
			Intent intent = new Intent(HealthyActivity.this,
					SambicgSecondeActivity.class);
			intent.putExtra(SambicgSecondeActivity.class.getSimpleName(), type);
			startActivity(intent);
		} else {
			showToast("暂无数据");
		}
	}

	/**
	 * Does the same as notData but without the null and empty checks; a row with a null type or a
	 * null userId field would throw here.
	 */
	public void sambicgNotData(String type) {
		List<SambicgInfo> list = new ArrayList<SambicgInfo>();
		List<SambicgInfo> infos = mFinalDb.findAll(SambicgInfo.class);
		for (int i = 0; i < infos.size(); i++) {
			SambicgInfo info = infos.get(i);
			String type1 = infos.get(i).getType();
			if (type1.contains(type)
					&& userId.equals(infos.get(i).getUserId())) {
				info.setReadStatus(2);
				list.add(info);
			}
		}

		for (int i = 0; i < list.size(); i++) {
			SambicgInfo info = list.get(i);
			mFinalDb.deleteById(SambicgInfo.class, info.getId());
			mFinalDb.save(info);
		}
		if (list.size() > 0) {
			Intent intent = new Intent(HealthyActivity.this,
					SambicgFourthActivity.class);
			// The extra is always the fixed composite-report type text, whatever type was passed
			// in.
			intent.putExtra(SambicgFourthActivity.class.getSimpleName(),
					"SAMBICG综合评估报告表");
			startActivity(intent);
		} else {
			showToast("暂无数据");
		}
	}

	/**
	 * 与服务器交互获取life6s的问卷
	 */
	public void getLife6sDataFromUrl() {
		// Always asks for service type 1 with update time 0, with no offline check; a failure is
		// reported only as a toast.
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		params.put("serviceAttr", "1");
		params.put("updateTime", "0");

		MyFinalHttp.getInstance().get(HttpTools.life6s_yiling, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object response) {
						super.onSuccess(response);
						// 判断页面是否还存在
						if (GlobalTools.isActivityExistence(HealthyActivity.this)) {
							// 解析JSON
							initLife6SList(response.toString());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// 判断页面是否还存在
						if (GlobalTools.isActivityExistence(HealthyActivity.this)) {
							// 报错提示
							ToastTools.toastException(t,
									getApplicationContext());
						}
					}
				});
	}

	/**
	 * 数据库中life6s列表缓存处理
	 * 
	 * @param response
	 */
	protected void initLife6SList(String response) {
		// The flag is set before parsing, so even a response with a non-zero status makes later
		// clicks only re-show the panel instead of fetching again.
		flag_life6s = true;
		mLife6SList1.clear();
		mLife6SList2.clear();
		mLife6SDisTime.clear();
		mLife6SList.clear();
		mLife6SListed.clear();
		try {
			JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
			// Both the outer status and the status inside "data" must be 0; either early return
			// skips the show_Life6S message, so this call leaves the panel hidden, while a
			// JSONException still falls through to the show.
			if (status != 0) {
				return;
			}
			json = json.getJSONObject("data");
			status = json.getInt("status");
			if (status != 0) {
				return;
			}
			// Timestamps from all services are flattened into the two raw lists before any
			// de-duplication.
			JSONArray array = json.getJSONArray("memAttenServiceList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				JSONObject jsonObject1 = jsonObject.getJSONObject("dateTimes");
				JSONArray array1 = jsonObject1.getJSONArray("checkTimeList");
				for (int j = 0; j < array1.length(); j++) {
					mLife6SList1.add(array1.getLong(j));
				}
				JSONArray array2 = jsonObject1.getJSONArray("serviceTime");
				for (int j = 0; j < array2.length(); j++) {
					mLife6SList2.add(array2.getLong(j));
				}
			}
			// Removes later duplicates and keeps the first occurrence; j walks backwards so that a
			// removal never shifts an index not yet checked, for example [5,7,5,7] becomes [5,7].
			for (int i = 0; i < mLife6SList1.size(); i++) {
				for (int j = mLife6SList1.size() - 1; j > i; j--) {
					if (mLife6SList1.get(i).equals(mLife6SList1.get(j))) {
						mLife6SList1.remove(j);
					}
				}
			}
			for (int i = 0; i < mLife6SList2.size(); i++) {
				for (int j = mLife6SList2.size() - 1; j > i; j--) {
					if (mLife6SList2.get(i).equals(mLife6SList2.get(j))) {
						mLife6SList2.remove(j);
					}
				}
			}
			// Drops service timestamps that are already check timestamps; for example, checks
			// [100,200] and services [200,300] leave services as [300].
			mLife6SList2.removeAll(mLife6SList1);
			// Each timestamp is formatted with leading zeros, then one leading zero is stripped
			// from the month and the day, so a month of 03 becomes 3 and a day of 07 becomes 7,
			// while 10 and 20 are left unchanged.
			for (int i = 0; i < mLife6SList1.size(); i++) {
				String date = TimeTools.changeTampToDate("yyyy-MM-dd", ""
						+ mLife6SList1.get(i));
				String dates[] = date.split("-");
				String n = dates[0];
				String m = dates[1];
				String d = dates[2];
				if (m.startsWith("0")) {
					m = m.substring(1, 2);
				}
				if (d.startsWith("0")) {
					d = d.substring(1, 2);
				}
				String ymd = n + "-" + m + "-" + d;
				mLife6SListed.add(ymd);
			}
			// The same conversion is applied to the remaining service timestamps, for the second
			// day list.
			for (int i = 0; i < mLife6SList2.size(); i++) {
				String date = TimeTools.changeTampToDate("yyyy-MM-dd", ""
						+ mLife6SList2.get(i));
				String dates[] = date.split("-");
				String n = dates[0];
				String m = dates[1];
				String d = dates[2];
				if (m.startsWith("0")) {
					m = m.substring(1, 2);
				}
				if (d.startsWith("0")) {
					d = d.substring(1, 2);
				}
				String ymd = n + "-" + m + "-" + d;
				mLife6SList.add(ymd);
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initLife6SList()", e);
		}
		handler.sendEmptyMessage(show_Life6S);
	}

	/**
	 * 打开问卷的界面
	 */
	private void initLife6sViewPager() {
		mLife6SList.size();
		// Five calendar pages share the same three list objects; initLife6SList clears and refills
		// those objects in place rather than replacing them, so the pages are never handed a
		// different list.
		CalendarView[] views = new CalendarView[5];
		for (int i = 0; i < views.length; i++) {
			views[i] = new CalendarView(this, this, mLife6SListed, mLife6SList,
					mLife6SDisTime);
		}
		viewPagerAdapter = new CustomViewPagerAdapter<CalendarView>(views);
		viewPager_life6s.setAdapter(viewPagerAdapter);
		viewPager_life6s.setCurrentItem(498);
		viewPager_life6s.setOnPageChangeListener(new CalendarViewPagerLisenter(
				viewPagerAdapter));

	}

	@Override
	public void clickDate(CustomDate date) {
		// The clicked day is turned into a timestamp string and compared with the current time
		// divided by 1000; days later than now do nothing.
		String dateTamp = TimeTools.changeYMDToTamp(date.toString());
		long datemin = Long.parseLong(dateTamp);
		long datemins = TimeTools.getTimeTamp() / 1000;
		// First case: a day found in the checked list opens the questionnaire with service type 1,
		// whatever day it is.
		if (datemin <= datemins) {
			for (int i = 0; i < mLife6SListed.size(); i++) {
				if (date.toString().equals(mLife6SListed.get(i))) {
					getWebUrl(dateTamp);
					return;
				}
			}

			// Second case: a day found in the service list opens the same service-type-1 page, but
			// only when it is today.
			String todayTamp = TimeTools.changeYMDToTamp(TimeTools
					.getDate("yyyy-MM-dd"));
			for (int i = 0; i < mLife6SList.size(); i++) {
				if (date.toString().equals(mLife6SList.get(i))
						&& todayTamp.equals(dateTamp)) {
					getWebUrl(dateTamp);
					return;
				}
			}

			// Last case: today, when it is in neither list, opens the page with service type 4; a
			// past day found in neither list, or only in the service list, does nothing.
			if (todayTamp.equals(dateTamp)) {
				String url = HttpTools.dayimei_web + "userId=" + userId
						+ "&currDate=" + todayTamp + "&updateTime=0&serviceAttr=4";
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra(WebActivity.class.getSimpleName(), url);
				intent.putExtra(WebActivity.class.getSimpleName() + "1",
						"生活6S题目问卷");
				startActivityForResult(intent, requestcode_life6s);
			}
		}
	}

	/**
	 * Started for a result with the life6s request code, so returning from the page refetches
	 * life6s data in onActivityResult; the second extra, under the key with "1" appended, carries
	 * the page title.
	 */
	private void getWebUrl(String dateTamp) {
		String url = HttpTools.dayimei_web + "userId=" + userId + "&currDate="
				+ dateTamp + "&updateTime=0&serviceAttr=1";
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra(WebActivity.class.getSimpleName(), url);
		intent.putExtra(WebActivity.class.getSimpleName() + "1", "生活6S题目问卷");
		startActivityForResult(intent, requestcode_life6s);
	}

	@Override
	public void changeDate(CustomDate date) {

		// Pads months below 10 to two digits, so month 3 shows as year-03 and month 12 as year-12;
		// the day is not shown.
		if (date.getMonth() < 10) {
			text_date.setText(date.getYear() + "-0" + date.getMonth());
		} else {
			text_date.setText(date.getYear() + "-" + date.getMonth());
		}
	}

	private void initHealthyFileView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The indicator is a quarter of the screen wide and starts an eighth in, which puts its
		// center at a quarter of the width; on a 1080-pixel screen it is 270 pixels wide with a
		// 135-pixel margin.
		mScreenWidth = dm.widthPixels;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				mScreenWidth / 4, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(mScreenWidth / 8, 0, 0, 0);
		image_line.setLayoutParams(lp);
		texts_healthyFile[0] = btn_classifyFile;
		texts_healthyFile[1] = btn_allFile;
		for (int i = 0; i < texts_healthyFile.length; i++) {
			// The tag is the label's index, which the click handler passes straight to
			// setCurrentItem.
			texts_healthyFile[i].setTag(i);
			texts_healthyFile[i].setEnabled(true);
			texts_healthyFile[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager_healthyFile.setCurrentItem((Integer) v.getTag());
				}
			});
		}
		// Page 0 starts selected, so its label is disabled to match.
		texts_healthyFile[0].setEnabled(false);
		views_healthyFile.add(new ClassifyFragment());
		views_healthyFile.add(new AllFileFragment());
		mHealthyFileAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), views_healthyFile);
		viewPager_healthyFile.setAdapter(mHealthyFileAdapter);
		viewPager_healthyFile.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < texts_healthyFile.length; i++) {
					texts_healthyFile[i].setEnabled(true);
				}
				texts_healthyFile[position].setEnabled(false);
				// Slides from the last stored offset to the selected label's left edge in 100 ms;
				// fillAfter keeps the line where it ends, and the stored offset is updated right
				// after so the next slide starts from there.
				TranslateAnimation animation = new TranslateAnimation(
						mCurrentIndicatorLeft, texts_healthyFile[position]
								.getLeft(), 0, 0);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(100);
				animation.setFillAfter(true);
				image_line.startAnimation(animation);
				mCurrentIndicatorLeft = texts_healthyFile[position].getLeft();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 获取网络健康档案数据
	 */
	private void getHealthyFileDataFromUrl() {
		int net_type = MyApplication.getAPNType(this);
		// With a network it shows the dialog and fetches; offline it only shows the panel with
		// whatever the cache already holds.
		if (net_type != -1) {
			// 加载对话框
			handler.sendEmptyMessage(show_Dialog);
			HttpTools.UserIdUpdateTime(HttpTools.heathyFile_yiling, 1,
					"updateTime_healthyFile",
					new HttpTools.onGetResultListener() {
						@Override
						public void getResult(Object object) {
							if (GlobalTools.isActivityExistence(HealthyActivity.this)) {
								// 取消对话框
								handler.sendEmptyMessage(dissmiss_Dialog);
								// A null result dismisses the dialog but neither parses nor shows
								// the panel, and flag_healthyFile stays false, so the next tab
								// click tries again.
								if (null != object) {
									// 解析Object
									initHealthyFileDB(object.toString());
								}
							}
						}
					});
		} else {
			handler.sendEmptyMessage(show_healthyfile);
		}
	}

	/**
	 * 数据库中 healthyFile 缓存处理
	 * 
	 * @param response
	 */
	protected void initHealthyFileDB(String response) {
		// Expects a "health" array; rows flagged "1" are deleted, and the others are saved for the
		// current user.
		flag_healthyFile = true;
		try {
			JSONObject json = new JSONObject(response);
			JSONArray array = json.getJSONArray("health");
			List<HealthyFileInfo> infos = mFinalDb
					.findAll(HealthyFileInfo.class);

			for (int i = 0; i < array.length(); i++) {
				JSONObject json1 = array.getJSONObject(i);
				String id = json1.getString("id");
				String isdelete = json1.getString("isdelete");
				// 判断是否删除
				if ("1".equals(isdelete)) {
					mFinalDb.deleteById(HealthyFileInfo.class, id);
				} else {
					String createName = json1.getString("createName");
					String updateDate = json1.getString("updateDate");
					String checkContent = json1.getString("checkContent");
					String checkStatus = json1.getString("checkStatus");
					String checkUser = json1.getString("checkUser");
					String attachmentUrl = json1.getString("attachmentUrl");
					String healthType = json1.getString("healthType");
					// Only types that split into exactly two comma-separated parts are cached;
					// "a,b" is kept, "a" and "a,b,c" are skipped, and "a," is skipped too because
					// split drops trailing empty strings.
					if (healthType.split(",").length == 2) {
						HealthyFileInfo info = new HealthyFileInfo();
						info.setId(id);
						info.setCreateName(createName);
						info.setUpdateDate(updateDate);
						info.setCheckContent(checkContent);
						info.setCheckStatus(checkStatus);
						info.setCheckUser(checkUser);
						info.setAttachmentUrl(attachmentUrl);
						info.setHealthType(healthType);
						info.setUserId(userId);
						info.setIsDelete(isdelete);
						// Deleting the cached row with the same id before saving makes the save
						// act as a replace.
						for (int j = 0; j < infos.size(); j++) {
							if (infos.get(j).getId().equals(id)) {
								mFinalDb.deleteById(HealthyFileInfo.class, id);
							}
						}
						mFinalDb.save(info);
					}
				}
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initHealthyFileDB()", e);
		}
		// Any failure while refreshing the all-file page is only logged, so the panel is still
		// shown below.
		try {
			AllFileFragment allFileFragment = (AllFileFragment) mHealthyFileAdapter
					.getItem(1);
			// A page not created yet loads its list itself in onCreateView.
			if (allFileFragment.getView() != null) {
				allFileFragment.initListView();
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "initHealthyFileDB()", e);
		}
		handler.sendEmptyMessage(show_healthyfile);
	}

	/**
	 * 获取网络专家评估报告数据
	 */
	private void getExpertAssessDataFromUrl() {
		int net_type = MyApplication.getAPNType(this);
		// Offline, or when the result is null, the list is rebuilt from the cache alone.
		if (net_type == -1) {
			initExpertAssessListView();
		} else {
			// 加载对话框
			handler.sendEmptyMessage(show_Dialog);

			HttpTools.UserIdUpdateTime(HttpTools.heathyAssess_yiling, 1,
					"updateTime_expertAssess",
					new HttpTools.onGetResultListener() {
						@Override
						public void getResult(Object object) {
							if (GlobalTools.isActivityExistence(HealthyActivity.this)) {
								// 取消对话框
								handler.sendEmptyMessage(dissmiss_Dialog);
								if (null == object) {
									initExpertAssessListView();
								} else {
									// 解析Object
									initExpertAssessDB(object.toString());
								}
							}
						}
					});
		}
	}

	/**
	 * 数据库中expertassess列表缓存处理
	 * 
	 * @param response
	 */
	protected void initExpertAssessDB(String response) {
		flag_expertAssess = true;
		try {
			JSONObject json = new JSONObject(response);
			JSONArray array = json.getJSONArray("expertReviews");
			List<ExpertAssessInfo> infos = mFinalDb
					.findAll(ExpertAssessInfo.class);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject1 = array.getJSONObject(i);
				String id = jsonObject1.getString("id");
				String createName = jsonObject1.getString("createName");
				String createDate = jsonObject1.getString("createDate");
				String memberId = jsonObject1.getString("memberId");
				// The server's riskName and interName values are stored through the riskId and
				// interId setters.
				String riskId = jsonObject1.getString("riskName");
				String interId = jsonObject1.getString("interName");
				String result = jsonObject1.getString("result");
				String expert = jsonObject1.getString("expert");
				String recordName = jsonObject1.getString("recordName");
				String content = jsonObject1.getString("content");
				String isDelete = jsonObject1.getString("isDelete");
				// 判断是否删除
				if ("1".equals(isDelete)) {
					mFinalDb.deleteById(ExpertAssessInfo.class, id);
				} else {
					ExpertAssessInfo info = new ExpertAssessInfo();
					info.setId(id);
					info.setCreateName(createName);
					info.setCreateDate(createDate);
					info.setMemberId(memberId);
					info.setRiskId(riskId);
					info.setInterId(interId);
					info.setResult(result);
					info.setExpert(expert);
					info.setUserId(userId);
					info.setContent(content);
					info.setRecordName(recordName);
					info.setIsDelete(isDelete);
					for (int j = 0; j < infos.size(); j++) {
						if (infos.get(j).getId().equals(id)) {
							mFinalDb.deleteById(ExpertAssessInfo.class, id);
						}
					}
					mFinalDb.save(info);
				}
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initExpertAssessDB()", e);
		}
		// Runs even after a parse error, so the list always shows the cached rows.
		initExpertAssessListView();
	}

	/**
	 * 列表显示专家评估信息
	 */
	private void initExpertAssessListView() {
		// Cache reads and sorting run on a new thread; the finished list is posted back to the
		// main thread, where the shared list and the adapter are changed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<ExpertAssessInfo> sorted = new ArrayList<ExpertAssessInfo>();
				List<ExpertAssessInfo> infos1 = mFinalDb
						.findAll(ExpertAssessInfo.class);
				List<ExpertAssessInfo> infos = new ArrayList<ExpertAssessInfo>();
				for (int i = 0; i < infos1.size(); i++) {
					// Only rows saved for the current user id are listed.
					if (userId.equals(infos1.get(i).getUserId())) {
						infos.add(infos1.get(i));
					}
				}
				// infos2 keeps every one of this user's rows, while infos is reduced below to one
				// row per day and serves only to find the distinct days.
				List<ExpertAssessInfo> infos2 = new ArrayList<ExpertAssessInfo>();
				infos2.addAll(infos);
				// The day is the part of createDate before the first space; later rows with the
				// same day are removed, working backwards so indexes stay valid.
				for (int i = 0; i < infos.size() - 1; i++) {
					String date1 = infos.get(i).getCreateDate().split(" ")[0];
					for (int j = infos.size() - 1; j > i; j--) {
						String date2 = infos.get(j).getCreateDate()
								.split(" ")[0];
						if (date1.equals(date2)) {
							infos.remove(j);
						}
					}
				}
				// Each distinct day is converted to a timestamp so the days can be ordered
				// numerically.
				long[] dates = new long[infos.size()];
				for (int i = 0; i < infos.size(); i++) {
					dates[i] = Long.parseLong(TimeTools.changeYMDToTamp(infos.get(i)
							.getCreateDate().split(" ")[0]));
				}
				// Swaps whenever an earlier slot holds a smaller value, leaving the timestamps in
				// descending order, newest day first.
				for (int i = 0; i < dates.length - 1; i++) {
					for (int j = i + 1; j < dates.length; j++) {
						if (dates[i] < dates[j]) {
							long temp = dates[i];
							dates[i] = dates[j];
							dates[j] = temp;
						}
					}
				}
				// For each day, newest first, all rows of that day are appended in cache order;
				// for example, rows on days A, B and A, with B newer, come out as B, A, A. A row
				// is included only if formatting its day's timestamp gives back its createDate day
				// text exactly.
				for (int i = 0; i < dates.length; i++) {
					String date = TimeTools.changeTampToDate("yyyy-MM-dd", ""
							+ dates[i]);
					for (int j = 0; j < infos2.size(); j++) {
						String date1 = infos2.get(j).getCreateDate()
								.split(" ")[0];
						if (date.equals(date1)) {
							sorted.add(infos2.get(j));
						}
					}
				}
				// The shared list is replaced and the panel shown only on the main thread, so the
				// adapter is never changed from the worker thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mExpertAssessInfos.clear();
						mExpertAssessInfos.addAll(sorted);
						showExpertAssess();
					}
				});
			}
		}).start();

	}

	/**
	 * 与服务器交互获取expertfile
	 */
	private void getExpertFileDataFromUrl() {
		int net_type = MyApplication.getAPNType(this);
		if (net_type == -1) {
			initExpertFileListView();
		} else {
			// 加载对话框
			handler.sendEmptyMessage(show_Dialog);
			HttpTools.UserIdUpdateTime(HttpTools.expertFile_yiling, 1,
					"updateTime_expertFile",
					new HttpTools.onGetResultListener() {
						@Override
						public void getResult(Object object) {
							if (GlobalTools.isActivityExistence(HealthyActivity.this)) {
								// 取消对话框
								handler.sendEmptyMessage(dissmiss_Dialog);
								if (null == object) {
									initExpertFileListView();
								} else {
									// 解析
									initExpertFileDB(object.toString());
								}
							}
						}
					});
		}
	}

	/**
	 * 数据库中expertfile列表缓存处理
	 * 
	 * @param response
	 */
	protected void initExpertFileDB(final String response) {
		flag_expertFile = true;
		// Parsing and cache writes run on a new thread; every entry is saved, since this response
		// has no delete flag, and the list is then rebuilt on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray jsonArray = jsonObject.getJSONArray("doctors");
					List<ExpertFileInfo> infos = mFinalDb
							.findAll(ExpertFileInfo.class);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						String id = json.getString("id");
						String name = json.getString("name");
						String type = json.getString("type");
						String bigurl = json.getString("bigurl");
						String smallurl = json.getString("smallurl");
						String area = json.getString("area");
						String speciality = json.getString("speciality");
						String introduction = json.getString("introduction");
						String title = json.getString("title");
						String description = json.getString("description");
						String remark = json.getString("remark");
						String ordernum = json.getString("ordernum");
						ExpertFileInfo info = new ExpertFileInfo();
						info.setId(id);
						info.setName(name);
						info.setType(type);
						info.setTitle(title);
						info.setSmallUrl(smallurl);
						info.setBigurl(bigurl);
						info.setIntroduction(introduction);
						info.setDescription(description);
						info.setArea(area);
						info.setSpeciality(speciality);
						info.setRemark(remark);
						info.setOrdernum(ordernum);
						// Deleting the cached row with the same id before saving makes the save
						// act as a replace.
						for (int j = 0; j < infos.size(); j++) {
							if (infos.get(j).getId().equals(id)) {
								mFinalDb.deleteById(ExpertFileInfo.class, id);
							}
						}
						mFinalDb.save(info);
					}
				} catch (JSONException e) {
					DebugLog.e(TAG, "initExpertFileDB()", e);
				}
				// Posted even after a parse error, so the list still shows whatever the cache
				// holds.
				handler.post(new Runnable() {
					@Override
					public void run() {
						initExpertFileListView();
					}
				});
			}
		}).start();
	}

	/**
	 * 显示专家档案列表信息
	 */
	protected void initExpertFileListView() {
		// The shared list is cleared first and rebuilt from the whole cache; rows are not filtered
		// by user id.
		mExpertFileInfos.clear();
		List<ExpertFileInfo> infos = new ArrayList<ExpertFileInfo>();
		List<ExpertFileInfo> userlist = new ArrayList<ExpertFileInfo>();
		infos.addAll(mFinalDb.findAll(ExpertFileInfo.class));
		for (int i = 0; i < infos.size(); i++) {
			// Only rows of type "2" are listed.
			if (infos.get(i).getType().equals("2")) {
				userlist.add(infos.get(i));
			}
		}
		long[] ordernums = new long[userlist.size()];
		for (int i = 0; i < userlist.size(); i++) {
			// ordernum must be numeric text; anything else throws NumberFormatException, which is
			// not caught here.
			ordernums[i] = Long.parseLong(userlist.get(i).getOrdernum());
		}
		// Swaps whenever an earlier slot holds a larger value, leaving the order numbers in
		// ascending order.
		for (int i = 0; i < ordernums.length - 1; i++) {
			for (int j = i + 1; j < ordernums.length; j++) {
				if (ordernums[i] > ordernums[j]) {
					long temp = ordernums[i];
					ordernums[i] = ordernums[j];
					ordernums[j] = temp;
				}
			}
		}
		// For each sorted number, every row with that number is appended, so equal numbers add
		// rows more than once; two rows both numbered 3 give [3,3] and four entries.
		for (int i = 0; i < ordernums.length; i++) {
			for (int j = 0; j < userlist.size(); j++) {
				long orderNum = ordernums[i];
				long zhizhen = Long.parseLong(userlist.get(j).getOrdernum());
				if (zhizhen == orderNum) {
					mExpertFileInfos.add(userlist.get(j));
				}
			}
		}
		// Removes later rows with an id already in the list, keeping the first; in the example
		// above the four entries drop back to two.
		for (int i = 0; i < mExpertFileInfos.size() - 1; i++) {
			for (int j = mExpertFileInfos.size() - 1; j > i; j--) {
				if (mExpertFileInfos.get(i).getId()
						.equals(mExpertFileInfos.get(j).getId())) {
					mExpertFileInfos.remove(j);
				}
			}
		}
		// Shown through the handler, which also rebuilds the adapter over this list.
		handler.sendEmptyMessage(show_expertfile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 已升色编码
		 */
		case R.id.sambicg_healthy:
			handler.sendEmptyMessage(show_Sambicg);
			break;
		/**
		 * Life6s问卷
		 */
		case R.id.life6s_healthy:
			// On the first click the request goes out and the pager is built at once; the panel
			// itself appears only when the parse sends show_Life6S.
			if (!flag_life6s) {
				// 与服务器交互 获取列表信息
				getLife6sDataFromUrl();
				initLife6sViewPager();
			} else {
				handler.sendEmptyMessage(show_Life6S);
			}
			break;
		/**
		 * 健康档案
		 */
		case R.id.healthyfile_healthy:
			if (!flag_healthyFile) {
				// ViewPager的展示
				if (mHealthyFileAdapter == null) {
					initHealthyFileView();
				}
				// 请求网络数据，存入数据库
				getHealthyFileDataFromUrl();
			} else {
				handler.sendEmptyMessage(show_healthyfile);
			}
			break;
		/**
		 * 专家评估报告
		 */
		case R.id.expertassess_healthy:
			if (!flag_expertAssess) {
				getExpertAssessDataFromUrl();
			} else {
				handler.sendEmptyMessage(show_expertassess);
			}
			break;
		/**
		 * 专家档案
		 */
		case R.id.expertfile_healthy:
			if (!flag_expertFile) {
				getExpertFileDataFromUrl();
			} else {
				handler.sendEmptyMessage(show_expertfile);
			}
			break;

		// 问卷点击事件
		case R.id.wenjuan_sambicg:
			// A null value means the SAMBICG parse has not succeeded yet; null and any value other
			// than "0" both show the same toast.
			if (mTijianWenjuan != null) {
				if (mTijianWenjuan.equals("0")) {
					Intent intent1 = new Intent(this, WebActivity.class);
					// The questionnaire address joins the configured base, the login name and
					// today's date in year-month-day form.
					String url = MyApplication.getInstance().getConfig().getWenjuanUrl() + "/Pages/QuesList.aspx?custid="
							+ loginName
							+ "&checkupdate="
							+ TimeTools.getDate("yyyy-MM-dd");
					intent1.putExtra(WebActivity.class.getSimpleName(), url);
					intent1.putExtra(WebActivity.class.getSimpleName() + "1",
							"体检问卷");
					startActivity(intent1);
				} else {
					showToast("暂无体检问卷可以填写");
				}
			} else {
				showToast("暂无体检问卷可以填写");
			}
			break;
		/**
		 * 移动健康
		 */
		case R.id.yidong_sambicg:
			Intent in = new Intent(HealthyActivity.this,
					MobileUserActivity.class);
			startActivity(in);
			break;
		/**
		 * 基因报告
		 */

		case R.id.gene_sambicg:
			// The badge is hidden before notData runs, so it stays hidden even when the toast
			// reports that there is no data.
			image_geneReadStatus.setVisibility(View.GONE);
			notData("基因报告");
			break;
		/**
		 * 功能医学报告
		 */
		case R.id.function_sambicg:
			image_functionReadStatus.setVisibility(View.GONE);
			notData("功能医学报告");
			break;
		/**
		 * 预检报告
		 */
		case R.id.previewreport_sambicg:
			Intent intent2 = new Intent(this, WebActivity.class);

			String urls1 = MyApplication.getInstance().getConfig().getWenjuanUrl() + "/Pages/ReportView.aspx?custid="
					+ loginName;
			intent2.putExtra(WebActivity.class.getSimpleName(), urls1);
			intent2.putExtra(WebActivity.class.getSimpleName() + "1", "预检报告");
			startActivity(intent2);

			break;
		/**
		 * 综合性报告
		 */
		case R.id.compositereport_sambicg:
			image_compositereportReadStatus.setVisibility(View.GONE);
			sambicgNotData("SAMBICG综合评估报告表");
			break;
		case R.id.back_title:
			finish();
			break;
		// Opened for a result with the healthy-file request code, so returning from it refetches
		// healthy-file data.
		case R.id.add_title:
			Intent intent = new Intent(HealthyActivity.this,
					HealthyFileUpLoadActivity.class);
			startActivityForResult(intent, requestcode_healthyfile);
			break;
		case R.id.tishi_title:
			DialogManager.getInstance().showLife6sTishiDialog(
					HealthyActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, cancel included, triggers a refetch for the matching request code.
		if (requestCode == requestcode_healthyfile) {
			getHealthyFileDataFromUrl();
		} else if (requestCode == requestcode_life6s) {
			// The pager is not rebuilt here; the parse refills the same list objects the calendar
			// pages were built with.
			getLife6sDataFromUrl();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked row is read from the current adapter and passed as a Serializable extra,
		// keyed by the detail screen's simple class name.
		switch (parent.getId()) {
		case R.id.lv_expertassess:
			ExpertAssessInfo info = mExpertAssessAdapter
					.getItem(position);
			Intent intent = new Intent(this, DetailExpertAssessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(DetailExpertAssessActivity.class
					.getSimpleName(), info);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.lv_expertfile:
			ExpertFileInfo info1 = mExpertFileAdapter
					.getItem(position);
			Intent intent1 = new Intent(this, DetailExpertFileActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable(DetailExpertFileActivity.class
					.getSimpleName(), info1);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and is paired with onPageEnd in onPause, so only the time
		// between the two is counted for this page.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("健康模块"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("健康模块");
	}
}

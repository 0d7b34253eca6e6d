/*
 * Runs a four-tab screen: check-up entries with unread badges, a paged gallery split into nine
 * categories, a calendar of service dates, and a list of experts. Network callbacks from HttpTools
 * or MyFinalHttp hand JSON to parsers. The check-up, gallery and expert parsers replace any stored
 * row with the same id in mFinalDb, save the new one, then recount badges or refresh the pages or
 * list. Tab switches, dialogs and badge changes all go through messages to the single Handler
 * field, which needs the views that initView finds. The gallery and calendar tabs are built on
 * their first click, and flag fields stop a rebuild once data have arrived.
 */
package com.bratezo.yilingdoctor.beauty.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseFragmentActivity;
import com.bratezo.yilingdoctor.base.MyFragmentPagerAdapter;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.beauty.info.RixiurijiInfo;
import com.bratezo.yilingdoctor.beauty.info.TiJianInfo;
import com.bratezo.yilingdoctor.beauty.info.TijianQuestionnaireInfo;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.healthy.info.ExpertFileInfo;
import com.bratezo.yilingdoctor.healthy.ui.DetailExpertFileActivity;
import com.bratezo.yilingdoctor.healthy.ui.MyExpertFileAdapter;
import com.bratezo.yilingdoctor.main.WebActivity;
import com.bratezo.yilingdoctor.tools.DialogManager;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.tools.ToastTools;
import com.bratezo.yilingdoctor.view.SyncHorizontalScrollView;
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
 * @ClassName: BeautyActivity 
 * @Description: 美丽模块
 *
 */
public class BeautyActivity extends MyBaseFragmentActivity implements View.OnClickListener, CalendarView.CallBack,
		AdapterView.OnItemClickListener {

	/**
	 * Log tag passed to DebugLog.e in the catch block of each parser.
	 */
	public static final String TAG = "BeautyActivity";
	
	private ImageView btn_back;
	private TextView text_title;
	private ImageView btn_add;
	private ImageView btn_tishi;
	private TextView btn_delete;
	private TextView btn_beautyTijian;
	private TextView btn_rixiurijin;
	private TextView btn_dayimei;
	private TextView btn_expertfile;

	private LinearLayout layout_beautyTijian;
	private RelativeLayout btn_tijianQuestion;
	private RelativeLayout btn_tijianReport;
	private RelativeLayout mBtnJihuashu;
	private ImageView newImage_tijianQuestion;
	private ImageView newImage_tijianReport;
	private ImageView mImgNewJihuashu;

	private RelativeLayout layout_rixiurijin;
	private RelativeLayout layout_scrollView;
	private SyncHorizontalScrollView scrollView_rixiurijin;
	private ImageView image_left;
	private ImageView image_right;
	private ImageView image_line;
	private RadioGroup radioGroup_rixiurijin;
	private ViewPager viewPager_rixiurijin;

	private LinearLayout layout_dayimei;
	private ViewPager viewPager_dayimei;
	private TextView text_date;

	private RelativeLayout layout_expertfile;
	private ImageView emptyView_expertfile;
	private ListView listView_expertfile;
	
	private CustomViewPagerAdapter<CalendarView> viewPagerAdapter;

	/**
	 * Set by initRixiurijinDB, initLife6sViewPager and initExpertFileDB. onClick reads them to
	 * choose between building a tab and only switching to it.
	 */
	private boolean flag_rixiurijin = false;
	private boolean flag_dayimei = false;
	private boolean flag_expertFile = false;
	
	/**
	 * Screen width in pixels, read in initView. initRixiurijinSize turns it into the tab text size
	 * and tab width.
	 */
	private int mScreenWidth;
	private List<TiJianInfo> mJianInfos = new ArrayList<TiJianInfo>();
	private String userId;
	/**
	 * Incremented once for each stored record of this user when the badges are recounted. onClick
	 * blocks the question screen while it is 0.
	 */
	private int mTijianQuestionNum = 0;
	/**
	 * Same count for reports. It blocks both the report screen and the gallery tab while it is 0.
	 */
	private int mTijianReportNum = 0;
	
	private List<Fragment> mViews_rixiurijin = new ArrayList<Fragment>();
	/**
	 * Index i of this array becomes the RadioButton id, the fragment argument and the ViewPager
	 * page, so ids, tabs and pages stay aligned. Changing its length changes all three together.
	 */
	private String mTitles_rixiurijin[] = new String[] { "全部", "发型", "妆容", "服饰", "配饰", "肤质", "五官轮廓", "身材", "内在素养" };
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	/**
	 * Left x of the tab under the indicator. It is the start point of the next indicator
	 * animation.
	 */
	private int currentIndicatorLeft = 0;
	private int textSize;
	private int lineWidth;
	
	/**
	 * Filled-in dates, as year-month-day strings with no zero padding, taken from the deduplicated
	 * check times. Together with the next two lists it is handed to every CalendarView and read by
	 * clickDate.
	 */
	public static List<String> mLife6SListed = new ArrayList<String>();
	/**
	 * Service dates that are not also in the filled-in list, in the same string form.
	 */
	public static List<String> mLife6SList = new ArrayList<String>();
	/**
	 * One disTime date per service entry, in the same string form.
	 */
	public static List<String> mLife6SDisTime = new ArrayList<String>();
	/**
	 * Raw timestamps: List1 from checkTimeList, List2 from serviceTime, List3 from disTime.
	 * initDayimeiList refills them on every response.
	 */
	private List<Long> mLife6SList1 = new ArrayList<Long>();
	private List<Long> mLife6SList2 = new ArrayList<Long>();
	private List<Long> mLife6SList3 = new ArrayList<Long>();
	/**
	 * Entry count of memAttenServiceList from the last parsed response. onClick keeps the calendar
	 * tab closed while it is 0.
	 */
	private int mDayimeiSize = 0;

	private List<ExpertFileInfo> mExpertFileInfos = new ArrayList<ExpertFileInfo>();

	/**
	 * Request codes checked in onActivityResult to choose which data to reload.
	 */
	public final int requestcode_rixiurijin = 1;
	public final int requestcode_dayimei = 2;
	/**
	 * Message codes for handler.what, each acted on in handleMessage.
	 */
	public final int show_Dialog = 0;
	public final int dissmiss_Dialog = 1;
	public final int show_beautyTijian = 2;
	public final int show_rixiurijin = 3;
	public final int show_dayimei = 4;
	public final int show_expertfile = 6;
	public final int show_newImageTijianQuestion = 7;
	public final int dismiss_newImageTijianQuestion = 8;
	public final int show_newImageTijianReport = 9;
	public final int dismiss_newImageTijianReport = 10;
	
	/**
	 * Recreated each time show_expertfile is handled. onItemClick reads the clicked item from it.
	 */
	private MyExpertFileAdapter mExpertFileAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		
		// initView runs first because the fetches post handler messages that touch its views.
		// Check-up and calendar data load at once so their counts can gate the buttons. Gallery
		// and expert data wait for the first click on their tab.
		initView();
		getBeautyTijianDataFromUrl();
		getDayimeiDataFromUrl();
	}

	private void initView() {
		setContentView(R.layout.activity_beauty);
		MyApplication.getInstance().addActivity(this);
		// Read once. Every record saved here is tagged with it, and the badge counts skip rows
		// with any other id.
		userId = UserModel.getInstance().getUserId();
		btn_back = (ImageView) findViewById(R.id.back_title);
		text_title = (TextView) findViewById(R.id.content_title);
		btn_add = (ImageView) findViewById(R.id.add_title);
		btn_tishi = (ImageView) findViewById(R.id.tishi_title);
		btn_delete = (TextView) findViewById(R.id.beautdelete);
		btn_beautyTijian = (TextView) findViewById(R.id.beautytijian_beauty);
		btn_rixiurijin = (TextView) findViewById(R.id.rixiurijin_beauty);
		btn_dayimei = (TextView) findViewById(R.id.dayimei_beauty);
		btn_expertfile = (TextView) findViewById(R.id.expertFile_beauty);
		
		layout_beautyTijian = (LinearLayout) findViewById(R.id.container_beautyTijian);
		btn_tijianQuestion = (RelativeLayout) findViewById(R.id.tijianQuestion_beautyTijian);
		newImage_tijianQuestion = (ImageView) findViewById(R.id.nuReadNum_tijianQuestion);
		btn_tijianReport = (RelativeLayout) findViewById(R.id.tijianReport_beautyTijian);
		mBtnJihuashu = (RelativeLayout) findViewById(R.id.jihuashu_beautyTijian);
		newImage_tijianReport = (ImageView) findViewById(R.id.nuReadNum_tijianReport);
		mImgNewJihuashu = (ImageView) findViewById(R.id.nuReadNum_jihuashu);
		
		layout_rixiurijin = (RelativeLayout) findViewById(R.id.container_rixiurijin);
		layout_scrollView = (RelativeLayout) findViewById(R.id.rl_tab);
		scrollView_rixiurijin = (SyncHorizontalScrollView) findViewById(R.id.scrollView_rixiurijin);
		image_left = (ImageView) findViewById(R.id.left_rixiurijin);
		image_right = (ImageView) findViewById(R.id.right_rixiurijin);
		image_line = (ImageView) findViewById(R.id.line_rixiurijin);
		radioGroup_rixiurijin = (RadioGroup) findViewById(R.id.radioGroup_rixiurijin);
		viewPager_rixiurijin = (ViewPager) findViewById(R.id.viewPager_rixiurijin);
		
		layout_dayimei = (LinearLayout) findViewById(R.id.container_dayimei);
		viewPager_dayimei = (ViewPager) findViewById(R.id.viewpager_life6s);
		text_date = (TextView) findViewById(R.id.date_life6s);
		
		layout_expertfile = (RelativeLayout) findViewById(R.id.container_expertfile);
		emptyView_expertfile = (ImageView) findViewById(R.id.emptyView_expertfile);
		listView_expertfile = (ListView) findViewById(R.id.lv_expertfile);
		// A click on an expert row opens that expert's detail screen through onItemClick.
		listView_expertfile.setOnItemClickListener(this);
		
		btn_add.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_tishi.setOnClickListener(this);
		btn_beautyTijian.setOnClickListener(this);
		btn_rixiurijin.setOnClickListener(this);
		btn_dayimei.setOnClickListener(this);
		btn_expertfile.setOnClickListener(this);
		btn_tijianQuestion.setOnClickListener(this);
		btn_tijianReport.setOnClickListener(this);
		mBtnJihuashu.setOnClickListener(this);
		
		// Fills a DisplayMetrics from the default display to get the width in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		
		// The activity opens on the 美丽体检 tab. It goes through the handler, so the switch
		// runs after onCreate returns.
		handler.sendEmptyMessage(show_beautyTijian);
	}

	/** 美丽体检 数据获取 */
	private void getBeautyTijianDataFromUrl() {
		// When getAPNType returns -1 nothing is fetched and no dialog is shown.
		if (MyApplication.getAPNType(this) != -1) {
			handler.sendEmptyMessage(show_Dialog);
			// A one-shot Timer starts both requests 1000 ms later on its own thread. Each callback
			// sends dissmiss_Dialog, so the first response to arrive closes the dialog.
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					getTijianQuestionDataFromUrl();
					getTijianReportDataFromUrl();
				}
			};
			timer.schedule(task, 1000);
		}
	}
	
	/** 体检预约问卷 */
	protected void getTijianQuestionDataFromUrl() {
		// The result listener acts only while the activity still exists. A null result still
		// closes the dialog but skips parsing.
		HttpTools.UserIdUpdateTime(HttpTools.tijianwenjuan_beauty_yiling, 1, "updateTime_tijianQuestion",
				new HttpTools.onGetResultListener() {
			@Override
			public void getResult(Object object) {
				if (GlobalTools.isActivityExistence(BeautyActivity.this)) {
					handler.sendEmptyMessage(dissmiss_Dialog);
					if (object != null) {
						initTijianQuestionDB(object.toString());
					}
				}
			}
		});
	}

	/** 体检预约问卷 */
	protected void initTijianQuestionDB(String response) {
		// Upserts every questionnaire in "list" into mFinalDb, then recounts the badge.
		try {
			JSONObject json = new JSONObject(response);
			// The stored rows are read once before the loop, so ids are matched against the table
			// as it was before this response.
			List<TijianQuestionnaireInfo> tijian = mFinalDb.findAll(TijianQuestionnaireInfo.class);
			JSONArray jsonvbeautyReports = json.getJSONArray("list");
			for (int i = 0; i < jsonvbeautyReports.length(); i++) {
				JSONObject jsonobj = jsonvbeautyReports.getJSONObject(i);
				String id = jsonobj.getString("id");
				String createName = jsonobj.getString("createName");
				String createDate = jsonobj.getString("createDate");
				String updateName = jsonobj.getString("updateName");
				String updateDate = jsonobj.getString("updateDate");
				String wenjuanNumber = jsonobj.getString("wenjuanNumber");
				String memberId = jsonobj.getString("memberId");
				String storeId = jsonobj.getString("storeId");
				String kefuId = jsonobj.getString("kefuId");
				// The value is discarded, but getString throws JSONException when a key is
				// missing, so "type" and "writeStatus" must still be present.
				jsonobj.getString("type");
				String recordId = jsonobj.getString("recordId");
				String answer = jsonobj.getString("answer");
				jsonobj.getString("writeStatus");
				String jmType = jsonobj.getString("jmType");
				String applyNumber = jsonobj.getString("applyNumber");
				String url = jsonobj.getString("url");
				String readStatus = jsonobj.getString("readStatus");
				
				TijianQuestionnaireInfo info = new TijianQuestionnaireInfo();
				info.setId(id);
				info.setCreateName(createName);
				info.setCreateDate(createDate);
				info.setUpdateDate(updateDate);
				info.setUpdateName(updateName);
				info.setWenjuanNumber(wenjuanNumber);
				info.setMemberId(memberId);
				info.setStoreId(storeId);
				info.setKefuId(kefuId);
				info.setType(jmType);
				info.setRecordId(recordId);
				info.setAnswer(answer);
				info.setJmType(jmType);
				info.setApplyNumber(applyNumber);
				info.setUrl(url);
				info.setReadStatus(readStatus);
				info.setUserId(userId);

				// Deletes the stored row with this id before saving, so the new copy replaces it.
				// deleteById runs once for each matching snapshot row.
				for (int k = 0; k < tijian.size(); k++) {
					if (tijian.get(k).getId().equals(id)) {
						mFinalDb.deleteById(TijianQuestionnaireInfo.class, id);
					}
				}
				mFinalDb.save(info);
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initTijianQuestionDB()", e);
		}

		initTijianQuestionNewImg();
	}

	/**
	 * Counts all stored questionnaires of this user, and of those the ones whose readStatus is not
	 * "1". For example, three rows with statuses "1", "0" and "" give two unread and show the
	 * badge.
	 */
	private void initTijianQuestionNewImg() {
		int nuReadNum_tijianQuestion = 0;
		List<TijianQuestionnaireInfo> infos = mFinalDb.findAll(TijianQuestionnaireInfo.class);
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i).getUserId().equals(userId)) {
				mTijianQuestionNum++;
				if (!infos.get(i).getReadStatus().equals("1")) {
					nuReadNum_tijianQuestion++;
				}
			}
		}

		if (nuReadNum_tijianQuestion > 0) {
			// Sent through handler, so the view change runs on the handler's thread whatever
			// thread the callback ran on.
			handler.sendEmptyMessage(show_newImageTijianQuestion);
		} else {
			handler.sendEmptyMessage(dismiss_newImageTijianQuestion);
		}
	}
	
	/** 体检报告书 */
	protected void getTijianReportDataFromUrl() {
		// Same flow as the questionnaire request, with its own update-time key and parser.
		HttpTools.UserIdUpdateTime(HttpTools.tijianReport_yiling, 1, "updateTime_tijianReport",
				new HttpTools.onGetResultListener() {
			@Override
			public void getResult(Object object) {
				if (GlobalTools.isActivityExistence(BeautyActivity.this)) {
					handler.sendEmptyMessage(dissmiss_Dialog);
					if (object != null) {
						initTijianReportDB(object.toString());
					}
				}
			}
		});
	}

	/** 体检报告书 */
	protected void initTijianReportDB(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// Reports come under "beautyReportlist". Storage follows the same delete-then-save
			// pattern as the questionnaires.
			JSONArray jsonvbeautyReports = json.getJSONArray("beautyReportlist");
			List<TiJianInfo> tijian = mFinalDb.findAll(TiJianInfo.class);
			for (int i = 0; i < jsonvbeautyReports.length(); i++) {
				JSONObject jsonobj = jsonvbeautyReports.getJSONObject(i);
				String id = jsonobj.getString("id");
				String createName = jsonobj.getString("createName");
				String createDate = jsonobj.getString("createDate");
				String updateName = jsonobj.getString("updateName");
				String updateDate = jsonobj.getString("updateDate");
				String memberId = jsonobj.getString("memberId");
				String createTime = jsonobj.getString("createTime");
				String projectId = jsonobj.getString("projectId");
				String prjectName = jsonobj.getString("prjectName");
				String reportCode = jsonobj.getString("reportCode");
				String url = jsonobj.getString("url");
				String readStatus = jsonobj.getString("readStatus");

				TiJianInfo tijianinfo = new TiJianInfo();
				tijianinfo.setId(id);
				tijianinfo.setCreateName(createName);
				tijianinfo.setCreateDate(createDate);
				tijianinfo.setUpdateDate(updateDate);
				tijianinfo.setUpdateName(updateName);
				tijianinfo.setMemberId(memberId);
				tijianinfo.setCreateTime(createTime);
				tijianinfo.setPrjectName(prjectName);
				tijianinfo.setProjectId(projectId);
				tijianinfo.setReportCode(reportCode);
				tijianinfo.setUrl(url);
				tijianinfo.setReadStatus(readStatus);
				tijianinfo.setUserId(userId);

				// Replaces any earlier stored report with this id.
				for (int k = 0; k < tijian.size(); k++) {
					if (tijian.get(k).getId().equals(id)) {
						mFinalDb.deleteById(TiJianInfo.class, id);
					}
				}

				mFinalDb.save(tijianinfo);
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initTijianReportDB()", e);
		}

		initTijianReportNewImage();
	}

	/**
	 * Counts this user's stored reports and the unread ones. readStatus "1" counts as read.
	 */
	private void initTijianReportNewImage() {
		int nuReadNum_tijianReport = 0;
		List<TiJianInfo> infos1 = mFinalDb.findAll(TiJianInfo.class);
		for (int i = 0; i < infos1.size(); i++) {
			if (infos1.get(i).getUserId().equals(userId)) {
				// This total also gates the gallery tab in onClick.
				mTijianReportNum++;
				if (!infos1.get(i).getReadStatus().equals("1")) {
					nuReadNum_tijianReport++;
				}
			}
		}

		// The report badge appears for any unread report. None hides it.
		if (nuReadNum_tijianReport > 0) {
			handler.sendEmptyMessage(show_newImageTijianReport);
		} else {
			handler.sendEmptyMessage(dismiss_newImageTijianReport);
		}
	}

	/**
	 * Picks the tab text size and tab width from the screen width. lineWidth sets both the
	 * indicator width and each tab width, so two, three or four tabs fill one screen. For example,
	 * 480 px gives size 16 and 160 px tabs, and 1080 px reaches the last branch: size 18 and 270
	 * px tabs.
	 */
	private void initRixiurijinSize() {
		if (mScreenWidth <= 240) {
			textSize = 10;
			lineWidth = mScreenWidth / 2;
		} else if (mScreenWidth <= 320) {
			textSize = 13;
			lineWidth = mScreenWidth / 2;
		} else if (mScreenWidth <= 480) {
			textSize = 16;
			lineWidth = mScreenWidth / 3;
		} else if (mScreenWidth <= 540) {
			textSize = 16;
			lineWidth = mScreenWidth / 3;
		} else if (mScreenWidth <= 800) {
			textSize = 18;
			lineWidth = mScreenWidth / 3;
		} else if (mScreenWidth <= 720) {
			textSize = 16;
			lineWidth = mScreenWidth / 3;
		} else {
			textSize = 18;
			lineWidth = mScreenWidth / 4;
		}
	}

	/** 美丽日修日进 界面初始化 */
	private void initRixiurijinView() {
		// Sizes the indicator line to one tab width.
		ViewGroup.LayoutParams cursor_Params = image_line.getLayoutParams();
		cursor_Params.width = lineWidth;
		image_line.setLayoutParams(cursor_Params);
		scrollView_rixiurijin.setSomeParam(layout_scrollView, image_left, image_right, this);
		// Tabs and pages are built before the listeners are attached. Both listeners index into
		// the tabs.
		initRixiurijinRadioGroup();
		initRixiurijinViewPager();

		// A swipe clicks the matching RadioButton. That fires onCheckedChanged, which moves the
		// indicator and scrolls the tab bar. The child-count check covers a position with no tab.
		viewPager_rixiurijin.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				if (radioGroup_rixiurijin != null && radioGroup_rixiurijin.getChildCount() > position) {
					((RadioButton) radioGroup_rixiurijin.getChildAt(position)).performClick();
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

		radioGroup_rixiurijin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId can be used as a child index only because initRixiurijinRadioGroup
				// gives each button its position as its id.
				if (radioGroup_rixiurijin.getChildAt(checkedId) != null) {
					// Slides the indicator from the previous tab's left edge to the new one in 100
					// ms. setFillAfter keeps the drawn line at the end point, because the view
					// itself does not move.
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							((RadioButton) radioGroup_rixiurijin.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					image_line.startAnimation(animation);
					viewPager_rixiurijin.setCurrentItem(checkedId);
					// Saved as the start point of the next animation.
					currentIndicatorLeft = ((RadioButton) radioGroup_rixiurijin.getChildAt(checkedId)).getLeft();
					// For tab 2 and later, scrolls so the chosen tab sits one tab width from the
					// left edge. With 160 px tabs, tab 4 at 640 gives 640 - 160 = 480. Tabs 0 and
					// 1 give a negative target, which HorizontalScrollView clamps to 0.
					scrollView_rixiurijin.smoothScrollTo(
							(checkedId > 1 ? ((RadioButton) radioGroup_rixiurijin.getChildAt(checkedId)).getLeft() : 0)
									- ((RadioButton) radioGroup_rixiurijin.getChildAt(1)).getLeft(), 0);
				}

			}
		});
	}

	private void initRixiurijinViewPager() {
		// Cleared so that a rebuild does not append a second set of pages.
		mViews_rixiurijin.clear();
		for (int i = 0; i < mTitles_rixiurijin.length; i++) {
			RixiurijinFragment fragment = new RixiurijinFragment();
			Bundle bundle = new Bundle();
			// Each fragment gets its page index under the key "RixiurijinFragment".
			bundle.putInt("RixiurijinFragment", i);
			fragment.setArguments(bundle);
			mViews_rixiurijin.add(fragment);
		}
		mFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mViews_rixiurijin);
		viewPager_rixiurijin.setAdapter(mFragmentPagerAdapter);
		viewPager_rixiurijin.setCurrentItem(0);
		// A limit of 10 is above the nine pages, so all pages stay created once made.
		// refreshRixiurijinFragment relies on that to reach them.
		viewPager_rixiurijin.setOffscreenPageLimit(10);
	}

	private void initRixiurijinRadioGroup() {
		// Removes old tabs so that a rebuild does not add a second row.
		radioGroup_rixiurijin.removeAllViews();
		for (int i = 0; i < mTitles_rixiurijin.length; i++) {
			// Inflated with no parent, so the layout params are set by hand on the next lines.
			RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.nav_radiogroup_item, null);
			rb.setId(i);
			rb.setText(mTitles_rixiurijin[i]);
			rb.setTextSize(textSize);
			rb.setLayoutParams(new ViewGroup.LayoutParams(lineWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			radioGroup_rixiurijin.addView(rb);
		}
	}

	/** 从服务器端获取数据 */
	public void getRixiurijinDataFromUrl() {
		// Called on the first gallery click and again after the upload screen returns. Without a
		// network it does nothing, and the pages keep showing stored rows.
		if (MyApplication.getAPNType(this) != -1) {
			handler.sendEmptyMessage(show_Dialog);
			HttpTools.UserIdUpdateTime(HttpTools.rixiurijin_yiling, 1, "updateTime_rixiurijin",
					new HttpTools.onGetResultListener() {
				@Override
				public void getResult(Object object) {
					if (GlobalTools.isActivityExistence(BeautyActivity.this)) {
						handler.sendEmptyMessage(dissmiss_Dialog);
						if (object != null) {
							initRixiurijinDB(object.toString());
						}
					}
				}
			});
		}
	}

	/** 美丽日修日进 数据保存到数据库 */
	protected void initRixiurijinDB(String response) {
		// Set before parsing, so even a failed response counts as loaded and later clicks only
		// switch tabs.
		flag_rixiurijin = true;
		try {
			JSONObject json = new JSONObject(response);
			JSONArray array = json.getJSONArray("dayDayUpList");
			List<RixiurijiInfo> infos = mFinalDb.findAll(RixiurijiInfo.class);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				RixiurijiInfo info = new RixiurijiInfo();
				String id = jsonObject.getString("id");
				String updateDate = jsonObject.getString("updateDate");
				// Day and month are cut from fixed positions of a yyyy-MM-dd prefix: characters
				// 8–9 and 5–6. A shorter updateDate throws StringIndexOutOfBoundsException, which
				// the catch (Exception) below logs.
				String dayOfMonth = updateDate.substring(8, 10);
				String month = updateDate.substring(5, 7);
				String medType = jsonObject.getString("medType");
				String url = jsonObject.getString("url");
				String description = jsonObject.getString("description");
				String isDelete = jsonObject.getString("isDelete");
				String checkStatus = jsonObject.getString("checkStatus");
				String checkUser = jsonObject.getString("checkUser");
				String checkContent = jsonObject.getString("checkContent");
				// An entry flagged "1" deletes the stored row and saves nothing.
				if (isDelete.equals("1")) {
					mFinalDb.deleteById(RixiurijiInfo.class, id);
				} else {
					info.setId(id);
					info.setDayOfMonth(dayOfMonth);
					info.setDescription(description);
					info.setMedType(medType);
					info.setMonth(month);
					info.setUrl(url);
					info.setUpdatetime(updateDate);
					info.setUserId(userId);
					info.setIsDelete(isDelete);
					info.setCheckContent(checkContent);
					info.setCheckStatus(checkStatus);
					info.setCheckUser(checkUser);

					// Replaces any row with the same id in the pre-loop snapshot.
					for (int j = 0; j < infos.size(); j++) {
						if (infos.get(j).getId().equals(id)) {
							mFinalDb.deleteById(RixiurijiInfo.class, id);
						}
					}
					mFinalDb.save(info);
				}
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "initRixiurijinDB()", e);
		}
		// Runs even after a failed parse, so the pages reload whatever is stored.
		refreshRixiurijinFragment();
	}

	/**
	 * Needs mFragmentPagerAdapter, which initRixiurijinViewPager creates, so it assumes the
	 * gallery tab has been built.
	 */
	public void refreshRixiurijinFragment() {
		for (int i = 0; i < mTitles_rixiurijin.length; i++) {
			RixiurijinFragment fragment = (RixiurijinFragment) mFragmentPagerAdapter.getItem(i);
			// A page not created yet loads its list itself in onCreateView.
			if (fragment.getView() != null) {
				fragment.initListView();
			}
		}
	}

	/** 获取大医美提问卷 页面数据 */
	public void getDayimeiDataFromUrl() {
		// Fixed query: this user, serviceAttr "0", updateTime "0". Each call asks for the full
		// set.
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		params.put("serviceAttr", "0");
		params.put("updateTime", "0");
		// Unlike the other fetches, there is no network check and no dialog. Failures are only
		// shown as a toast.
		MyFinalHttp.getInstance().get(HttpTools.dayimei_yiling, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if (GlobalTools.isActivityExistence(BeautyActivity.this)) {
							initDayimeiList(t.toString());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						if (GlobalTools.isActivityExistence(BeautyActivity.this)) {
							super.onFailure(t, errorNo, strMsg);
							ToastTools.toastException(t, getApplicationContext());
						}
					}
				});
	}

	/** 大医美提问卷 数据准备 */
	protected void initDayimeiList(String response) {
		// All six lists are cleared and refilled in place rather than replaced. The static ones
		// are the objects handed to the CalendarViews.
		mLife6SList1.clear();
		mLife6SList2.clear();
		mLife6SList3.clear();
		mLife6SDisTime.clear();
		mLife6SList.clear();
		mLife6SListed.clear();
		try {
			JSONObject json = new JSONObject(response);
			// The top-level status and the nested data status must both be 0. Otherwise the lists
			// stay empty and mDayimeiSize keeps its earlier value.
			if (json.getInt("status") == 0) {
				json = json.getJSONObject("data");
				if (json.getInt("status") == 0) {
					JSONArray array = json.getJSONArray("memAttenServiceList");
					mDayimeiSize = array.length();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						JSONObject jsonObject1 = jsonObject.getJSONObject("dateTimes");
						JSONArray array1 = jsonObject1.getJSONArray("checkTimeList");
						// Adds one disTime per entry. The check and service times of all entries
						// are pooled into List1 and List2.
						mLife6SList3.add(jsonObject1.getLong("disTime"));
						for (int j = 0; j < array1.length(); j++) {
							mLife6SList1.add(array1.getLong(j));
						}
						JSONArray array2 = jsonObject1.getJSONArray("serviceTime");
						for (int j = 0; j < array2.length(); j++) {
							mLife6SList2.add(array2.getLong(j));
						}
					}
				}
			}

			// Removes repeats and keeps the first copy. j walks backward so a removal does not
			// shift an unchecked element. For example, [5, 7, 5, 5] becomes [5, 7].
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
			// Drops every service time that is also a check time, so a day lands in the filled
			// list or the pending list, never both.
			mLife6SList2.removeAll(mLife6SList1);

			// 时间戳转为不补零的 年-月-日 字符串
			for (int i = 0; i < mLife6SList3.size(); i++) {
				// Splits the formatted date and strips one leading zero from month and day, so
				// "09" becomes "9" and "10" stays. These strings are matched against
				// CustomDate.toString in clickDate.
				String date = TimeTools.changeTampToDate("yyyy-MM-dd", String.valueOf(mLife6SList3.get(i)));
				String dates[] = date.split("-");
				String year = dates[0];
				String month = dates[1];
				String day = dates[2];
				if (month.startsWith("0")) {
					month = month.substring(1, 2);
				}
				if (day.startsWith("0")) {
					day = day.substring(1, 2);
				}
				String ymd = year + "-" + month + "-" + day;
				mLife6SDisTime.add(ymd);
			}
			// Same conversion for the filled-in check times.
			for (int i = 0; i < mLife6SList1.size(); i++) {
				String date = TimeTools.changeTampToDate("yyyy-MM-dd", String.valueOf(mLife6SList1.get(i)));
				String dates[] = date.split("-");
				String year = dates[0];
				String month = dates[1];
				String day = dates[2];
				if (month.startsWith("0")) {
					month = month.substring(1, 2);
				}
				if (day.startsWith("0")) {
					day = day.substring(1, 2);
				}
				String ymd = year + "-" + month + "-" + day;
				mLife6SListed.add(ymd);
			}
			// Same conversion for the pending service times.
			for (int i = 0; i < mLife6SList2.size(); i++) {
				String date = TimeTools.changeTampToDate("yyyy-MM-dd", String.valueOf(mLife6SList2.get(i)));
				String dates[] = date.split("-");
				String year = dates[0];
				String month = dates[1];
				String day = dates[2];
				if (month.startsWith("0")) {
					month = month.substring(1, 2);
				}
				if (day.startsWith("0")) {
					day = day.substring(1, 2);
				}
				String ymd = year + "-" + month + "-" + day;
				mLife6SList.add(ymd);
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initDayimeiList()", e);
		}
	}

	/**
	 * Builds five CalendarView pages, all sharing the same three static lists and this activity as
	 * the callback. Setting flag_dayimei keeps this from running twice.
	 */
	private void initLife6sViewPager() {
		flag_dayimei = true;
		CalendarView views[] = new CalendarView[5];
		for (int i = 0; i < 5; i++) {
			views[i] = new CalendarView(this, this, mLife6SListed, mLife6SList, mLife6SDisTime);
		}
		viewPagerAdapter = new CustomViewPagerAdapter<CalendarView>(views);
		viewPager_dayimei.setAdapter(viewPagerAdapter);
		viewPager_dayimei.setCurrentItem(498);
		viewPager_dayimei.setOnPageChangeListener(new CalendarViewPagerLisenter(viewPagerAdapter));
	}

	@Override
	public void clickDate(CustomDate date) {// 回调接口方法，点击日期时调用该方法
		// The clicked day and the current time are compared in the same unit: getTimeTamp is
		// divided by 1000 to match dateTamp. Days after now are ignored.
		String dateTamp = TimeTools.changeYMDToTamp(date.toString());
		long datemin = Long.parseLong(dateTamp);
		long datemins = TimeTools.getTimeTamp() / 1000;
		if (datemin <= datemins) {
			// A filled-in day on or before today opens its questionnaire page.
			for (int i = 0; i < mLife6SListed.size(); i++) {
				if (date.toString().equals(mLife6SListed.get(i))) {
					getWebUrl(dateTamp);
					return;
				}
			}
			// A pending service day opens only when it is today. Earlier pending days do nothing.
			String todayTamp = TimeTools.changeYMDToTamp(TimeTools.getDate("yyyy-MM-dd"));
			for (int i = 0; i < mLife6SList.size(); i++) {
				if (date.toString().equals(mLife6SList.get(i))) {
					if (todayTamp.equals(dateTamp)) {
						getWebUrl(dateTamp);
						return;
					}
				}
			}
		}
	}

	/** 打开大医美问卷网页 */
	private void getWebUrl(String dateTamp) {
		// The query is appended straight after HttpTools.dayimei_web, with currDate set to the
		// clicked day's timestamp.
		String url = HttpTools.dayimei_web + "userId=" + userId + "&currDate=" + dateTamp + "&updateTime=0&serviceAttr=0";
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("WebActivity", url);
		intent.putExtra("WebActivity1", "大医美题目问卷");
		// On return, onActivityResult reloads the calendar data with this request code.
		startActivityForResult(intent, requestcode_dayimei);
	}

	@Override
	public void changeDate(CustomDate date) { // 回调接口方法，划动时调用这个方法
		// Pads single-digit months, so month 3 shows as "-03" and month 11 as "-11".
		if (date.getMonth() < 10) {
			text_date.setText(date.getYear() + "-0" + date.getMonth());
		} else {
			text_date.setText(date.getYear() + "-" + date.getMonth());
		}
	}

	/** 专家档案 */
	private void getExpertFileDataFromUrl() {
		// Without a network, the list is built from rows already stored. With one, the server data
		// are stored first.
		if (MyApplication.getAPNType(this) == -1) {
			initExpertFileListView();
		} else {
			handler.sendEmptyMessage(show_Dialog);
			HttpTools.UserIdUpdateTime(HttpTools.expertFile_yiling, 1, "updateTime_expertFile",
					new HttpTools.onGetResultListener() {
				@Override
				public void getResult(Object object) {
					if (GlobalTools.isActivityExistence(BeautyActivity.this)) {
						handler.sendEmptyMessage(dissmiss_Dialog);
						if (object != null) {
							initExpertFileDB(object.toString());
						}
					}
				}
			});
		}
	}

	/** 专家档案 数据保存到数据库 */
	protected void initExpertFileDB(final String response) {
		// Set before the thread starts, so a second click while it runs only switches to the tab.
		flag_expertFile = true;
		// Parsing and database work run off the main thread. initExpertFileListView is then
		// posted to handler, so the list behind the adapter changes on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray jsonArray = jsonObject.getJSONArray("doctors");
					List<ExpertFileInfo> infos = mFinalDb.findAll(ExpertFileInfo.class);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json2 = jsonArray.getJSONObject(i);
						String id = json2.getString("id");
						String name = json2.getString("name");
						String type = json2.getString("type");
						String bigurl = json2.getString("bigurl");
						String smallurl = json2.getString("smallurl");
						String area = json2.getString("area");
						String speciality = json2.getString("speciality");
						String introduction = json2.getString("introduction");
						String title = json2.getString("title");
						String description = json2.getString("description");
						String remark = json2.getString("remark");
						String ordernum = json2.getString("ordernum");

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

						// Replaces any expert stored with the same id in the snapshot.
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
				// Runs even after a parse error, so the list shows whatever is stored.
				handler.post(new Runnable() {
					@Override
					public void run() {
						initExpertFileListView();
					}
				});
			}
		}).start();
	}

	/** 专家档案 数据准备 */
	protected void initExpertFileListView() {
		mExpertFileInfos.clear();
		List<ExpertFileInfo> infos = new ArrayList<ExpertFileInfo>();
		List<ExpertFileInfo> userlist = new ArrayList<ExpertFileInfo>();
		infos.addAll(mFinalDb.findAll(ExpertFileInfo.class));
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i).getType().equals("1")) {
				userlist.add(infos.get(i));
			}
		}

		// Long.parseLong throws NumberFormatException on a non-numeric ordernum. This runs on the
		// main thread inside handler.post or onClick, so nothing here catches it.
		long[] ordernums = new long[userlist.size()];
		for (int i = 0; i < userlist.size(); i++) {
			ordernums[i] = Long.parseLong(userlist.get(i).getOrdernum());
		}

		// Sorts the ordernum values in ascending order by exchanging pairs. For example, [9, 2, 5]
		// becomes [2, 5, 9].
		for (int i = 0; i < ordernums.length - 1; i++) {
			for (int j = i + 1; j < ordernums.length; j++) {
				if (ordernums[i] > ordernums[j]) {
					long temp = ordernums[i];
					ordernums[i] = ordernums[j];
					ordernums[j] = temp;
				}
			}
		}

		// Items are matched by value, so equal ordernums add each item once per copy. For example,
		// two items with ordernum 5 give ordernums [5, 5] and four entries. The id pass below removes
		// the repeats.
		for (int i = 0; i < ordernums.length; i++) {
			for (int j = 0; j < userlist.size(); j++) {
				long ordernum = ordernums[i];
				if (Long.parseLong(userlist.get(j).getOrdernum()) == ordernum) {
					mExpertFileInfos.add(userlist.get(j));
				}
			}
		}

		// Keeps the first entry for each id. j walks backward so removals do not skip entries.
		for (int i = 0; i < mExpertFileInfos.size() - 1; i++) {
			for (int j = mExpertFileInfos.size() - 1; j > i; j--) {
				if (mExpertFileInfos.get(i).getId().equals(mExpertFileInfos.get(j).getId())) {
					mExpertFileInfos.remove(j);
				}
			}
		}

		// Showing the tab is also what hands mExpertFileInfos to a new adapter.
		handler.sendEmptyMessage(show_expertfile);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the current adapter. The expert is sent to the detail screen as a
		// Serializable extra.
		ExpertFileInfo info1 = mExpertFileAdapter.getItem(position);
		Intent intent1 = new Intent(this, DetailExpertFileActivity.class);
		Bundle bundle1 = new Bundle();
		bundle1.putSerializable("DetailExpertFileActivity", info1);
		intent1.putExtras(bundle1);
		startActivity(intent1);
	}

	@Override
	public void onClick(View v) {
		// Shared by the question, report and upload cases. The other cases build their own intent
		// or none.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.beautytijian_beauty:
			handler.sendEmptyMessage(show_beautyTijian);
			break;
		case R.id.rixiurijin_beauty:
			// The gallery needs at least one stored check-up report.
			if (mTijianReportNum == 0) {
				showToast("您还没有进行“美丽体检”，暂时不能使用此功能。");
			} else {
				// On first use, sizes are computed before the view because initRixiurijinView
				// reads textSize and lineWidth. The tab is shown before the data request starts.
				if (!flag_rixiurijin) {
					initRixiurijinSize();
					initRixiurijinView();
					handler.sendEmptyMessage(show_rixiurijin);
					getRixiurijinDataFromUrl();
				} else {
					handler.sendEmptyMessage(show_rixiurijin);
				}
			}
			break;
		case R.id.dayimei_beauty:
			// mDayimeiSize comes from the calendar response that onCreate requested. Until it
			// arrives, the tab stays closed.
			if (mDayimeiSize == 0) {
				showToast("只有参加“一龄博士”美丽项目的会员,需要进行填写");
			} else {
				if (!flag_dayimei) {
					initLife6sViewPager();
				}
				handler.sendEmptyMessage(show_dayimei);
			}
			break;
		case R.id.expertFile_beauty:
			// The first click only starts loading. The tab appears when initExpertFileListView
			// sends show_expertfile.
			if (!flag_expertFile) {
				getExpertFileDataFromUrl();
			} else {
				handler.sendEmptyMessage(show_expertfile);
			}
			break;
		/** 体检预约问卷 */
		case R.id.tijianQuestion_beautyTijian:
			if (mTijianQuestionNum == 0) {
				showToast("您还没有预约美丽体检");
			} else {
				intent.setClass(this, TijianQuestionActivity.class);
				startActivity(intent);
			}
			break;
		/** 体检报告书 */
		case R.id.tijianReport_beautyTijian:
			if (mTijianReportNum == 0) {
				showToast("您的\"美丽体检\"还没有完成。");
			} else {
				intent.setClass(this, TijianReportActivity.class);
				startActivity(intent);
			}
			break;
		/** 体检计划书 */
		case R.id.jihuashu_beautyTijian:
			// Opens the plan screen with 1 under the key "PlanBookActivity".
			Bundle bundle = new Bundle();
			bundle.putInt("PlanBookActivity", 1);
			startActivity(new Intent(this, PlanBookActivity.class).putExtras(bundle));
			break;
		case R.id.back_title:
			finish();
			break;
		case R.id.add_title:
			// The upload screen is opened for a result, so the gallery reloads when it closes.
			intent.setClass(this, RiXiuRiJinPhotoImageUpload.class);
			startActivityForResult(intent, requestcode_rixiurijin);
			break;
		case R.id.tishi_title:
			DialogManager.getInstance().showLife6sTishiDialog(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any return from these screens triggers a reload.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestcode_rixiurijin) {
			getRixiurijinDataFromUrl();
		} else if (requestCode == requestcode_dayimei) {
			getDayimeiDataFromUrl();
		}
	}

	/**
	 * Created as a field on the main thread, so it is bound to the main looper. Every cross-thread
	 * UI change in this class goes through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case show_Dialog:
				dialogOn(null);
				break;
			case dissmiss_Dialog:
				dialogOff();
				break;
			/** 美丽体检按钮 */
			case show_beautyTijian:
				text_title.setText(R.string.beautytijian);
				layout_rixiurijin.setVisibility(View.GONE);
				layout_dayimei.setVisibility(View.GONE);
				layout_expertfile.setVisibility(View.GONE);
				btn_tishi.setVisibility(View.GONE);
				btn_add.setVisibility(View.GONE);
				btn_delete.setVisibility(View.GONE);
				
				layout_beautyTijian.setVisibility(View.VISIBLE);
				btn_beautyTijian.setEnabled(false);
				btn_rixiurijin.setEnabled(true);
				btn_dayimei.setEnabled(true);
				btn_expertfile.setEnabled(true);
				break;
			/** 美丽日修日进按钮 */
			case show_rixiurijin:
				text_title.setText(R.string.rixiurijin);
				layout_beautyTijian.setVisibility(View.GONE);
				layout_dayimei.setVisibility(View.GONE);
				layout_expertfile.setVisibility(View.GONE);
				btn_add.setVisibility(View.VISIBLE);
				btn_delete.setVisibility(View.GONE);
				btn_tishi.setVisibility(View.GONE);
				
				layout_rixiurijin.setVisibility(View.VISIBLE);
				btn_beautyTijian.setEnabled(true);
				btn_rixiurijin.setEnabled(false);
				btn_dayimei.setEnabled(true);
				btn_expertfile.setEnabled(true);
				break;
			/** 大医美提问卷按钮 */
			case show_dayimei:
				text_title.setText(R.string.dayimei);
				layout_beautyTijian.setVisibility(View.GONE);
				layout_rixiurijin.setVisibility(View.GONE);
				layout_expertfile.setVisibility(View.GONE);
				btn_tishi.setVisibility(View.VISIBLE);
				btn_delete.setVisibility(View.GONE);
				btn_add.setVisibility(View.GONE);
				
				layout_dayimei.setVisibility(View.VISIBLE);
				btn_beautyTijian.setEnabled(true);
				btn_rixiurijin.setEnabled(true);
				btn_dayimei.setEnabled(false);
				btn_expertfile.setEnabled(true);
				break;
			/** 专家档案按钮 */
			case show_expertfile:
				text_title.setText(R.string.expertfile);
				layout_beautyTijian.setVisibility(View.GONE);
				layout_rixiurijin.setVisibility(View.GONE);
				layout_dayimei.setVisibility(View.GONE);
				btn_tishi.setVisibility(View.GONE);
				btn_add.setVisibility(View.GONE);
				btn_delete.setVisibility(View.GONE);
				
				layout_expertfile.setVisibility(View.VISIBLE);
				btn_beautyTijian.setEnabled(true);
				btn_rixiurijin.setEnabled(true);
				btn_dayimei.setEnabled(true);
				btn_expertfile.setEnabled(false);
				// Builds a new adapter over mExpertFileInfos every time, so the list shows the
				// latest sorted contents.
				mExpertFileAdapter = new MyExpertFileAdapter(
						mExpertFileInfos, getApplicationContext());
				listView_expertfile.setAdapter(mExpertFileAdapter);
				// The image is shown in place of the list when mExpertFileInfos is empty.
				listView_expertfile.setEmptyView(emptyView_expertfile);
				break;
			/** 体检预约问卷 */
			case show_newImageTijianQuestion:
				newImage_tijianQuestion.setVisibility(View.VISIBLE);
				break;
			case dismiss_newImageTijianQuestion:
				newImage_tijianQuestion.setVisibility(View.GONE);
				break;
			/** 体检报告书 */
			case show_newImageTijianReport:
				newImage_tijianReport.setVisibility(View.VISIBLE);
				break;
			case dismiss_newImageTijianReport:
				newImage_tijianReport.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session and page tracking. onPause ends both.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("美丽模块");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("美丽模块");
	}
}

/*
 * Shows one person's health measurements as line charts, and opens a detail list when a
 * measurement row is tapped. onCreate reads the person name from the intent, shows a progress
 * dialog and requests the records over HTTP. A successful reply is parsed in initMobileDB, which
 * starts a worker thread. The worker filters the records to this person and sorts them by creation
 * time in initDB, then posts two handler messages: 2 fills the per-measurement arrays in getMap,
 * and 0 draws the charts and closes the dialog. A tap copies the sorted records into the static
 * ETlist and then starts the detail screen.
 */
package com.bratezo.yilingdoctor.healthy.mobilemedical;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.tools.ToastTools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.achartengine.GraphicalView;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the single onClick below handles the back arrow and every
 * tappable row registered in initView.
 */
public class MobileMedicalActivity extends MyBaseActivity implements
		View.OnClickListener {
	/**
	 * Log tag used when initMobileDB catches a parse error.
	 */
	public static final String TAG = "MobileMedicalActivity";

	@ViewInject(id = R.id.back_title)
	private ImageView btn_back;

	/**
	 * Month-day labels shared by every chart. getMap gives it and all the y arrays the same
	 * length, at most 10.
	 */
	private String[] xaxis;

	/**
	 * Each y array below holds one value per charted record, at the same index as its label in
	 * xaxis, and is filled in getMap.
	 */
	private double[] plusey;

	private double[] leftshuzhangy;

	private double[] leftshousuoy;

	private double[] rightshuzhangy;

	private double[] rightshousuoy;

	private double[] hry;

	private double[] respy;

	private double[] spo2y;

	private double[] bloodSugary;

	private double[] urineSGy;

	private double[] urinePHy;

	/**
	 * Title passed to the detail screen, set by the onClick branch that was tapped.
	 */
	private String etname;

	/**
	 * Kind passed to the detail screen: "1" for the numeric series and "2" for the text results.
	 */
	private String ettype;

	/**
	 * Records taken from each successful response. initDB reads this list but never clears it.
	 */
	private List<Mobilemedical> moblist = new ArrayList<Mobilemedical>();

	/**
	 * Records from moblist whose person name equals username, rebuilt by initDB.
	 */
	private List<Mobilemedical> list = new ArrayList<Mobilemedical>();

	/**
	 * The records of list in ascending creation-time order. Both the charts and the detail lists
	 * read from it.
	 */
	private List<Mobilemedical> info = new ArrayList<Mobilemedical>();

	/**
	 * Person name taken from the intent. It is sent as a request parameter and compared again in
	 * initDB.
	 */
	private String username;

	/**
	 * Chart containers. The matching init method replaces the contents of each one with a line
	 * view.
	 */
	private LinearLayout temperature, pulse, hr, leftshuzhang, leftshousuo,
			rightshuzhang, rightshousuo, resp, spO2, bloodSugar,
			urinePH, urineSG;

	/**
	 * Tappable rows, each wired to onClick in initView. The urine result rows and ecgReport have
	 * no chart; they only open the detail list.
	 */
	private RelativeLayout temperatures, pulses, leftshuzhangs, leftshousuos,
			rightshuzhangs, rightshousuos, resps, hrs, spO2s, bloodSugars,
			urineUbgs, urineLeus, urinePHs, urineNits, urineGlus, urinePros,
			ecgReport, urineVCs, urineSGs, urineBils, urineKets, urineBlds;

	/**
	 * Temperature series, rounded to two decimals in getMap.
	 */
	private double[] yaxis1;

	public FinalDb db;

	@ViewInject(id = R.id.content_title)
	private TextView text_title;

	/**
	 * Public and static, so the screen started by runDetial can reach these entries without them
	 * being put in the intent. onClick clears it on every tap, including the back arrow.
	 */
	public static List<ETInfo> ETlist = new ArrayList<ETInfo>();

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there.
	 * initDB sends 2 before the worker sends 0, and a handler runs messages from one thread in the
	 * order they were sent, so getMap has filled the arrays before initMethod draws them.
	 */
	public Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// The dialog is closed only after every chart has been added.
				initMethod();
				dialogOff();
				break;
			case 2:
				getMap();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Runs the filter-and-sort step off the main thread. A Thread can be started only once, so
	 * this supports a single successful load per activity instance.
	 */
	Thread th = new Thread(new Runnable() {

		@Override
		public void run() {
			initDB();

			handle.sendEmptyMessage(0);
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobilemedical);
		MyApplication.getInstance().addActivity(this);
		text_title.setText("移动医疗");

		moblist.clear();
		list.clear();
		info.clear();
		btn_back.setOnClickListener(this);
		// The dialog stays up until one of these closes it: no network, a failed request, a
		// non-zero status, a parse error, or the handler's message 0.
		dialogOn("正在绘制请稍后。。。");
		// Must run before the request, because it reads username from the intent.
		initView();
		getMobileDataFromUrl();

	}

	/**
	 * Either shows a no-network toast at once, or sends an asynchronous GET whose callbacks run
	 * later and drive the rest of the load.
	 */
	protected void getMobileDataFromUrl() {
		// The code treats -1 as no network. In that case the request is skipped and the dialog is
		// closed.
		if (MyApplication.getAPNType(this) == -1) {
			dialogOff();
			CustomToast.makeText(this, R.string.net_not_work, 3500L).show();
		} else {
			AjaxParams params = new AjaxParams();
			params.put("personName", username);
			params.put("updateTime", "0");
			params.put("devicesn", UserModel.getInstance().getDeviceNum());
			MyFinalHttp
					.getInstance()
					.get(HttpTools.yidongyiliaoname_yiling,
							params, new AjaxCallBack<Object>() {
								@Override
								public void onSuccess(Object t) {
									super.onSuccess(t);
									// The reply can arrive after the activity has gone. This check
									// keeps the callback from touching its views or starting the
									// worker in that case.
									if (GlobalTools
											.isActivityExistence(MobileMedicalActivity.this)) {

										initMobileDB(t);
									}
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									// Same existence check as for success. On failure the dialog
									// is closed and the exception is shown as a toast.
									if (GlobalTools
											.isActivityExistence(MobileMedicalActivity.this)) {
										dialogOff();
										ToastTools.toastException(t,
												getApplicationContext());
									}
								}
							});
		}
	}

	/**
	 * Expects a JSON body with an integer status. On status 0 it takes data.healthList, maps it to
	 * Mobilemedical objects, appends them to moblist and starts the worker. An empty healthList
	 * still starts the worker, which then builds zero-length arrays. A missing key or a malformed
	 * body throws JSONException, which lands in the catch that closes the dialog.
	 */
	protected void initMobileDB(Object t) {
		try {
			JSONObject josn = new JSONObject(t.toString());
			List<Mobilemedical> mobilelist = new ArrayList<Mobilemedical>();
			if (josn.getInt("status") == 0) {
				JSONObject json = josn.getJSONObject("data");
				if (json == null) {
					ToastTools.showToast(MobileMedicalActivity.this, "暂无数据");
				} else {
					JSONArray array = json.getJSONArray("healthList");
					if (array.length() > 0) {
						mobilelist = GlobalTools.fastJson(
								json.getString("healthList"),
								Mobilemedical.class);
					}
					// Appended rather than replaced, so moblist keeps every record received by
					// this instance.
					moblist.addAll(mobilelist);
					// The worker reads moblist only after this point, so moblist already holds the
					// parsed records when initDB runs.
					th.start();

				}

			} else {
				dialogOff();
			}

		} catch (Exception e) {
			dialogOff();
			DebugLog.e(TAG, "initMobileDB()", e);
		}
	}

	/**
	 * The order of the charts here does not matter: each reads its own array plus the shared
	 * xaxis.
	 */
	private void initMethod() {
		inittemperature();
		inithr();
		initresp();
		initbloodSugar();

		initpulse();
		initurineSG();
		initurinePH();
		initleftshuzhang();
		initleftshousuo();
		initrightshuzhang();
		initrightshousuo();
		initspO2();
	}

	/**
	 * Looks up every container and row, then registers the rows with onClick. The back arrow is
	 * registered separately in onCreate.
	 */
	private void initView() {
		temperature = (LinearLayout) findViewById(R.id.mobile_temperature);
		leftshousuo = (LinearLayout) findViewById(R.id.mobile_leftshousuo);
		leftshuzhang = (LinearLayout) findViewById(R.id.mobile_leftshuzhang);
		rightshousuo = (LinearLayout) findViewById(R.id.mobile_rightshousuo);
		rightshuzhang = (LinearLayout) findViewById(R.id.mobile_rightshuzhang);
		leftshousuos = (RelativeLayout) findViewById(R.id.mobile_leftshousuos);
		leftshuzhangs = (RelativeLayout) findViewById(R.id.mobile_leftshuzhangs);
		pulse = (LinearLayout) findViewById(R.id.mobile_pulse);
		hr = (LinearLayout) findViewById(R.id.mobile_hr);
		resp = (LinearLayout) findViewById(R.id.mobile_resp);
		resps = (RelativeLayout) findViewById(R.id.mobile_resps);
		hrs = (RelativeLayout) findViewById(R.id.mobile_hrs);
		spO2 = (LinearLayout) findViewById(R.id.mobile_spO2);
		bloodSugar = (LinearLayout) findViewById(R.id.mobile_bloodSugar);
		ecgReport = (RelativeLayout) findViewById(R.id.mobile_ecgReport);
		urinePH = (LinearLayout) findViewById(R.id.mobile_urinePH);
		urineSG = (LinearLayout) findViewById(R.id.mobile_urineSG);
		temperatures = (RelativeLayout) findViewById(R.id.mobile_temperatures);
		rightshousuos = (RelativeLayout) findViewById(R.id.mobile_rightshousuos);
		rightshuzhangs = (RelativeLayout) findViewById(R.id.mobile_rightshuzhangs);
		pulses = (RelativeLayout) findViewById(R.id.mobile_pulses);
		spO2s = (RelativeLayout) findViewById(R.id.mobile_spO2s);
		bloodSugars = (RelativeLayout) findViewById(R.id.mobile_bloodSugars);
		urineUbgs = (RelativeLayout) findViewById(R.id.mobile_urineUbgs);
		urineLeus = (RelativeLayout) findViewById(R.id.mobile_urineLeus);
		urinePHs = (RelativeLayout) findViewById(R.id.mobile_urinePHs);
		urineNits = (RelativeLayout) findViewById(R.id.mobile_urineNits);
		urineGlus = (RelativeLayout) findViewById(R.id.mobile_urineGlus);
		urinePros = (RelativeLayout) findViewById(R.id.mobile_urinePros);
		urineVCs = (RelativeLayout) findViewById(R.id.mobile_urineVCs);
		urineSGs = (RelativeLayout) findViewById(R.id.mobile_urineSGs);
		urineBils = (RelativeLayout) findViewById(R.id.mobile_urineBils);
		urineKets = (RelativeLayout) findViewById(R.id.mobile_urineKets);
		urineBlds = (RelativeLayout) findViewById(R.id.mobile_urineBlds);
		// Null when the extra is absent. equals with a null argument returns false, so initDB
		// would then keep no record.
		username = getIntent().getStringExtra("MobileMedicalActivity");
		temperatures.setOnClickListener(this);
		rightshousuos.setOnClickListener(this);
		rightshuzhangs.setOnClickListener(this);
		leftshousuos.setOnClickListener(this);
		leftshuzhangs.setOnClickListener(this);
		pulses.setOnClickListener(this);
		spO2s.setOnClickListener(this);
		bloodSugars.setOnClickListener(this);
		urineUbgs.setOnClickListener(this);
		resps.setOnClickListener(this);
		urineLeus.setOnClickListener(this);
		urinePHs.setOnClickListener(this);
		urineNits.setOnClickListener(this);
		urineGlus.setOnClickListener(this);
		urinePros.setOnClickListener(this);
		ecgReport.setOnClickListener(this);
		hrs.setOnClickListener(this);
		urineVCs.setOnClickListener(this);
		urineSGs.setOnClickListener(this);
		urineBils.setOnClickListener(this);
		urineKets.setOnClickListener(this);
		urineBlds.setOnClickListener(this);
	}

	/**
	 * Runs on the worker thread. Example: records dated 300, 100 and 200 sort to 100, 200, 300,
	 * and info receives the records in that order.
	 */
	private void initDB() {
		list.clear();
		info.clear();
		List<Mobilemedical> infos = moblist;
		for (int i = 0; i < infos.size(); i++) {
			// Records in the response that belong to other names are dropped here.
			if (infos.get(i).getPersonname().equals(username)) {
				list.add(infos.get(i));
			}
		}

		long[] dates = new long[list.size()];
		for (int i = 0; i < list.size(); i++) {
			dates[i] = list.get(i).getCreatedate();
		}
		// Exchange sort of the timestamps into ascending order. Its cost is quadratic in the
		// number of records.
		for (int i = 0; i < dates.length - 1; i++) {
			for (int j = i + 1; j < dates.length; j++) {
				if (dates[i] > dates[j]) {
					long temp = dates[i];
					dates[i] = dates[j];
					dates[j] = temp;
				}
			}
		}
		// Rebuilds the records in sorted order. For each date it finds the first record with that
		// date that is not already in info. The contains check stops a record from being placed
		// twice when several records share a date.
		for (int i = 0; i < dates.length; i++) {

			for (int j = 0; j < list.size(); j++) {
				long date = dates[i];
				long time = list.get(j).getCreatedate();
				if (time == date && !info.contains(list.get(j))) {
					info.add(list.get(j));
					break;
				}
			}
		}
		// Sent before the caller sends message 0, which keeps getMap ahead of initMethod on the
		// main thread.
		handle.sendEmptyMessage(2);
	}

	/**
	 * Runs on the main thread. Each array gets min(info.size(), 10) slots: with 14 records every
	 * array holds 10 entries. Because info is ascending, those are the 10 earliest records.
	 */
	public void getMap() {
		if (info.size() < 10) {
			xaxis = new String[info.size()];
			yaxis1 = new double[info.size()];
			leftshuzhangy = new double[info.size()];
			leftshousuoy = new double[info.size()];
			rightshuzhangy = new double[info.size()];
			rightshousuoy = new double[info.size()];
			spo2y = new double[info.size()];
			plusey = new double[info.size()];
			hry = new double[info.size()];
			respy = new double[info.size()];
			bloodSugary = new double[info.size()];
			urinePHy = new double[info.size()];
			urineSGy = new double[info.size()];

		} else {
			xaxis = new String[10];
			yaxis1 = new double[10];
			hry = new double[10];
			respy = new double[10];
			leftshuzhangy = new double[10];
			leftshousuoy = new double[10];
			rightshuzhangy = new double[10];
			rightshousuoy = new double[10];
			plusey = new double[10];
			spo2y = new double[10];
			bloodSugary = new double[10];
			urineSGy = new double[10];
			urinePHy = new double[10];
		}

		for (int i = 0; i < info.size() && i < 10; i++) {
			String times = String.valueOf(info.get(i).getCreatedate());
			times.substring(2, times.length() - 1);
			// The converted date is split on '-'. The "yyyy-MM-dd" pattern yields year, month and
			// day, and the label keeps only month and day.
			String[] array = TimeTools.changeTampToDate("yyyy-MM-dd", times)
					.split("-");
			xaxis[i] = array[1] + "-" + array[2];
			// US symbols force '.' as the decimal separator, so Double.valueOf can parse the
			// output under any device locale. For example, 37.123 becomes "37.12" and then 37.12.
			DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
			yaxis1[i] = Double.valueOf(df.format(info.get(i).getTemp()));
			// The remaining series are copied without rounding.
			hry[i] = info.get(i).getHr();
			respy[i] = info.get(i).getResp();
			leftshuzhangy[i] = info.get(i).getLeftdia();
			leftshousuoy[i] = info.get(i).getLeftsys();
			rightshuzhangy[i] = info.get(i).getRightdia();
			rightshousuoy[i] = info.get(i).getRightsys();
			plusey[i] = info.get(i).getPr();
			spo2y[i] = info.get(i).getSpo2();
			bloodSugary[i] = info.get(i).getBeforemealfbg();
			urineSGy[i] = info.get(i).getUrinesg();
			urinePHy[i] = info.get(i).getUrineph();

		}

	}

	/**
	 * Builds a chart from one series and the shared xaxis labels, then empties the container
	 * before adding it, so a redraw replaces the chart instead of stacking a second one. Only this
	 * chart and the blood sugar chart pass a non-empty last argument.
	 */
	private void inittemperature() {
		AChartEngine chart = new AChartEngine(this, yaxis1, "", "", "", xaxis,
				"体温");
		GraphicalView line = chart.lineView();
		temperature.removeAllViews();
		temperature.addView(line);
	}

	/**
	 * Same pattern as the temperature chart, fed by the getLeftsys values.
	 */
	private void initleftshousuo() {
		AChartEngine chart = new AChartEngine(this, leftshousuoy, "", "", "",
				xaxis, "");
		GraphicalView line = chart.lineView();
		leftshousuo.removeAllViews();
		leftshousuo.addView(line);
	}

	/**
	 * Same pattern, fed by the getLeftdia values.
	 */
	private void initleftshuzhang() {
		AChartEngine chart = new AChartEngine(this, leftshuzhangy, "", "", "",
				xaxis, "");
		GraphicalView line = chart.lineView();
		leftshuzhang.removeAllViews();
		leftshuzhang.addView(line);
	}

	private void initrightshousuo() {
		AChartEngine chart = new AChartEngine(this, rightshousuoy, "", "", "",
				xaxis, "");
		GraphicalView line = chart.lineView();
		rightshousuo.removeAllViews();
		rightshousuo.addView(line);
	}

	private void initrightshuzhang() {
		AChartEngine chart = new AChartEngine(this, rightshuzhangy, "", "", "",
				xaxis, "");
		GraphicalView line = chart.lineView();
		rightshuzhang.removeAllViews();
		rightshuzhang.addView(line);
	}

	/**
	 * Same pattern, fed by the getPr values.
	 */
	private void initpulse() {
		AChartEngine chart = new AChartEngine(this, plusey, "", "", "", xaxis,
				"");
		GraphicalView line = chart.lineView();
		pulse.removeAllViews();
		pulse.addView(line);
	}

	private void inithr() {
		AChartEngine chart = new AChartEngine(this, hry, "", "", "", xaxis, "");
		GraphicalView line = chart.lineView();
		hr.removeAllViews();
		hr.addView(line);
	}

	private void initresp() {
		AChartEngine chart = new AChartEngine(this, respy, "", "", "", xaxis,
				"");
		GraphicalView line = chart.lineView();
		resp.removeAllViews();
		resp.addView(line);
	}

	private void initspO2() {
		AChartEngine chart = new AChartEngine(this, spo2y, "", "", "", xaxis,
				"");
		GraphicalView line = chart.lineView();
		spO2.removeAllViews();
		spO2.addView(line);
	}

	/**
	 * Same pattern, fed by getBeforemealfbg values and given a non-empty last argument like the
	 * temperature chart.
	 */
	private void initbloodSugar() {
		AChartEngine chart = new AChartEngine(this, bloodSugary, "", "", "",
				xaxis, "血糖");
		GraphicalView line = chart.lineView();
		bloodSugar.removeAllViews();
		bloodSugar.addView(line);
	}

	private void initurinePH() {
		AChartEngine chart = new AChartEngine(this, urinePHy, "", "", "",
				xaxis, "");
		GraphicalView line = chart.lineView();
		urinePH.removeAllViews();
		urinePH.addView(line);
	}

	private void initurineSG() {
		AChartEngine chart = new AChartEngine(this, urineSGy, "", "", "",
				xaxis, "");
		GraphicalView line = chart.lineView();
		urineSG.removeAllViews();
		urineSG.addView(line);
	}

	/**
	 * Sends etname and ettype as extras keyed by the target class name, the second key with a "1"
	 * suffix. The records themselves stay in ETlist.
	 */
	private void runDetial() {
		Intent intent = new Intent(this, ExaminationActivity.class);
		intent.putExtra("ExaminationActivity", etname);
		intent.putExtra("ExaminationActivity1", ettype);
		startActivity(intent);
	}

	/**
	 * Every branch clears ETlist first and then walks all of info, not just the 10 charted
	 * records, so the detail screen gets the full history in ascending date order. Numeric series
	 * use setValue and ettype "1". Text results use setValues, skip records whose field is null,
	 * and use ettype "2".
	 */
	@Override
	public void onClick(View v) {
		ETlist.clear();
		switch (v.getId()) {
		case R.id.mobile_temperatures:
		
			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				// Full year-month-day text here, unlike the month-day chart labels.
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				// Same rounding as in getMap, so the listed temperatures match the charted ones.
				DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
				user.setValue(Double
						.valueOf(df.format(info.get(i).getTemp())));
				ETlist.add(user);
			}
			etname = "体温数值";
			ettype = "1";
			runDetial();
			break;
		// The numeric branches from here to the urine pH branch differ only in the getter they
		// read and the title they set.
		case R.id.mobile_resps:
			
			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				user.setValue(info.get(i).getResp());
				ETlist.add(user);
			}

			etname = "呼吸数值";
			ettype = "1";
			runDetial();
			break;
		case R.id.mobile_hrs:
			
			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				user.setValue(info.get(i).getHr());
				ETlist.add(user);
			}

			etname = "心率数值";
			ettype = "1";
			runDetial();
			break;
		case R.id.mobile_rightshousuos:
			
			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				user.setValue(info.get(i).getRightsys());
				ETlist.add(user);
			}
			ettype = "1";
			etname = "右侧收缩压数值";
			runDetial();
			break;
		case R.id.mobile_leftshousuos:

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				user.setValue(info.get(i).getLeftsys());
				ETlist.add(user);
			}
			ettype = "1";
			etname = "左侧收缩压数值";
			runDetial();
			break;
		case R.id.mobile_rightshuzhangs:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				user.setValue(info.get(i).getRightdia());
				ETlist.add(user);
			}
			etname = "右侧舒张数值";
			ettype = "1";
			runDetial();
			break;
		case R.id.mobile_leftshuzhangs:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				user.setValue(info.get(i).getLeftdia());
				ETlist.add(user);
			}
			etname = "左侧舒张数值";
			ettype = "1";
			runDetial();
			break;
		case R.id.mobile_pulses:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				user.setValue(info.get(i).getPr());
				ETlist.add(user);
			}
			etname = "脉率数值";
			ettype = "1";
			runDetial();
			break;
		case R.id.mobile_spO2s:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				user.setValue(info.get(i).getSpo2());
				ETlist.add(user);
			}
			etname = "血氧数值";
			ettype = "1";
			runDetial();
			break;
		case R.id.mobile_bloodSugars:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				user.setValue(info.get(i).getBeforemealfbg());
				ETlist.add(user);
			}
			etname = "血糖数值";
			ettype = "1";
			runDetial();
			break;
		case R.id.mobile_urineSGs:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				user.setValue(info.get(i).getUrinesg());
				ETlist.add(user);
			}
			etname = "比重数值";
			ettype = "1";
			runDetial();
			break;
		case R.id.mobile_urinePHs:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				user.setValue(info.get(i).getUrineph());
				ETlist.add(user);
			}
			etname = "酸碱度数值";
			ettype = "1";
			runDetial();
			break;
		// The text branches from here to the last urine branch differ only in the getter they read
		// and the title they set.
		case R.id.mobile_urineUbgs:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				// Records without this result are left out, so this list can be shorter than info.
				if (info.get(i).getUrineubg() != null) {
					user.setValues(info.get(i).getUrineubg());
					ETlist.add(user);
				}
			}
			etname = "尿胆原数值";
			ettype = "2";
			runDetial();
			break;
		case R.id.mobile_ecgReport:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				// Same null filter as the urine results, applied to the report field.
				if (info.get(i).getEcgReport() != null) {
					user.setValues(info.get(i).getEcgReport());
					ETlist.add(user);
				}
			}
			etname = "心电图数值";
			ettype = "2";
			runDetial();
			break;
		case R.id.mobile_urineLeus:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				if (info.get(i).getUrineleu() != null) {
					user.setValues(info.get(i).getUrineleu());
					ETlist.add(user);
				}
			}
			etname = "白细胞数值";
			ettype = "2";
			runDetial();
			break;
		case R.id.mobile_urineNits:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				if (info.get(i).getUrinenit() != null) {
					user.setValues(info.get(i).getUrinenit());
					ETlist.add(user);
				}
			}
			etname = "亚硝酸盐数值";
			ettype = "2";
			runDetial();
			break;
		case R.id.mobile_urineGlus:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				if (info.get(i).getUrineglu() != null) {
					user.setValues(info.get(i).getUrineglu());
					ETlist.add(user);
				}
			}
			etname = "葡萄糖数值";
			ettype = "2";
			runDetial();
			break;
		case R.id.mobile_urinePros:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				if (info.get(i).getUrinepro() != null) {
					user.setValues(info.get(i).getUrinepro());
					ETlist.add(user);
				}
			}
			etname = "蛋白数值";
			ettype = "2";
			runDetial();
			break;
		case R.id.mobile_urineVCs:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				if (info.get(i).getUrinevc() != null) {
					user.setValues(info.get(i).getUrinevc());
					ETlist.add(user);
				}
			}
			etname = "维生素数值";
			ettype = "2";
			runDetial();
			break;
		case R.id.mobile_urineBils:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				if (info.get(i).getUrinebil() != null) {
					user.setValues(info.get(i).getUrinebil());
					ETlist.add(user);
				}
			}
			etname = "胆红素数值";
			ettype = "2";
			runDetial();
			break;
		case R.id.mobile_urineKets:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				if (info.get(i).getUrineket() != null) {
					user.setValues(info.get(i).getUrineket());
					ETlist.add(user);
				}
			}
			etname = "酮体数值";
			ettype = "2";
			runDetial();
			break;
		case R.id.mobile_urineBlds:
			

			for (int i = 0; i < info.size(); i++) {
				ETInfo user = new ETInfo();
				String times = String.valueOf(info.get(i).getCreatedate());
				times.substring(2, times.length() - 1);
				String time = TimeTools.changeTampToDate("yyyy-MM-dd", times);
				user.setDate(time);
				if (info.get(i).getUrinebld() != null) {
					user.setValues(info.get(i).getUrinebld());
					ETlist.add(user);
				}
			}
			etname = "隐血数值";
			ettype = "2";
			runDetial();
			break;
		// Back arrow, registered in onCreate. ETlist has already been cleared at the top of
		// onClick even on this path.
		case R.id.back_title:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the same label as onPageEnd in onPause, so the start and end refer to the same
		// page.
		MobclickAgent.onPageStart("移动医疗折线图");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("移动医疗折线图");
	}
}

/*
 * Displays one reservation passed in the Intent and reloads its service items from the detail
 * endpoint on every resume and pull-to-refresh. initView fills the header from the Intent's
 * YuyueServicelist. initData replaces the list contents and copies the first item's longitude,
 * remark2 and status into fields, after which initTechnicianStatus relabels or hides the action
 * button. The button opens YuyueSLActivity with the same YuyueServicelist object for statuses 2
 * and 7. It also does so for status 6, but only once the member's longitude is known.
 */
package com.bratezo.yilingdoctor.teach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.ui.AdvanceStateListActivity;
import com.bratezo.yilingdoctor.teach.adapter.MyYuyueXqAdapter;
import com.bratezo.yilingdoctor.teach.info.Xiangqing;
import com.bratezo.yilingdoctor.teach.info.YuyueServicelist;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.tools.ToastTools;
import com.bratezo.yilingdoctor.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详情页
 */
public class YuyueXQactivity extends MyBaseActivity {
	/** 调试标记 */
	private static final String TAG = "YuyueXQactivity";
	/**
	 * 返回箭头
	 */
	private ImageView back;
	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * 头像
	 */
	private ImageView person;
	/**
	 * 列表标题
	 */
	private TextView liebiao;
	/**
	 * 操作按钮
	 */
	private Button mBtn_caozuo;
	/**
	 * 状态追踪
	 */
	private RelativeLayout mBtn_advanceState;
	/**
	 * 服务单号
	 */
	private TextView danhao;
	/**
	 * 服务日期
	 */
	private TextView time;
	/**
	 * 预约地址
	 */
	private TextView Address;
	/**
	 * 预约电话
	 */
	private TextView telephone;
	/**
	 * 预约详情列表
	 */
	private NoScrollListView listView;
	/**
	 * 详情存储list
	 */
	private List<Xiangqing> list = new ArrayList<Xiangqing>();
	/**
	 * adapter适配器
	 */
	private MyYuyueXqAdapter adapter;
	/**
	 * 下拉刷新
	 */
	private PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * 经纬度标识
	 */
	private String mLongitude;
	/**
	 * Second remark value, consulted only when the status is "3".
	 */
	private String mRemark2;
	/**
	 * Current technician status; it drives both the button label and the click branch.
	 */
	private String mReservationStatus;
	/**
	 * Reservation from the Intent; its status is kept in sync so YuyueSLActivity receives the
	 * latest value.
	 */
	private YuyueServicelist mYuyueServicelist;

	/**
	 * initView must precede initListener because the listeners attach to views bound there.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuyue_xqactivity);
		initView();
		initListener();
	}

	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate also refreshes after returning from
		// YuyueSLActivity, where the status may have changed.
		initData();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		back = (ImageView) findViewById(R.id.pingjia_back);
		title = (TextView) findViewById(R.id.titles);
		person = (ImageView) findViewById(R.id.person);
		mBtn_advanceState = (RelativeLayout) findViewById(R.id.advanceState_yuyueDetail);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollViews);
		listView = (NoScrollListView) findViewById(R.id.yuyue_xq_listview);
		liebiao = (TextView) findViewById(R.id.yuyue_xq_lie_biao);
		danhao = (TextView) findViewById(R.id.yuyue_xq_danhao);
		time = (TextView) findViewById(R.id.yuyue_xq_time);
		Address = (TextView) findViewById(R.id.yuyue_xq_address);
		telephone = (TextView) findViewById(R.id.yuyue_xq_phone);
		mBtn_caozuo = (Button) findViewById(R.id.btn_service);

		title.setText("预约详情");
		person.setVisibility(View.GONE);
		// Only the pull-down gesture triggers a refresh.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mYuyueServicelist = (YuyueServicelist) getIntent().getExtras().getSerializable("yuyueServicelist");
		// The Intent's longitude is used until a successful load replaces it with the first list
		// item's value.
		mLongitude = mYuyueServicelist.getLongitude();
		// The item list and its heading are only made visible when isOther is "1"; otherwise the
		// layout's own visibility applies.
		if ("1".equals(mYuyueServicelist.getIsOther())) {
			listView.setVisibility(View.VISIBLE);
			liebiao.setVisibility(View.VISIBLE);
		}
		danhao.setText(mYuyueServicelist.getReservationCode());
		time.setText(TimeTools.changeTampToDate("yyyy-MM-dd HH:mm", mYuyueServicelist.getReservationDate()));
		Address.setText(mYuyueServicelist.getReservationAddr());
		telephone.setText(mYuyueServicelist.getPhone());
		adapter = new MyYuyueXqAdapter(this, list);
		listView.setAdapter(adapter);

		mReservationStatus = mYuyueServicelist.getTechnicianStatus();
		mRemark2 = mYuyueServicelist.getRemark2();
		initTechnicianStatus();
	}

	/**
	 * 初始化操作按钮
	 */
	private void initTechnicianStatus() {
		// The button is made visible first because an earlier call may have hidden it.
		mBtn_caozuo.setVisibility(View.VISIBLE);
		// Writing the status back matters because YuyueSLActivity labels its button from this
		// object's status, showing "结束服务" only for "6".
		mYuyueServicelist.setTechnicianStatus(mReservationStatus);
		// Mapping: "2" or "7" gives start and "6" gives end; "3" and every other value, including
		// null, hide the button.
		if (("2".equals(mReservationStatus)) || ("7".equals(mReservationStatus))) {
			mBtn_caozuo.setText("开始服务");
		} else if ("6".equals(mReservationStatus)) {
			mBtn_caozuo.setText("结束服务");
		} else if ("3".equals(mReservationStatus)) {
			if ("0".equals(mRemark2)) {
				mBtn_caozuo.setVisibility(View.GONE);
				mBtn_caozuo.setText("去评价");
			} else {
				mBtn_caozuo.setVisibility(View.GONE);
			}
		} else {
			mBtn_caozuo.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View paramView) {
				YuyueXQactivity.this.startActivity(new Intent(YuyueXQactivity.this, ShopHomeActivity.class));
				YuyueXQactivity.this.finish();
			}
		});
		mBtn_advanceState.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AdvanceStateListActivity.class);
				// The detail page receives the reservation code plus the integer 2 under a second
				// key.
				intent.putExtra("AdvanceStateListActivity", mYuyueServicelist.getReservationCode());
				intent.putExtra("AdvanceStateListActivity1", 2);
				startActivity(intent);
			}
		});
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
				mPullToRefreshScrollView.onRefreshComplete();
			}
		});

		mBtn_caozuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Statuses that hide the button never reach this handler, so only 2, 7 and 6 are
				// checked.
				if (("2".equals(mReservationStatus)) || ("7".equals(mReservationStatus))) {
					Intent intent = new Intent(YuyueXQactivity.this, YuyueSLActivity.class);
					Bundle extras = new Bundle();
					extras.putSerializable("yuyueServicelist", mYuyueServicelist);
					intent.putExtras(extras);
					startActivity(intent);
				} else if ("6".equals(mReservationStatus)) {
					// The literal text "null" is treated the same as a missing or empty longitude.
					if ((mLongitude == null) || ("".equals(mLongitude)) || ("null".equals(mLongitude))) {
						ToastTools.showToast(YuyueXQactivity.this, "会员还没有定位,请提示会员定位.");
					} else {
						Intent intent = new Intent(YuyueXQactivity.this, YuyueSLActivity.class);
						Bundle extras = new Bundle();
						extras.putSerializable("yuyueServicelist", mYuyueServicelist);
						intent.putExtras(extras);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * 预约详情列表
	 */
	private void initData() {
		// The progress indicator opened here is closed in both callbacks below.
		dialogOn("");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("reservationCode", mYuyueServicelist.getReservationCode());
		params.addBodyParameter("isOther", mYuyueServicelist.getIsOther());
		params.addBodyParameter("type", "1");
		httpUtils.send(HttpRequest.HttpMethod.POST, HttpTools.detailService_daoshi_O2O, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (!GlobalTools.isActivityExistence(YuyueXQactivity.this)) {
							return;
						}
						// A network failure shows a toast, closes the indicator and leaves the
						// page.
						ToastTools.showToast(getApplicationContext(), "获取信息失败！");
						dialogOff();
						finish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!GlobalTools.isActivityExistence(YuyueXQactivity.this)) {
							return;
						}
						dialogOff();
						List<Xiangqing> lists = new ArrayList<Xiangqing>();
						String datas = arg0.result;
						JSONObject jObj;
						try {
							jObj = new JSONObject(datas);
							JSONObject roe = jObj.getJSONObject("data");
							JSONArray jArray = roe.getJSONArray("roeList");
							// An empty roeList keeps the previous items and button state
							// unchanged.
							if (jArray.length() != 0) {
								lists = GlobalTools.fastJson(jArray.toString(), Xiangqing.class);
								// The list is refilled in place because the adapter was built
								// around this same list object.
								list.clear();
								list.addAll(lists);
								// The first item's fields stand for the whole reservation's
								// longitude, remark and status.
								mLongitude = list.get(0).getLongitude();
								mRemark2 = list.get(0).getRemark2();
								mReservationStatus = list.get(0).getTechnicianStatus();
								initTechnicianStatus();
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							// Malformed JSON or a missing "data" or "roeList" key shows a toast
							// and closes the page.
							DebugLog.e(TAG, "initData()", e);
							ToastTools.showToast(getApplicationContext(), "获取信息失败！");
							finish();
						}
					}

				});
	}

}

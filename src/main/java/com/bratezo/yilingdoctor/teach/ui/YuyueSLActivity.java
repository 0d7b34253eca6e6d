/*
 * Shows one reservation's details, taken from the launching Intent, and lets the technician start
 * or end that service. initView reads the serialized YuyueServicelist extra, and initData then
 * fills the text views from it. Tapping the GPS view starts LocationTools, and getLocation stores
 * the comma-separated result in xy. The start request later splits xy into latitude, longitude and
 * address. The start/end button's own label, chosen from technician status "6", decides which
 * request is sent, and each success sets ShopHomeActivity.mFlag_record.
 */
package com.bratezo.yilingdoctor.teach.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.dialog.AlertDialogBuilder;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.teach.info.Xiangqing;
import com.bratezo.yilingdoctor.teach.info.YuyueServicelist;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.LocationTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.TimeTools;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约服务受理页
 */
public class YuyueSLActivity extends MyBaseActivity implements LocationTools.onLocationListener {
	/** 调试标记 */
	public static final String TAG = "YuyueSLActivity";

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
	 * 开始服务
	 */
	private TextView btn_start;
	/**
	 * 服务单号
	 */
	private TextView danhao;
	/**
	 * 服务日期
	 */
	private TextView time;
	/**
	 * 会员头像
	 */
	private ImageView heard;
	/**
	 * 服务费用
	 */
	private TextView money;
	/**
	 * 服务电话
	 */
	private TextView phone;
	/**
	 * 预约地址
	 */
	private TextView address;
	/**
	 * 预约技师
	 */
	private TextView teachername;
	/**
	 * 服务详情
	 */
	private LinearLayout layout;
	/**
	 * 备注
	 */
	private TextView zhushi;
	/**
	 * 预约服务后受理对象
	 */
	private YuyueServicelist yuyueServicelist;
	/**
	 * GPS图标
	 */
	private TextView SL_GPS;
	/**
	 * 技师地址栏
	 */
	private TextView SL_address;
	/**
	 * 定位工具
	 */
	private LocationTools mLocationTools;
	/**
	 * 经纬度
	 */
	private String xy = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_receive);
		// initView must run before initData: it reads yuyueServicelist from the Intent and binds
		// the text views that initData writes to, so reversing the calls would dereference null
		// fields.
		initView();
		initData();
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		danhao.setText(yuyueServicelist.getReservationCode());
		time.setText(TimeTools.changeTampToDate("yyyy-MM-dd HH:mm", yuyueServicelist.getReservationDate()));
		money.setText(yuyueServicelist.getSumMoney());
		address.setText(yuyueServicelist.getReservationAddr());
		phone.setText(yuyueServicelist.getPhone());
		teachername.setText(yuyueServicelist.getTechnician());

	}

	@SuppressWarnings("deprecation")
	private void initView() {
		back = (ImageView) findViewById(R.id.pingjia_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				// Back opens ShopHomeActivity explicitly instead of only finishing, so the user
				// lands there whatever screen launched this one.
				YuyueSLActivity.this.startActivity(new Intent(YuyueSLActivity.this, ShopHomeActivity.class));
				YuyueSLActivity.this.finish();
			}
		});
		title = (TextView) findViewById(R.id.titles);
		title.setText("服务受理");
		person = (ImageView) findViewById(R.id.person);
		person.setVisibility(View.GONE);
		// Requires the launcher to put the object under "yuyueServicelist" as a Serializable
		// extra; YuyueXQactivity does this for statuses 2, 6 and 7.
		yuyueServicelist = (YuyueServicelist) getIntent().getExtras().getSerializable("yuyueServicelist");
		SL_address = (TextView) findViewById(R.id.shop_receive_now_local);
		// An empty or null coordinate leaves the layout's own text in place until a location fix
		// replaces it.
		if (yuyueServicelist.getTechnicianCoord() != null && !yuyueServicelist.getTechnicianCoord().equals("")) {
			SL_address.setText(yuyueServicelist.getTechnicianCoord());
		}
		heard = (ImageView) findViewById(R.id.yuyueshouliimage);
		ImageLoader.getInstance().displayImage(yuyueServicelist.getMemPhoto(), heard);
		getIntent().getExtras().getString("btn_list");
		danhao = (TextView) findViewById(R.id.shop_receive_danhao);
		time = (TextView) findViewById(R.id.shop_receive_time);
		money = (TextView) findViewById(R.id.shop_receive_money);
		phone = (TextView) findViewById(R.id.shop_receive_telephone);
		address = (TextView) findViewById(R.id.shop_receive_address);
		teachername = (TextView) findViewById(R.id.shop_receive_teachername);
		btn_start = (TextView) findViewById(R.id.shop_receive_start);
		// The label set here is the page's only record of which step is next: both click handlers
		// below compare against these exact strings to pick their branch.
		if (yuyueServicelist.getTechnicianStatus().equals("6")) {
			btn_start.setText("结束服务");
		} else {
			btn_start.setText("开始服务");
		}
		SL_GPS = (TextView) findViewById(R.id.yuyuesl_gps);
		SL_GPS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Location is only requested while the next step is starting, because only the
				// start request sends coordinates.
				if (btn_start.getText().equals("开始服务")) {
					try {
						// Any running LocationTools is stopped before being replaced, so an
						// earlier instance does not keep reporting to getLocation.
						if (mLocationTools != null) {
							mLocationTools.stop();
						}
						// The activity is passed both as context and as listener; fixes arrive
						// through getLocation below.
						mLocationTools = new LocationTools(YuyueSLActivity.this, YuyueSLActivity.this);
						mLocationTools.start();
					} catch (Exception e) {
						DebugLog.e(TAG, "initView()", e);
					}
				} else {
					CustomToast.makeText(YuyueSLActivity.this, "不需要在定位了!", 1000L).show();
				}

			}
		});
		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btn_start.getText().equals("开始服务")) {
					AjaxParams params = new AjaxParams();
					params.put("reservationCode", yuyueServicelist.getReservationCode());
					params.put("resTime", yuyueServicelist.getReservationDate());
					long times = TimeTools.getTimeTamp();
					// The timestamp is integer-divided by 1000 and sent as a decimal string, e.g.
					// 1234567 becomes "1234".
					params.put("start", times / 1000 + "");
					// xy 的格式为 "纬度,经度,地址"
					try {
						// With xy still "" (no fix yet), split yields one element, so index 2
						// throws and the catch shows a toast and returns without sending anything.
						// For "30.1,120.2,Road" the three values are "Road", "120.2" and "30.1".
						// Only the third piece is sent as the address, so an address containing a
						// comma is cut at that comma.
						params.put("technicianCoord", xy.split(",")[2] + "");
						params.put("longitude", xy.split(",")[1] + "");
						params.put("latitude", xy.split(",")[0] + "");
					} catch (Exception e) {
						DebugLog.e(TAG, "onclick()", e);
						CustomToast.makeText(YuyueSLActivity.this, "请先定位！", 1000L).show();
						return;
					}
					MyFinalHttp.getInstance().get(HttpTools.startService_daoshi_O2O, params, new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// The response can arrive after the page has closed; the check skips
							// all UI work in that case.
							if (!GlobalTools.isActivityExistence(YuyueSLActivity.this)) {
								return;
							}
							String Data = t.toString();
							try {
								JSONObject jsonObject = new JSONObject(Data);
								// Status 0 means started: it sets the flag and closes the page.
								// Status 1 only shows a toast, and any other value does nothing. A
								// missing "status" key throws JSONException, which is logged.
								if (jsonObject.getInt("status") == 0) {
									CustomToast.makeText(YuyueSLActivity.this, "服务开始",
											1000L).show();
									ShopHomeActivity.mFlag_record = true;
									YuyueSLActivity.this.finish();
								} else if (jsonObject.getInt("status") == 1) {
									CustomToast.makeText(YuyueSLActivity.this, "服务未开始",
											1000L).show();
								}
							} catch (JSONException e) {
								DebugLog.e(TAG, "btn_start.setOnClickListener()", e);
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							if (!GlobalTools.isActivityExistence(YuyueSLActivity.this)) {
								return;
							}
							// The default failure handling runs only while the page still exists.
							super.onFailure(t, errorNo, strMsg);
						}
					});
				} else if (btn_start.getText().equals("结束服务")) {
					// Ending sends only the code and end time, so no location fix is needed for
					// this branch.
					AjaxParams params = new AjaxParams();
					params.put("reservationCode", yuyueServicelist.getReservationCode());
					long times = TimeTools.getTimeTamp();
					params.put("end", times / 1000 + "");
					MyFinalHttp.getInstance().get(HttpTools.serviceOver_daoshi_O2O, params,
							new AjaxCallBack<Object>() {

								@Override
								public void onSuccess(Object t) {
									super.onSuccess(t);
									if (!GlobalTools.isActivityExistence(YuyueSLActivity.this)) {
										return;
									}
									String Data = t.toString();
									try {
										JSONObject jsonObject = new JSONObject(Data);
										// Unlike the start branch, a successful end leaves this
										// page open.
										if (jsonObject.getInt("status") == 0) {
											CustomToast.makeText(YuyueSLActivity.this, "服务结束",
													1000L).show();
											ShopHomeActivity.mFlag_record = true;
										} else if (jsonObject.getInt("status") == 1) {
											CustomToast.makeText(YuyueSLActivity.this, "服务未结束",
													1000L).show();
										}
									} catch (JSONException e) {
										DebugLog.e(TAG, "btn_start.setOnClickListener()", e);
									}

								}

								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									if (!GlobalTools.isActivityExistence(YuyueSLActivity.this)) {
										return;
									}
									super.onFailure(t, errorNo, strMsg);
								}
							});
				}

			}
		});
	}

	/**
	 * 反馈经纬度，并显示位置
	 */
	@Override
	public void getLocation(String location) {
		// A null fix is ignored and LocationTools keeps running, so a later fix can still arrive.
		if (location == null) {
			return;
		}
		// Updates stop after the first non-null fix, so each GPS tap yields one location.
		mLocationTools.stop();
		// xy is stored even when it has fewer than three parts; the start request then fails its
		// split and asks the user to locate again.
		xy = location;
		String[] parts = location.split(",");
		// The address view is only updated when a third, address part exists.
		if (parts.length > 2) {
			SL_address.setText(parts[2] + "");
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping here prevents location callbacks from reaching a destroyed activity.
		if (mLocationTools != null) {
			mLocationTools.stop();
		}
		super.onDestroy();
	}

	/**
	 * 弹出对话框
	 */
	@SuppressWarnings("deprecation")
	private void showDialog() {
		// Confirm runs initDatas, which closes the page once details load; cancel closes it at
		// once.
		new AlertDialogBuilder(this).setMessage("确定要评论本次服务吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				initDatas();

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				YuyueSLActivity.this.finish();
			}
		}).create().show();

	}

	/**
	 * 获取选中的产品的详细信息
	 */
	private void initDatas() {
		// Posts the same reservationCode, isOther and type "1" fields that
		// YuyueXQactivity.initData sends to the detail endpoint. Failures are silently ignored.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("reservationCode", yuyueServicelist.getReservationCode());
		params.addBodyParameter("isOther", yuyueServicelist.getIsOther());
		params.addBodyParameter("type", "1");
		httpUtils.send(HttpRequest.HttpMethod.POST, HttpTools.detailService_daoshi_O2O, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!GlobalTools.isActivityExistence(YuyueSLActivity.this)) {
							return;
						}
						String datas = arg0.result;
						JSONObject jObj;
						try {
							jObj = new JSONObject(datas);
							JSONObject roe = jObj.getJSONObject("data");
							JSONArray jArray = roe.getJSONArray("roeList");
							// An empty roeList leaves the page open; a non-empty one closes it.
							if (jArray.length() != 0) {
								JSON.parseArray(jArray.toString(), Xiangqing.class);
								YuyueSLActivity.this.finish();
							}
						} catch (JSONException e) {
							DebugLog.e(TAG, "initDatas()", e);
						}
					}

				});
	}

}

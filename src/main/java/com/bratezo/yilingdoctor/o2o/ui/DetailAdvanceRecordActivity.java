/*
 * Shows the details of one appointment record and lets the user act on it, such as cancelling,
 * completing, commenting, fetching a passcode or uploading a location. The record is not passed in
 * the Intent: it is read from the static AdvanceRecordFragment.mAdvanceRecordInfo. Successful
 * server replies and the passcode result write back into that same shared object, so the list
 * screen sees the change. initView binds the views and fills them, and refreshBtn turns the
 * reservation status into a mode for the single action button. onClick later reads that mode to
 * pick the cancel, complete or comment flow. Location comes back asynchronously through
 * getLocation, which then uploads it.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.dialog.AlertDialogBuilder;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.O2O_UrlManager;
import com.bratezo.yilingdoctor.o2o.adapter.DetailAdvanceRecordAdapter;
import com.bratezo.yilingdoctor.o2o.info.AdvanceRecordInfo;
import com.bratezo.yilingdoctor.o2o.info.GoodsInfo;
import com.bratezo.yilingdoctor.o2o.info.O2O_PingjiaInfo;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.LocationTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.tools.ToastTools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约记录详情
 * */
public class DetailAdvanceRecordActivity extends MyBaseActivity implements
		View.OnClickListener, LocationTools.onLocationListener {

	public static final String TAG = "DetailAdvanceRecordActivity";

	private ImageView mBtnBack;

	private TextView mTextTitle;

	private ListView mListview;

	private DetailAdvanceRecordAdapter mAdapter;

	private TextView mTvTime;

	private TextView mTvCommonly;

	private EditText mTvPhone;

	private EditText mTvAddress;

	private EditText mTvPwd;

	private TextView mTvXy;

	private TextView mTvObtainXy;

	private RelativeLayout mReladvance;

	/**
	 * Holds the record's own goods list once initView runs, and the adapter shows it. The complete
	 * and follow-up comment flows read only entry 0.
	 */
	private List<GoodsInfo> mGoodsLists = new ArrayList<GoodsInfo>();

	private Button mBtn_caozuo;

	/**
	 * The last location string received from LocationTools, as comma-separated fields.
	 * getAdvanceObtainxyDataFromUrl reads index 0 as latitude, index 1 as longitude and index 2 as
	 * coordinates.
	 */
	private String xy = "";

	/**
	 * The mode chosen by refreshBtn. It stays null until a branch assigns it, and while it is null
	 * the action button does nothing.
	 */
	private Status mStatus;

	/**
	 * Cancel, complete, first comment and follow-up comment, in that order: the four actions the
	 * single button can take.
	 */
	public enum Status {
		quxiao, wancheng, pinglun, zhuijia
	}

	private LocationTools mLocationTools;

	private AdvanceRecordInfo mAdvanceRecordInfo;

	/**
	 * These values are the `what` codes handled by handler: 0 shows the progress dialog, 1 hides
	 * it and 3 refreshes the list.
	 */
	public final int showDialog = 0;
	public final int dissmissDialog = 1;
	public final int mRefAdapter = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advance_record_info);
		initView();
	}

	/**
	 * Runs from both onCreate and onResume, so each resume rebinds the views, re-reads the shared
	 * record and builds a new adapter. That is how changes made by other screens, for example a
	 * status set after cancelling, reach this screen.
	 */
	private void initView() {
		mBtnBack = (ImageView) findViewById(R.id.back_title);
		mTextTitle = (TextView) findViewById(R.id.content_title);
		mListview = (ListView) findViewById(R.id.o2o_advancelist);
		mTvTime = (TextView) findViewById(R.id.Tv_time);
		mTvCommonly = (TextView) findViewById(R.id.Tv_commonly);
		mTvPhone = (EditText) findViewById(R.id.Tv_phone);
		mTvAddress = (EditText) findViewById(R.id.Tv_address);
		mTvPwd = (EditText) findViewById(R.id.Tv_pwd);
		mBtn_caozuo = (Button) findViewById(R.id.caozuo_advance_record_info);
		mTvXy = (TextView) findViewById(R.id.Tv_xy);
		mTvObtainXy = (TextView) findViewById(R.id.Tv_obtain_xy);
		mReladvance = (RelativeLayout) findViewById(R.id.reladvance);

		mTextTitle.setText("预约详情");
		// Throws NullPointerException if the fragment has not set its static record before this
		// screen opens.
		mAdvanceRecordInfo = AdvanceRecordFragment.mAdvanceRecordInfo;
		mGoodsLists = mAdvanceRecordInfo.getGoodsList();

		// initAdvance queues a refresh message before mAdapter is assigned on the next line. This
		// works because the handler runs it only after the current lifecycle call returns.
		initAdvance();
		mAdapter = new DetailAdvanceRecordAdapter(this, mGoodsLists);
		mListview.setAdapter(mAdapter);
		setOnclick();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		refreshBtn();
	}

	/**
	 * Maps the reservation status to a button mode. Status 1, 2 or 7 gives cancel, and 6 gives
	 * complete. Status 3 with remark2 "0" gives a first comment when initEvaluate is "0",
	 * otherwise a follow-up comment when addEvaluate is "0". Every other case hides the button.
	 * For example, status "3", remark2 "0", initEvaluate "1" and addEvaluate "0" shows the
	 * follow-up comment label.
	 */
	private void refreshBtn() {
		String chuping = mAdvanceRecordInfo.getInitEvaluate();
		String addping = mAdvanceRecordInfo.getAddEvaluate();
		String reservationStatus = mAdvanceRecordInfo
				.getReservationStatus();
		String remark2 = mAdvanceRecordInfo.getRemark2();

		if ("1".equals(reservationStatus) || "2".equals(reservationStatus)
				|| "7".equals(reservationStatus)) {
			mBtn_caozuo.setVisibility(View.VISIBLE);
			mBtn_caozuo.setText("预约取消");
			mStatus = Status.quxiao;
		} else {
			if ("6".equals(reservationStatus)) {
				mBtn_caozuo.setVisibility(View.VISIBLE);
				mBtn_caozuo.setText("预约完成");
				mStatus = Status.wancheng;
			} else {
				if ("3".equals(reservationStatus)) {
					if ("0".equals(remark2)) {
						if ("0".equals(chuping)) {
							mBtn_caozuo.setVisibility(View.VISIBLE);
							mBtn_caozuo.setText("去 评 价");
							mStatus = Status.pinglun;
						} else {
							if ("0".equals(addping)) {
								mBtn_caozuo.setVisibility(View.VISIBLE);
								mBtn_caozuo.setText("追 加 评 价");
								mStatus = Status.zhuijia;
							} else {
								mBtn_caozuo.setVisibility(View.GONE);
							}
						}
					} else {
						mBtn_caozuo.setVisibility(View.GONE);
					}
				} else {
					mBtn_caozuo.setVisibility(View.GONE);
				}
			}
		}

	}

	private void setOnclick() {
		mBtnBack.setOnClickListener(this);
		mTvCommonly.setOnClickListener(this);
		mBtn_caozuo.setOnClickListener(this);
		mTvObtainXy.setOnClickListener(this);
		mReladvance.setOnClickListener(this);
	}

	private void initAdvance() {
		try {
			// The reservation date is turned into a string and formatted as a timestamp. If
			// parsing fails, the field is only logged and keeps its layout text.
			mTvTime.setText(TimeTools.changeTampToDate(
					"yyyy-MM-dd HH:mm:ss",
					""+mAdvanceRecordInfo.getReservationDate()));
		} catch (Exception e) {
			DebugLog.e(TAG, "initAdvance()" ,e);
		}
		mTvPwd.setText(mAdvanceRecordInfo.getPassWord());
		mTvPhone.setText(mAdvanceRecordInfo.getPhone());
		mTvAddress.setText(mAdvanceRecordInfo.getStoreAddress());

		showSavedXy();
		refreshBtn();
		handler.sendEmptyMessage(mRefAdapter);
	}

	/** 预约完成 **/
	private void getAdvanceCompleteDataFromUrl() {
		// Stays disabled until a reply or failure arrives, which blocks a second submission while
		// the request is in flight.
		mBtn_caozuo.setEnabled(false);
		AjaxParams params = new AjaxParams();
		params.put("reservationCode", mAdvanceRecordInfo.getReservationCode());
		// Requests a change to status 3, the same value the record's status is set to locally when
		// the server accepts.
		params.put("reservationStatus", "3");
		// The first item's price is parsed and printed as a double, so "120" is sent as "120.0".
		// An empty goods list or a non-numeric price throws here, before the dialog appears.
		params.put("money",
				""+ Double.parseDouble(mGoodsLists.get(0).getGoodsPrice()));
		handler.sendEmptyMessage(showDialog);
		MyFinalHttp.getInstance().get(O2O_UrlManager.YUYUE_OVER, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// Both callbacks skip UI work if the activity has already gone away.
						if (GlobalTools.isActivityExistence(DetailAdvanceRecordActivity.this)) {
							handler.sendEmptyMessage(dissmissDialog);
							mBtn_caozuo.setEnabled(true);

							try {
								JSONObject object = new JSONObject(t.toString());
								String status = object.getString("status");
								String messageInfo = object.getString("message");
								showToast(messageInfo);
								// A status of "0" counts as success. Only then does the shared
								// record change and the comment prompt appear, and the server
								// message is shown either way.
								if ("0".equals(status)) {
									AdvanceRecordFragment.mAdvanceRecordInfo
											.setReservationStatus("3");
									showDialog();
								}
							} catch (JSONException e) {
								DebugLog.e(TAG, "getAdvanceCompleteDataFromUrl()",e);
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {					
						super.onFailure(t, errorNo, strMsg);
						if (GlobalTools.isActivityExistence(DetailAdvanceRecordActivity.this)) {
							handler.sendEmptyMessage(dissmissDialog);
							mBtn_caozuo.setEnabled(true);
							ToastTools.toastException(t, getApplicationContext());
						}
					}
				});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reladvance:// 进度
			Intent intent = new Intent(getApplicationContext(),
					AdvanceStateListActivity.class);
			// The reservation code goes under the target class name as key, with a second flag
			// extra set to 1.
			intent.putExtra("AdvanceStateListActivity",
					mAdvanceRecordInfo.getReservationCode());
			intent.putExtra("AdvanceStateListActivity1", 1);

			startActivity(intent);
			break;
		case R.id.Tv_commonly:// 获取密码
			toObtain();
			break;
		case R.id.Tv_obtain_xy:// 获取坐标
			gps();
			break;
		// Routes by the mode refreshBtn last set. The two comment branches close this screen after
		// starting the next one.
		case R.id.caozuo_advance_record_info: // 提交
			if (mStatus != null) {
				if (mStatus == Status.quxiao) {
					cancel();
				} else {
					if (mStatus == Status.wancheng) {
						submit();
					} else {
						if (mStatus == Status.pinglun) {
							Intent intent1 = new Intent(
									getApplicationContext(),
									AdvanceCommentsActivity.class);
							intent1.putExtra("AdvanceCommentsActivity",
									mAdvanceRecordInfo.getReservationCode());
							startActivity(intent1);
							finish();
						} else {
							if (mStatus == Status.zhuijia) {
								// Builds the earlier review from the record and the first goods
								// item, and passes it to the follow-up comment screen.
								O2O_PingjiaInfo info = new O2O_PingjiaInfo();
								info.setCreateDate(mAdvanceRecordInfo
										.getEvaluateDate());
								info.setContent(mAdvanceRecordInfo
										.getEvaluateContent());
								info.setGoodsName(mGoodsLists.get(0)
										.getGoodsName());
								info.setGoodsIntroUrl(mGoodsLists.get(0)
										.getGoodsUrl());
								info.setEvaluateLevel(mAdvanceRecordInfo
										.getEvaluateLevel());
								info.setReservationCode(mAdvanceRecordInfo
										.getReservationCode());
								Intent intent1 = new Intent(
										getApplicationContext(),
										AddEvaluationActivity.class);
								intent1.putExtra("AddEvaluationActivity", info);
								startActivity(intent1);
								finish();
							}
						}
					}
				}
			}

			break;
		case R.id.back_title: // 返回

			finish();
			break;
		default:
			break;

		}
	}

	/**
	 * Location is only allowed in statuses 2, 6 and 7. Any running locator is stopped before a new
	 * one is made, so just one listener reports to getLocation.
	 */
	private void gps() {
		String reservationStatus = mAdvanceRecordInfo
				.getReservationStatus();
		if ("2".equals(reservationStatus) || "6".equals(reservationStatus)
				|| "7".equals(reservationStatus)) {
			if (mLocationTools != null) {
				mLocationTools.stop();
			}
			mLocationTools = new LocationTools(this, this);
			mLocationTools.start();
		} else {
			showToast("当前情况下不能进行定位");
		}
	}

	/**
	 * A cancel is refused when the status is null or outside 1, 2 and 7, or when the technician
	 * status is 3 (service ended) or 6 (service started). Otherwise, including a null technician
	 * status, the cancel-reason screen opens.
	 */
	private void cancel() {
		String reservationStatus = mAdvanceRecordInfo
				.getReservationStatus();
		if (reservationStatus == null) {
			showToast("只有预约上门或受理或接单的情况下可以取消");
		} else {
			if ("1".equals(reservationStatus) || "2".equals(reservationStatus)
					|| "7".equals(reservationStatus)) {
				String technicianStatus = mAdvanceRecordInfo
						.getTechnicianStatus();
				if (technicianStatus == null) {
					Intent intent = new Intent(getApplicationContext(),
							AdvanceCancelWhyActivity.class);
					startActivity(intent);
				} else if("3".equals(technicianStatus)){
					showToast("当前服务已结束，不能取消！");
				}  else if("6".equals(technicianStatus)){
					showToast("当前服务已开始，不能取消！");
				} else {
					Intent intent = new Intent(getApplicationContext(),
							AdvanceCancelWhyActivity.class);
					startActivity(intent);					
				}
			} else {
				showToast("只有预约上门或受理或接单的情况下可以取消");
			}
		}

	}

	private void getAdvanceObtainxyDataFromUrl() {
		AjaxParams params = new AjaxParams();
		// Index 2 of xy is sent as coordinates, index 1 as longitude and index 0 as latitude. For
		// "30.1,120.2,X" that gives latitude 30.1, longitude 120.2 and coordinates "X".
		params.put("id", ""+mAdvanceRecordInfo.getId());
		params.put("coordinates",
				""+ xy.split(",")[2]);
		params.put("longitude", ""+xy.split(",")[1]);
		params.put("latitude", ""+xy.split(",")[0]);
		String url = HttpTools.O2oBaseUrl + "reservationList/updateBySelect.do";
		MyFinalHttp.getInstance().get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (GlobalTools.isActivityExistence(DetailAdvanceRecordActivity.this)) {
					try {
						JSONObject object = new JSONObject(t.toString());
						String status = object.getString("status");
						String messageInfo = object.getString("message");
						showToast(messageInfo);
						// On success the new coordinates are saved to the shared record. On a
						// rejection or a network failure, the label goes back to the saved value,
						// undoing the unconfirmed one getLocation displayed.
						if ("0".equals(status)) {
							AdvanceRecordFragment.mAdvanceRecordInfo
									.setCoordinates(""
											+ xy.split(",")[2]);
						} else {
							showSavedXy();
						}
					} catch (JSONException e) {
						DebugLog.e(TAG, "getAdvanceObtainxyDataFromUrl()", e);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (GlobalTools.isActivityExistence(DetailAdvanceRecordActivity.this)) {
					showSavedXy();
					ToastTools.toastException(t, getApplicationContext());
				}
			}
		});
	}

	/**
	 * Shows the record's saved coordinates, or an empty label when there are none. submit treats
	 * an empty label as no location yet.
	 */
	private void showSavedXy() {
		String saved = mAdvanceRecordInfo.getCoordinates();
		mTvXy.setText(saved != null ? saved : "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the call made in toObtain, and result code 2 carries the new
		// passcode under "code".
		if (requestCode == 1 && resultCode == 2) {
			String passWord = data.getExtras().getString("code");
			mTvPwd.setText(""+passWord);
			AdvanceRecordFragment.mAdvanceRecordInfo.setPassWord(passWord);
		}

	}

	@Override
	public void getLocation(String location) {
		// Stops the locator after one fix, so only that single reading is used.
		if (location != null) {
			mLocationTools.stop();
		}

		xy = location;
		try {
			// A third field equal to the text "null" means the fix failed. A null location, or one
			// with fewer than three fields, throws and is caught below, with the same message
			// shown.
			if ("null".equals(location.split(",")[2])) {
				showToast("定位失败请检查网络");
				return;
			} else {
				mTvXy.setText(""+location.split(",")[2]);
			}

		} catch (Exception e) {
			DebugLog.e(TAG, "getLocation()", e);

			showToast("定位失败请检查网络");
			return;
		}

		mTvXy.setText(""+location.split(",")[2]);

		// The new coordinates appear on screen before the server confirms them. The callbacks
		// restore the saved value if the upload does not succeed.
		getAdvanceObtainxyDataFromUrl();

	}
	/**
	 * Shown after a completion succeeds. Either button closes this screen, and only the confirm
	 * button first opens the comment screen for this reservation.
	 */
	private void showDialog() {
		new AlertDialogBuilder(this)
		.setMessage("确定要评论本次服务吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(
						getApplicationContext(),
						AdvanceCommentsActivity.class);
				intent.putExtra("AdvanceCommentsActivity",
						mAdvanceRecordInfo.getReservationCode());
				startActivity(intent);
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    finish();
			}
		}).create().show();
	}

	@Override
	protected void onDestroy() {
		// Stops location updates so the locator does not call back into a destroyed activity.
		if (mLocationTools != null) {
			mLocationTools.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}
	
	/**
	 * Runs on the main thread. The adapter refresh is sent through it so it happens after initView
	 * has created mAdapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case showDialog:
				dialogOn(null);
				break;
			case dissmissDialog:
				dialogOff();
				break;
			case mRefAdapter:
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * A passcode may be requested in statuses 2, 6 and 7. The result comes back through
	 * onActivityResult with request code 1.
	 */
	private void toObtain() {
		String reservationStatus = mAdvanceRecordInfo
				.getReservationStatus();
		if ("2".equals(reservationStatus) || "6".equals(reservationStatus)
				|| "7".equals(reservationStatus)) {
			Intent intentcode = new Intent(getApplicationContext(),
					AdvanceCodeActivity.class);
			intentcode.putExtra("AdvanceCodeActivity",
					mAdvanceRecordInfo.getReservationCode());
			startActivityForResult(intentcode, 1);
		} else {
			showToast("当前情况下不能获取密码");
		}
	}
	
	// 提交
		private void submit() {
			String myXy = mTvXy.getText().toString();
			if ("".equals(myXy)) {
				showToast("请先获取位置");
				return ;
			}
			if (mAdvanceRecordInfo.getIsOrder() != null
					&& !"1".equals(mAdvanceRecordInfo.getIsOrder())) {
				if (mAdvanceRecordInfo.getTechnicianStatus() != null
						&& "3".equals(mAdvanceRecordInfo.getTechnicianStatus())) {
					getAdvanceCompleteDataFromUrl();
					return ;
				} else {
					showToast("当前导师服务未完成");
					return ;
				}
			} else {
				showToast("当前导师未接单");
				return ;
			}
			
		}
}

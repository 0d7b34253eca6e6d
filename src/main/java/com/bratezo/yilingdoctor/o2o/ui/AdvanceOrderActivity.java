/*
 * Shows a booking form for the goods passed in the starting intent and posts the booking to the
 * server. On creation it totals the item prices, fills the list and, if a stored address id
 * exists, fetches that address to fill the store and receiver labels and the phone field. The user
 * picks a time through AdvanceDateActivity and a receiver address through AddressActivity. The two
 * address icons toggle between the store address and the user's own address. The fields mAddress,
 * mIsSelect and mResTime are set by these callbacks and read when the booking button validates the
 * form and submits it.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.adapter.AdvanceOrderAdapters;
import com.bratezo.yilingdoctor.o2o.info.AddressInfo;
import com.bratezo.yilingdoctor.o2o.info.GoodsInfo;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.tools.ToastTools;
import com.bratezo.yilingdoctor.view.NoScrollListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvanceOrderActivity extends MyBaseActivity implements
		View.OnClickListener {
	public static final String TAG = "AdvanceOrderActivity";
	private ImageView mBtnBack;
	private Button mBtnMoney;
	private Button mBtnAdvance;
	private EditText mTvPhone;
	private ImageView mBtn_dianAdress;
	private ImageView mBtn_myAdress;
	private LinearLayout mBtn_qiehuanmyAdress;
	private TextView mTvTime;
	private EditText mTvContent;
	private TextView mText_myName;
	private TextView mText_myAddress;
	private TextView mText_storeAdress;
	private TextView mText_storeName;
	private TextView mTextTitle;
	private String addressId;
	private AddressInfo addressInfo = new AddressInfo();
	private NoScrollListView mListview;
	private AdvanceOrderAdapters mAdapter;
	/**
	 * Message codes for the handler; the dialog is opened and closed by posting these codes rather
	 * than by calling dialogOn/dialogOff directly.
	 */
	public final int showDialog = 0x00;
	public final int dissmissDialog = 0x01;
	private List<GoodsInfo> mGoodsInfos = new ArrayList<GoodsInfo>();
	/**
	 * Running sum of the item prices; it starts at 0 and is only added to in initView, which runs
	 * once per onCreate.
	 */
	private double money;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case showDialog:
				dialogOn("预约中...");
				break;
			case dissmissDialog:
				dialogOff();
				break;
			default:
				break;
			}
		};
	};
	private String mTime;
	private String mPhone;
	private String mAddress;
	private String mResTime;
	/**
	 * true when the store address is chosen, false for the user's own address; it decides which
	 * label feeds mAddress and the "type" sent to the server ("1" or "0").
	 */
	private boolean mIsSelect = true;
	private String mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_advance_order_list);
		initView();
	}

	private void initView() {
		// Id of the address last stored under these keys; an empty value or the literal text
		// "null" means there is none to fetch.
		addressId = GlobalTools.showSP(this, "stor_all", "address_id");

		mBtnBack = (ImageView) findViewById(R.id.back_title);
		mTextTitle = (TextView) findViewById(R.id.content_title);
		mListview = (NoScrollListView) findViewById(R.id.o2o_advancelist);
		mTvTime = (TextView) findViewById(R.id.Tv_time);
		mTvPhone = (EditText) findViewById(R.id.Tv_phone);
		mBtnMoney = (Button) findViewById(R.id.Btn_money);
		mBtnAdvance = (Button) findViewById(R.id.Btn_advance);
		mTvContent = (EditText) findViewById(R.id.Tv_content);
		mBtn_dianAdress = (ImageView) findViewById(R.id.dianAdress_advance);
		mText_storeName = (TextView) findViewById(R.id.storeName_advance);
		mText_storeAdress = (TextView) findViewById(R.id.storeAddress_advance);
		mBtn_myAdress = (ImageView) findViewById(R.id.myAdress_advance);
		mBtn_qiehuanmyAdress = (LinearLayout) findViewById(R.id.container_myAdress);
		mText_myName = (TextView) findViewById(R.id.myName_advance);
		mText_myAddress = (TextView) findViewById(R.id.myAddress_advance);

		// At this point the store label still holds its layout text; initAddress calls getAdress
		// again once the labels are filled from the server.
		getAdress(mIsSelect);
		if (!"".equals(addressId) && !"null".equals(addressId)) {
			getAddress();
		}

		mTextTitle.setText("预约");
		// The caller must put a serializable List<GoodsInfo> under the key "AdvanceOrderActivity";
		// the cast is unchecked.
		mGoodsInfos = (List<GoodsInfo>) getIntent().getSerializableExtra(
				"AdvanceOrderActivity");
		// A price that does not parse is logged and skipped, so prices "12.5", "abc", "7" give a
		// total of 19.5.
		for (int i = 0; i < mGoodsInfos.size(); i++) {
			try {
				float price = Float.parseFloat(mGoodsInfos.get(i)
						.getGoodsPrice());
				money += price;
			} catch (Exception e) {
				DebugLog.e(TAG, "initView()", e);
			}
		}
		try {
			// The pattern keeps at least one integer digit and exactly two decimals: 19.5 becomes
			// "19.50" and 0 becomes "0.00".
			mBtnMoney.setText("总额 : "+new DecimalFormat("######0.00")
			.format(money));
		} catch (Exception e) {
			DebugLog.e(TAG, "initView()", e);
		}
		setOnclick();
		mAdapter = new AdvanceOrderAdapters(getApplicationContext(),
				mGoodsInfos);
		mListview.setAdapter(mAdapter);
	}

	private void setOnclick() {
		mTvTime.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtn_dianAdress.setOnClickListener(this);
		mBtn_myAdress.setOnClickListener(this);
		mBtn_qiehuanmyAdress.setOnClickListener(this);
		mBtnAdvance.setOnClickListener(this);
	}

	/**
	 * Switches the selected icon and copies the chosen label's text, minus its label prefix, into
	 * mAddress; the text is read at call time, so this must run again whenever the labels change.
	 */
	private void getAdress(boolean b) {
		mIsSelect = b;
		if (b) {
			mBtn_dianAdress.setImageBitmap(MyApplication.getInstance()
					.readBitmap(R.drawable.img_yuyueaddress_press));
			mBtn_myAdress.setImageBitmap(MyApplication.getInstance()
					.readBitmap(R.drawable.img_yuyueaddress_normal));
			mAddress = mText_storeAdress.getText().toString();
			mAddress = mAddress.replace("地址：", "");
		} else {
			mBtn_dianAdress.setImageBitmap(MyApplication.getInstance()
					.readBitmap(R.drawable.img_yuyueaddress_normal));
			mBtn_myAdress.setImageBitmap(MyApplication.getInstance()
					.readBitmap(R.drawable.img_yuyueaddress_press));
			mAddress = mText_myAddress.getText().toString();
			mAddress = mAddress.replace("收货地址：", "");
		}
	}

	// 向服務器发送预约信息
	private void getAdvanceOrderDataFromUrl() {
		// The button stays disabled and greyed until one of the callbacks re-enables it, which
		// blocks repeated submissions while the request is pending.
		handler.sendEmptyMessage(showDialog);
		mBtnAdvance.setEnabled(false);
		mBtnAdvance.setBackgroundColor(Color.parseColor("#B0B0B0"));

		String goodsCodesNamesNums = "";
		int teacherScale = 0;
		int storeScale = 0;
		// Each item becomes code:name:1:price:orderCode:storeScale:technicianScale with a trailing
		// comma, and the quantity is always 1; both scale totals are summed over all items.
		for (int i = 0; i < mGoodsInfos.size(); i++) {
			goodsCodesNamesNums += mGoodsInfos.get(i).getGoodsCode()
					+ ":"
					+ mGoodsInfos.get(i).getGoodsName().trim()
					+ ":1:"
					+ mGoodsInfos.get(i).getGoodsPrice()
					+ ":"
					+ mGoodsInfos.get(i).getOrderCode()
					+ ":"
					+ mGoodsInfos.get(i).getStoreScale()
					+ ":"
					+ mGoodsInfos.get(i).getTechnicianScale()
					+ ",";
			teacherScale += mGoodsInfos.get(i).getTechnicianScale();
			storeScale += mGoodsInfos.get(i).getStoreScale();
		}
		// Drops the last comma; at least one item is required, because with none substring(0, -1)
		// throws StringIndexOutOfBoundsException.
		goodsCodesNamesNums = goodsCodesNamesNums.substring(0,
				goodsCodesNamesNums.length() - 1);

		AjaxParams params = new AjaxParams();
		params.put("mId", UserModel.getInstance().getUserId());
		params.put("phone", mPhone);
		params.put("remark", mContent);
		params.put("reserStatus", "1");
		// mResTime comes from the date screen without seconds, so ":00" is appended before it is
		// turned into a timestamp and sent as text.
		params.put("resTime",
				"" + TimeTools.changeYMDHSToTamp(mResTime + ":00"));
		params.put("reserAddr", mAddress);
		params.put("storeCode", mAddress);
		params.put("storeName", mText_storeName.getText().toString().replace("店名：", ""));
		params.put("goodsCodesNamesNumsPrice", goodsCodesNamesNums);
		params.put("teacherScale", teacherScale + "");
		params.put("storeScale", storeScale + "");

		if (mIsSelect) {
			params.put("type", "1");
		} else {
			params.put("type", "0");
		}

		String url = HttpTools.O2oBaseUrl + "reservationList/saveReserveInfo.do";
		MyFinalHttp.getInstance().post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Both callbacks touch views only while the activity still exists; they close the
				// dialog and restore the button's enabled state and colour.
				if (GlobalTools.isActivityExistence(AdvanceOrderActivity.this)) {
					handler.sendEmptyMessage(dissmissDialog);
					mBtnAdvance.setEnabled(true);
					mBtnAdvance.setBackgroundColor(Color.parseColor("#00AFF0"));
					try {
						JSONObject object = new JSONObject(t.toString());
						AdvanceOrderActivity.this.showToast(object
								.getString("message"));
						int status = object.getInt("status");
						// Status 0 closes the form; any other status only shows the server
						// message, so the user can edit and retry.
						if (0 == status) {
							finish();
						}
					} catch (JSONException e) {
						DebugLog.e(TAG, "getAdvanceOrderDataFromUrl()", e);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (GlobalTools.isActivityExistence(AdvanceOrderActivity.this)) {
					handler.sendEmptyMessage(dissmissDialog);
					mBtnAdvance.setEnabled(true);
					mBtnAdvance.setBackgroundColor(Color.parseColor("#00AFF0"));
					ToastTools.toastException(t, AdvanceOrderActivity.this);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 1 (date) and 2 (address) are matched against result codes in
		// onActivityResult.
		case R.id.Tv_time:
			Intent intentdate = new Intent(getApplicationContext(),
					AdvanceDateActivity.class);
			startActivityForResult(intentdate, 1);
			break;
		case R.id.back_title:
			finish();
			break;
		case R.id.dianAdress_advance:
			getAdress(true);
			break;
		case R.id.myAdress_advance:
			getAdress(false);
			break;
		case R.id.container_myAdress:
			Intent intent = new Intent(getApplicationContext(),
					AddressActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.Btn_advance:
			checkAdvance();
			break;
		default:
			break;
		}
	}

	/**
	 * Validation stops at the first failing check, in this order: empty time, time before now,
	 * empty address, empty phone, phone length other than 11 (only the length is checked).
	 */
	private void checkAdvance() {
		mTime = mTvTime.getText().toString();
		mPhone = mTvPhone.getText().toString();
		mContent = mTvContent.getText().toString();
		// Refreshes mAddress from the current labels so the check and the request use the selected
		// address.
		getAdress(mIsSelect);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The current time is formatted with the same pattern that TimeTools parses, so both sides
		// of the comparison go through changeYMDHSToTamp.
		String times = df.format(new Date());

		if ("".equals(mTime)) {
			showToast("预约时间不能为空");
		} else if (TimeTools.changeYMDHSToTamp(mTime) < TimeTools
				.changeYMDHSToTamp(times)) {
			showToast("预约时间不能小于当前时间");
		} else if ("".equals(mAddress)) {
			showToast("地址不能为空");
		} else if ("".equals(mPhone)) {
			showToast("电话不能为空");
		} else if (mPhone.length() != 11) {
			showToast("电话号码格式不对");
		} else {
			getAdvanceOrderDataFromUrl();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address screen returns result code 3 with the new address id under the extra "name",
		// and the address is then fetched again.
		if (requestCode == 2 && resultCode == 3) {
			addressId = data.getStringExtra("name");
			getAddress();
		}

		// The date screen returns result code 2 with the chosen time; shown in mTvTime, it is
		// later read back as mTime for validation.
		if (requestCode == 1 && resultCode == 2) {
			mResTime = data.getStringExtra("date");
			mTvTime.setText("" + mResTime);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared static GlobalTools.addressSelect when this screen is destroyed.
		GlobalTools.addressSelect = 0;
	}

	public void getAddress() {
		// When getAPNType returns -1 a toast is shown for 3500 ms and no request is made.
		if (MyApplication.getAPNType(this) == -1) {
			CustomToast.makeText(this, R.string.net_not_work, 3500L).show();
		} else {
			AjaxParams params = new AjaxParams();
			params.put("id", addressId);

			MyFinalHttp.getInstance().get(
					HttpTools.O2oBaseUrl + "memAddress/getId.do", params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							if (GlobalTools.isActivityExistence(
									AdvanceOrderActivity.this)) {
								super.onSuccess(t);
								initAddress(t.toString());
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (GlobalTools.isActivityExistence(
									AdvanceOrderActivity.this)) {
								ToastTools.toastException(t,
										AdvanceOrderActivity.this
												.getApplicationContext());
								super.onFailure(t, errorNo, strMsg);

							}

						}
					});
		}
	}

	/**
	 * Status 1 only shows the message; otherwise data.memAddress fills the labels with prefixes
	 * that getAdress strips, pre-fills the phone field and recomputes mAddress for the current
	 * selection.
	 */
	private void initAddress(String t) {
		try {
			JSONObject obj = new JSONObject(t);
			int status = obj.getInt("status");
			String msg = obj.getString("message");

			if (status == 1) {
				ToastTools.showToast(this, msg);
			} else {
				JSONObject obj2 = obj.getJSONObject("data");
				JSONObject obj3 = obj2.getJSONObject("memAddress");

				addressInfo = GlobalTools.fastJsonObj(obj3.toString(),
						AddressInfo.class);
				mText_storeName.setText("店名：" + addressInfo.getStoreName());
				mText_storeAdress.setText("地址："
						+ addressInfo.getStoreAddress());
				mText_myName.setText("收货人："+addressInfo.getMemName()+"   "+addressInfo.getPhone());
				mText_myAddress.setText("收货地址：" + addressInfo.getMemAddress());
				mTvPhone.setText(addressInfo.getPhone());
				getAdress(mIsSelect);
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initAddress()", e);
		}
	}

}

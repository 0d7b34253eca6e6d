/*
 * Lets the user fill in an equipment code and a product code, by typing or by scanning with
 * MipcaActivityCapture, then sends both with a reservation code to the server to fetch a password.
 * Before each scan, num records which field is waiting, and onActivityResult routes the scanner's
 * "result" extra into that field. Submitting checks both fields, shows a progress dialog through
 * the handler and makes a GET request. On status "0" it hands the password back to the caller with
 * result code 2 and closes. The dialog is closed through the same handler once the reply is
 * handled or the request fails.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.twocode.MipcaActivityCapture;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.ToastTools;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: AdvanceCodeActivity
 * @Description: 获取设备吗界面
 * 
 */
public class AdvanceCodeActivity extends MyBaseActivity implements
		View.OnClickListener {

	private ImageView mImgShebeima, mImgChanpinma;

	private EditText mEditEquipmentcode, mEditProductcode;

	private Button mBtncoment;

	/**
	 * Which field the pending scan fills: 1 for the equipment code, 2 for the product code, 0
	 * before any scan. Both scans share one request code, so this value is the only thing that
	 * tells their results apart.
	 */
	private int num = 0;

	private TextView mContentTitle;

	private ImageView mBackTitle;
	// 展示判断标示符
	public final int showDialog = 0;
	// 隐藏判断标示符
	public final int dissmissDialog = 1;
	public static final String TAG = "AdvanceCodeActivity";

	/**
	 * Request code used for both scanner launches; forResult ignores results that carry any other
	 * code.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	/**
	 * Turns showDialog and dissmissDialog messages into dialogOn(null) and dialogOff(); any other
	 * message code is ignored.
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

			default:
				break;
			}
		}

	};
	/**
	 * Reservation code passed in by the caller under the extra key "AdvanceCodeActivity". It is
	 * sent unchanged as reservationCode when asking for the password, and it is null if the caller
	 * set no such extra.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advance_code_dialog);
		initView();
		setOnclic();
	}

	private void initView() {
		mImgShebeima = (ImageView) findViewById(R.id.Imgshebeima);
		mImgChanpinma = (ImageView) findViewById(R.id.Imgchanpinma);
		mEditEquipmentcode = (EditText) findViewById(R.id.Edit_Equipmentcode);
		mEditProductcode = (EditText) findViewById(R.id.Edit_productcode);
		mContentTitle = (TextView) findViewById(R.id.content_title);
		mBackTitle = (ImageView) findViewById(R.id.back_title);
		mBtncoment = (Button) findViewById(R.id.Btn_coment);

		mContentTitle.setText("扫码");
		code = getIntent().getStringExtra("AdvanceCodeActivity");
	}

	private void setOnclic() {
		mImgShebeima.setOnClickListener(this);
		mImgChanpinma.setOnClickListener(this);
		mBackTitle.setOnClickListener(this);
		mBtncoment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Imgshebeima:
			sheBaiMa();
			break;
		case R.id.Imgchanpinma:
			chanPinMa();
			break;
		case R.id.Btn_coment:
			getAdvanceDataFromUrl();
			break;
		case R.id.back_title:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @Title: chanPinMa
	 * @Description: 二维码Activity跳转
	 * @return void
	 */
	private void chanPinMa() {
		// Same launch as sheBaiMa, but num = 2 sends the scanned text into the product field.
		num = 2;
		Intent intent1 = new Intent();
		intent1.setClass(AdvanceCodeActivity.this, MipcaActivityCapture.class);
		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent1, SCANNIN_GREQUEST_CODE);
	}

	/**
	 * 
	 * @Title: sheBaiMa
	 * @Description: 二维码Activity跳转
	 * @return void
	 */
	private void sheBaiMa() {
		// Marks the equipment field as the target before launching, so the scan result lands in
		// mEditEquipmentcode.
		num = 1;
		Intent intent = new Intent();
		intent.setClass(AdvanceCodeActivity.this, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		forResult(requestCode, resultCode, data);
	}

	private void forResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			result(resultCode, data);
			break;
		}
	}

	/**
	 * Only RESULT_OK is used, so a cancelled scan leaves both fields as they were. The scanned
	 * text is read from the "result" extra; for example, after sheBaiMa has set num to 1, it
	 * replaces the equipment field's text.
	 */
	private void result(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (num == 1) {
				mEditEquipmentcode.setText(bundle.getString("result"));
			}
			if (num == 2) {
				mEditProductcode.setText(bundle.getString("result"));
			}
		}
	}

	/**
	 * 提交设备码和产品码，获取密码
	 * 
	 */
	private void getAdvanceDataFromUrl() {
		String sheBeiMa = mEditEquipmentcode.getText().toString();
		String chaPinMa = mEditProductcode.getText().toString();
		// Only an exactly empty string is rejected; whitespace-only input passes and is sent as
		// typed. The equipment check runs first, so when both fields are empty only its toast
		// shows.
		if ("".equals(sheBeiMa)) {
			CustomToast.makeText(getApplicationContext(), "设备码不能为空", 1000L)
					.show();
		} else if ("".equals(chaPinMa)) {
			CustomToast.makeText(getApplicationContext(), "产品码不能为空", 1000L)
					.show();
		} else {
			handler.sendEmptyMessage(showDialog);
			AjaxParams params = new AjaxParams();
			params.put("num", mEditEquipmentcode.getText().toString()); // 扫码获取设备码
			params.put("productcode", mEditProductcode.getText().toString()); // 扫码获取产品码
			params.put("reservationCode", code);
			MyFinalHttp.getInstance().get(
					(HttpTools.O2oBaseUrl+"product/getPassWord.do"),
					params, new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// If GlobalTools.isActivityExistence reports the screen gone, the
							// reply is dropped, and no toast, result or dialog change happens.
							if (GlobalTools
									.isActivityExistence(AdvanceCodeActivity.this)) {
								try {
									JSONObject object = new JSONObject(t
											.toString());
									String status = object.getString("status");
									String messageInfo = object
											.getString("message");
									// data.password is read only on success, so an error reply
									// shows the server's message.
									if ("0".equals(status)) // 返回status编号为0时操作成功
									{
										String passWord = object.getJSONObject(
												"data").getString("password");
										CustomToast.makeText(
												getApplicationContext(),
												"操作成功", 1000L).show();
										// The result intent carries the password under "code"; the
										// caller receives result code 2, not RESULT_OK.
										Intent intent = new Intent(
												getApplicationContext(),
												AdvanceCodeActivity.class);
										intent.putExtra("code", passWord);
										setResult(2, intent);
										finish();
									} else {
										CustomToast.makeText(
												getApplicationContext(),
												messageInfo, 1000L).show();
									}
								} catch (JSONException e) {
									DebugLog.e(TAG, "getAdvanceDataFromUrl()",
											e);
									ToastTools.toastException(
											e,AdvanceCodeActivity.this.getApplicationContext());
								}
								// Reached after both the success path and a JSON parse error, so
								// the dialog closes whether or not the reply could be read.
								handler.sendEmptyMessage(dissmissDialog);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (GlobalTools
									.isActivityExistence(AdvanceCodeActivity.this)) {
								handler.sendEmptyMessage(dissmissDialog);
								ToastTools.toastException(
										t,AdvanceCodeActivity.this.getApplicationContext());
							}
						}
					});
		}
	}

}

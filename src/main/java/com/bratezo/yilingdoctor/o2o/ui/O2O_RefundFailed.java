/*
 * Shows why a refund for one order was refused and lets the user cancel that order. The order code
 * arrives as the intent extra keyed by the class name. refundMoney posts it and stores the
 * returned reason in yuanyin. mHandler message 1 writes yuanyin to the screen and closes the
 * loading dialog that message 0 opened. The confirm button calls cantheorder, which sends a cancel
 * request for the same order code and, on success, sets TheOrderListActivity.xiugai and closes
 * this screen.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.ToastTools;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原因详情
 */
public class O2O_RefundFailed extends MyBaseActivity implements View.OnClickListener{
	@ViewInject(R.id.rel_back)
	private RelativeLayout mBtn_back;// 返回键
	@ViewInject(R.id.content_title)
	private TextView text_title;// title
	/**
	 * Order code read from the intent; both requests send it as orderCode.
	 */
	private String zhanghao;
	@ViewInject(R.id.o2o_tuikuanyuanyin)
	private TextView tuikuanyuanyin;
	private String yuanyin;
	public static final String TAG = "O2O_RefundFailed";
	private Button o2o_return_pay_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_refundfailed);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		// Default reason, kept if the server returns none or refuses the lookup.
		yuanyin = "暂无说明";
		text_title.setText("退款详情");

		// Queued on the main looper, so the dialog opens after onCreate returns and before any
		// reply can be handled.
		mHandler.sendEmptyMessage(0);
		zhanghao = getIntent().getStringExtra("O2O_RefundFailed");
		o2o_return_pay_ok = (Button) findViewById(R.id.o2o_return_pay_ok);
		o2o_return_pay_ok.setOnClickListener(this);
		mBtn_back.setOnClickListener(this);
		refundMoney();
	}

	private void refundMoney() {
		AjaxParams params = new AjaxParams();
		params.put("orderCode", zhanghao);
		MyFinalHttp.getInstance().post(HttpTools.returnPay_reason_O2O, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if(GlobalTools.isActivityExistence(O2O_RefundFailed.this)){
							try {
								JSONObject obj = new JSONObject(t.toString());
								int sta = obj.getInt("status");
								// A non-zero status shows the server's message and still posts
								// message 1, which closes the dialog and shows the default reason.
								if (sta != 0) {
									String msg = obj.getString("message");
									showToast(msg);
									mHandler.sendEmptyMessage(1);
								} else {
									JSONObject data1 = obj.getJSONObject("data");
									yuanyin = data1.getString("backRemark");
									// An empty value or the text "null" from the server both fall
									// back to the default reason.
									if (yuanyin == null || "".equals(yuanyin)
											|| "null".equals(yuanyin)) {
										yuanyin = "暂无说明";
									}
									mHandler.sendEmptyMessage(1);
								}
								
							} catch (JSONException e) {
								// A reply that is not the expected JSON, or lacks status or
								// data.backRemark, ends the screen with a toast asking the user to
								// enter again.
								showToast("查看原因失败，重新进入");
								DebugLog.e(TAG, "refundMoney()", e);
								finish();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if(GlobalTools.isActivityExistence(O2O_RefundFailed.this)){
							super.onFailure(t, errorNo, strMsg);
							showToast("查看原因失败，重新进入");
							finish();
						}
					}
				});
	}

	/**
	 * Every update of the reason text and the dialog goes through here: 0 opens the dialog, and 1
	 * writes the reason with two leading spaces and closes it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dialogOn(null);
				break;
			case 1:
				tuikuanyuanyin.setText("  " + yuanyin);
				dialogOff();
				break;
			}
		}
	};
	
				
				public void cantheorder(){
					// When getAPNType returns -1, the net_not_work string is shown for 3.5 seconds
					// and no request is sent.
					if(MyApplication.getAPNType(this)==-1){
						CustomToast.makeText(O2O_RefundFailed.this,
								R.string.net_not_work, 3500L).show();
					}else{
						mHandler.sendEmptyMessage(0);
						AjaxParams params = new AjaxParams();
						params.put("orderCode", zhanghao);
						params.put("status", "2");
						params.put("remark3", "kl");
						MyFinalHttp.getInstance().get(HttpTools.Cancel_Order_O2O,
								params, new AjaxCallBack<Object>() {
									@Override
									public void onSuccess(Object t) {
										super.onSuccess(t);
										if(GlobalTools.isActivityExistence(O2O_RefundFailed.this)){
											try {
												JSONObject obj = new JSONObject(t
														.toString());
												int sta = obj.getInt("status");
												// On a non-zero status the screen stays open with
												// the dialog closed, so the button can be pressed
												// again.
												if (sta != 0) {
													String msg = obj.getString("message");
													showToast(msg);
													mHandler.sendEmptyMessage(1);
												} else {
													// A success reply must carry a "data" object;
													// without one getJSONObject throws, and the catch
													// closes the screen without setting the flag.
													obj.getJSONObject("data");
													// Static flag on TheOrderListActivity, set to 1 only
													// after a successful cancel and before this screen
													// finishes.
													TheOrderListActivity.xiugai=1;
													mHandler.sendEmptyMessage(1);
													finish();
												}
												
											} catch (JSONException e) {
												mHandler.sendEmptyMessage(1);
												DebugLog.e(TAG, "cantheorder()", e);
												finish();
											}
										}
									}

									@Override
									public void onFailure(Throwable t, int errorNo,
											String strMsg) {
										// A failed cancel also closes the dialog and finishes the
										// screen, then shows the network error through ToastTools.
										if(GlobalTools.isActivityExistence(O2O_RefundFailed.this)){
											mHandler.sendEmptyMessage(1);
											finish();
											ToastTools.toastException(t,
													getApplicationContext());// 提示网络异常的信息
											super.onFailure(t, errorNo, strMsg);
										}
									}
								});
					}
				}
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.rel_back:
						onBackPressed();
						break;
					case R.id.o2o_return_pay_ok:
						cantheorder();
						break;
					}
				}

}

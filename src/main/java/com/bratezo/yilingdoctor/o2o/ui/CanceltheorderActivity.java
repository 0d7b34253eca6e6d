/*
 * Confirms either cancelling an order or requesting its refund, chosen by an integer extra keyed
 * by TAG (1 cancel, 2 refund), with the order code under TAG+"1" and, for refunds, the total price
 * under TAG+"2". initView hides the section that does not apply, and the confirm button routes to
 * cantheorder or refundorder. Each checks connectivity, shows a loading dialog through mHandler
 * and sends a GET with the order code. On success, both set TheOrderListActivity.xiugai to 1,
 * finish the payment screen if its static reference is set, and close this screen; request
 * failures close this screen and toast the error.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
 * 取消订单 申请退款
 */
public class CanceltheorderActivity extends MyBaseActivity implements View.OnClickListener {

	public static final String TAG = "CanceltheorderActivity";

	@ViewInject(R.id.Btn_orderok)
	private TextView mBtn_ok;

	@ViewInject(R.id.Btn_ordercancel)
	private TextView mBtn_cancel;

	@ViewInject(R.id.order_te)
	private TextView text;

	@ViewInject(R.id.rel_lin)
	private LinearLayout rel_lin;

	@ViewInject(R.id.order_why)
	private TextView ed_why;

	private int type;
	private String bianhao;
	/**
	 * Only read from the intent when type is 2; refundorder sends it as both totalfee and
	 * refundfee.
	 */
	private String zongjia;

	@ViewInject(R.id.relpaytext)
	private TextView relpaytext;

	@ViewInject(R.id.yuanyin_rela)
	private RelativeLayout yuanyin_rela;

	@ViewInject(R.id.content_title)
	private TextView text_title;

	@ViewInject(R.id.rel_back)
	private RelativeLayout mBtn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.canceltheorder_activity);
		MyApplication.getInstance().addActivity(this);
		// Must follow setContentView, because the annotated fields are looked up in the inflated
		// layout and stay null until this call.
		ViewUtils.inject(this);
		text_title.setText("我的订单");
		mBtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		type = getIntent().getIntExtra(TAG, 0);// 1取消2退款
		bianhao = getIntent().getStringExtra(TAG + "1");// 订单编号
		// Type 0 means the extra was missing; finish only schedules closing, so the rest of
		// initView still runs.
		if (type == 0) {
			finish();
		}
		if (1 == type) {
			rel_lin.setVisibility(View.GONE);
			text.setText("取消原因:");
		}
		if (2 == type) {
			yuanyin_rela.setVisibility(View.GONE);
			zongjia = getIntent().getStringExtra(TAG + "2");// 总价
			relpaytext.setText("退款金额:" + zongjia);
		}
		mBtn_ok.setOnClickListener(this);
		mBtn_cancel.setOnClickListener(this);
	}

	// 0 显示加载框, 1 关闭加载框
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dialogOn(null);
				break;
			case 1:
				dialogOff();
				break;
			}
		}
	};

	public void cantheorder() {// 取消订单
		// -1 is treated as no network: a toast shows and no request is sent.
		if (MyApplication.getAPNType(this) == -1) {
			CustomToast.makeText(CanceltheorderActivity.this, R.string.net_not_work, 3500L).show();
		} else {
			// The reason must be non-blank after trimming; the trimmed text is sent as remark3
			// together with status "5".
			if ("".equals(ed_why.getText().toString().trim())) {
				showToast("请填写原因");
			} else {
				mHandler.sendEmptyMessage(0);
				AjaxParams params = new AjaxParams();
				params.put("orderCode", bianhao);
				params.put("status", "5");
				params.put("remark3", ed_why.getText().toString().trim());
				MyFinalHttp.getInstance().get(HttpTools.Cancel_Order_O2O, params, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if (GlobalTools.isActivityExistence(CanceltheorderActivity.this)) {

							try {
								Log.i("aaaa", t.toString());
								JSONObject obj = new JSONObject(t.toString());
								int sta = obj.getInt("status");
								// A nonzero status closes the dialog and shows the server message
								// but keeps the screen open, so the user can edit the reason and
								// retry.
								if (sta != 0) {
									mHandler.sendEmptyMessage(1);
									showToast(obj.getString("message"));
								} else {
									String msg = obj.getJSONObject("data").getString("message");
									Log.i("aaaa", msg);
									showToast(msg);
									mHandler.sendEmptyMessage(1);

									// Runs only after a status of 0; the payment screen reference
									// is static, so it is finished only when it is non-null.
									TheOrderListActivity.xiugai = 1;
									if (Yingdoctor_PayActivity.activity != null) {
										Yingdoctor_PayActivity.activity.finish();
									}

									finish();
								}

							} catch (JSONException e) {
								mHandler.sendEmptyMessage(1);
								finish();

								DebugLog.e(TAG, "cantheorder()", e);
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// The dismiss message is sent before the existence check, unlike the
						// refund path's failure handler.
						mHandler.sendEmptyMessage(1);
						if (GlobalTools.isActivityExistence(CanceltheorderActivity.this)) {
							finish();
							ToastTools.toastException(t, getApplicationContext());
							super.onFailure(t, errorNo, strMsg);
						}

					}

				});
			}
		}
	}

	public void refundorder() {// 申请退款
		if (MyApplication.getAPNType(this) == -1) {
			CustomToast.makeText(CanceltheorderActivity.this, R.string.net_not_work, 3500L).show();
		} else {
			mHandler.sendEmptyMessage(0);
			AjaxParams params = new AjaxParams();
			params.put("orderCode", bianhao);
			params.put("totalfee", zongjia);
			params.put("refundfee", zongjia);

			MyFinalHttp.getInstance().get(HttpTools.returnPay_O2O, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					if (GlobalTools.isActivityExistence(CanceltheorderActivity.this)) {

						try {
							JSONObject obj = new JSONObject(t.toString());

							String message = obj.getString("message");
							// The top-level message is shown only when it is non-empty and not the
							// literal "null"; getString throws when the key is missing, which
							// leads to the catch below.
							if (message != null && !"".equals(message) && !message.equals("null")) {
								showToast(message);
							}

							// No status field is checked here, so any parsable response with
							// data.message is handled as success, and both messages may be
							// toasted.
							String msg = obj.getJSONObject("data").getString("message");
							if (msg != null && !"".equals(msg) && !"null".equals(msg)) {
								showToast(msg);
							}

							mHandler.sendEmptyMessage(1);

							TheOrderListActivity.xiugai = 1;
							if (Yingdoctor_PayActivity.activity != null) {
								Yingdoctor_PayActivity.activity.finish();
							}

							// OrderType 0 opens the order list before finishing; any other value
							// only finishes this screen.
							if (GlobalTools.OrderType == 0) {
								Intent intent = new Intent(CanceltheorderActivity.this, TheOrderListActivity.class);
								startActivity(intent);
								finish();
							} else {
								finish();
							}

						} catch (JSONException e) {
							mHandler.sendEmptyMessage(1);
							finish();

							DebugLog.e(TAG, "refundorder()", e);
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {

					if (GlobalTools.isActivityExistence(CanceltheorderActivity.this)) {
						mHandler.sendEmptyMessage(1);
						finish();
						ToastTools.toastException(t, getApplicationContext());
						super.onFailure(t, errorNo, strMsg);
					}

				}

			});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_orderok:
			// For a cancel, xiugai is set before the request, so it stays 1 even when the network
			// check, the reason check or the request fails.
			if (1 == type) {
				TheOrderListActivity.xiugai = 1;
				cantheorder();
			}
			if (2 == type) {
				refundorder();
			}

			break;

		case R.id.Btn_ordercancel:
			finish();
			break;

		}

	}
}

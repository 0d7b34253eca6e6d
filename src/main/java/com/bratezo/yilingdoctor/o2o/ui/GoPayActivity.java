/*
 * Pays an order whose amount, code and goods names arrive as the extras "GoPayActivity",
 * "GoPayActivity1" and "GoPayActivity2". Each channel row calls pay with its server URL, and pay
 * sends orderCode, the formatted totalFee, body and mId. initPay pulls out the order to hand on:
 * for alipay the data.payInfo string of an AliPayInfo, for weixin the whole data object as JSON
 * text. The answer from PayStandIn.pay decides the outcome: true toasts success and finishes,
 * false toasts 支付未完成 and leaves the screen open.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.alipay.AliPayInfo;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.ToastTools;

import java.text.DecimalFormat;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 选择支付方式并支付订单：微信（weixinPay/getPrepayInfo.do 取预支付信息）或支付宝（alipay/createOrder.do
 * 取签名后的订单串），再交给支付 SDK（这里是 PayStandIn）。未支付的订单保持待付款。
 */
public class GoPayActivity extends MyBaseActivity implements View.OnClickListener {
	private static final String TAG = "GoPayActivity";

	@ViewInject(R.id.rel_back)
	private RelativeLayout mBtn_back;
	@ViewInject(R.id.content_title)
	private TextView text_title;
	@ViewInject(R.id.gopay_money)
	private TextView mText_money;
	@ViewInject(R.id.gopay_code)
	private TextView mText_code;
	@ViewInject(R.id.gopay_name)
	private TextView mText_name;
	@ViewInject(R.id.weixin)
	private RelativeLayout mBtn_weixin;
	@ViewInject(R.id.zhifubao)
	private RelativeLayout mBtn_zhifubao;

	private double money;
	private String orderCode, names;
	/**
	 * Always two decimals and at least one integer digit, e.g. 12.5 becomes "12.50" and 0.456
	 * becomes "0.46"; the same text is shown on screen and sent as totalFee.
	 */
	private DecimalFormat format = new DecimalFormat("######0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gopay_activity);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		text_title.setText("支付");
		// A missing amount defaults to 0, shown as ￥0.00 and sent as "0.00".
		money = getIntent().getDoubleExtra("GoPayActivity", 0);
		orderCode = getIntent().getStringExtra("GoPayActivity1");
		names = getIntent().getStringExtra("GoPayActivity2");
		mText_money.setText("￥" + format.format(money));
		mText_code.setText("订单号：" + orderCode);
		mText_name.setText(names);
		mBtn_back.setOnClickListener(this);
		mBtn_weixin.setOnClickListener(this);
		mBtn_zhifubao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_back:
			onBackPressed();
			break;
		case R.id.weixin:
			pay("weixin", HttpTools.weixinPay_O2O);
			break;
		case R.id.zhifubao:
			pay("alipay", HttpTools.O2O_GETALIPAY);
			break;
		}
	}

	/** 向服务器取支付信息，再交给支付 SDK */
	private void pay(final String channel, String url) {
		// Checked before the dialog opens, so no dialog is left showing when offline.
		if (MyApplication.getAPNType(this) == -1) {
			CustomToast.makeText(this, R.string.net_not_work, 3500L).show();
			return;
		}
		dialogOn(null);
		AjaxParams params = new AjaxParams();
		params.put("orderCode", orderCode);
		params.put("totalFee", format.format(money));
		// String.valueOf turns a missing names extra into the text "null" instead of leaving the
		// parameter out.
		params.put("body", String.valueOf(names));
		params.put("mId", GlobalTools.userId(this));
		MyFinalHttp.getInstance().get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (GlobalTools.isActivityExistence(GoPayActivity.this)) {
					dialogOff();
					initPay(channel, t.toString());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (GlobalTools.isActivityExistence(GoPayActivity.this)) {
					dialogOff();
					ToastTools.toastException(t, getApplicationContext());
					super.onFailure(t, errorNo, strMsg);
				}
			}
		});
	}

	private void initPay(String channel, String t) {
		try {
			String order;
			if ("alipay".equals(channel)) {
				AliPayInfo info = GlobalTools.fastJsonObj(t, AliPayInfo.class);
				if (info.getStatus() != 0 || info.getData() == null) {
					// Concatenation with "" turns a missing message into the text "null" rather
					// than passing null.
					showToast("" + info.getMessage());
					return;
				}
				order = info.getData().getPayInfo();
			} else {
				JSONObject obj = new JSONObject(t);
				if (obj.getInt("status") != 0) {
					showToast(obj.getString("message"));
					return;
				}
				order = obj.getJSONObject("data").toString();
			}
			if (PayStandIn.pay(channel, order)) {
				showToast("支付成功");
				finish();
			} else {
				showToast("支付未完成");
			}
		} catch (Exception e) {
			// Parse errors are only logged; the dialog is already closed, so the screen just stays
			// as it was.
			DebugLog.e(TAG, "initPay()", e);
		}
	}
}

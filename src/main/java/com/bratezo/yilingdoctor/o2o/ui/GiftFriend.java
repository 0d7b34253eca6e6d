/*
 * Shows the order code from the "orderCode" extra and, on confirm, passes it to
 * HttpTools.giftFriend. The button stays disabled and a dialog shows until getResult arrives.
 * initGift then treats null as a connection failure; otherwise it toasts the server message and
 * finishes only on status 0.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;

import org.json.JSONObject;

/**
 * 把一张赠品订单（"orderId"、"orderCode"）赠送给好友，通过 HttpTools.giftFriend（transCode 901003）。
 */
public class GiftFriend extends MyBaseActivity implements View.OnClickListener {
	private static final String TAG = "GiftFriend";

	@ViewInject(R.id.rel_back)
	private RelativeLayout mBtn_back;
	@ViewInject(R.id.content_title)
	private TextView text_title;
	@ViewInject(R.id.gift_code)
	private TextView mText_code;
	@ViewInject(R.id.gift_ok)
	private Button mBtn_ok;

	private String orderCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_friend);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		text_title.setText("赠送好友");
		orderCode = getIntent().getStringExtra("orderCode");
		// A missing extra shows as "订单号：null" through string concatenation.
		mText_code.setText("订单号：" + orderCode);
		mBtn_back.setOnClickListener(this);
		mBtn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_back:
			onBackPressed();
			break;
		case R.id.gift_ok:
			// Disabled so a second tap can't send the gift twice while the first request runs.
			mBtn_ok.setEnabled(false);
			dialogOn(null);
			HttpTools.giftFriend(orderCode, new HttpTools.onGetResultListener() {
				@Override
				public void getResult(Object result) {
					if (GlobalTools.isActivityExistence(GiftFriend.this)) {
						dialogOff();
						mBtn_ok.setEnabled(true);
						initGift(result);
					}
				}
			});
			break;
		}
	}

	private void initGift(Object result) {
		if (result == null) {
			showToast("网络连接异常");
			return;
		}
		try {
			JSONObject obj = new JSONObject(result.toString());
			showToast(obj.getString("message"));
			// Any other status keeps the screen open so the user can retry.
			if (0 == obj.getInt("status")) {
				finish();
			}
		} catch (Exception e) {
			// Unparseable results are logged without a message to the user.
			DebugLog.e(TAG, "initGift()", e);
		}
	}
}

/*
 * Cancels the reservation held in the static AdvanceRecordFragment.mAdvanceRecordInfo, which
 * onCreate reads once, so it must be set before this activity starts. cancel checks the reason and
 * the network, then sends the record id, status "4" and the reason as remark to cancel_yuyue_O2O.
 * On status 0 it sets status "4" on that same shared object, so the screen that set it sees the
 * change, and then finishes.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.info.AdvanceRecordInfo;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.ToastTools;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 取消预约：填写原因后把 AdvanceRecordFragment.mAdvanceRecordInfo 这条预约改为状态 4（取消）。
 */
public class AdvanceCancelWhyActivity extends MyBaseActivity implements View.OnClickListener {
	private static final String TAG = "AdvanceCancelWhyActivity";

	private EditText mEditWhy;
	private Button mBtnOk;
	private AdvanceRecordInfo mAdvanceRecordInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advance_cancel_why);
		MyApplication.getInstance().addActivity(this);
		((TextView) findViewById(R.id.content_title)).setText("取消预约");
		ImageView back = (ImageView) findViewById(R.id.back_title);
		mEditWhy = (EditText) findViewById(R.id.Edit_cancelwhy);
		mBtnOk = (Button) findViewById(R.id.Btn_cancelwhy);
		// A reference, not a copy: the success path updates the object the fragment holds.
		mAdvanceRecordInfo = AdvanceRecordFragment.mAdvanceRecordInfo;
		back.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			finish();
			break;
		case R.id.Btn_cancelwhy:
			cancel();
			break;
		}
	}

	private void cancel() {
		String why = mEditWhy.getText().toString().trim();
		// The reason is trimmed first, so spaces alone count as empty.
		if ("".equals(why)) {
			showToast("请填写原因");
		} else if (MyApplication.getAPNType(this) == -1) {
			CustomToast.makeText(this, R.string.net_not_work, 3500L).show();
		} else {
			// Disabled to block a second submit while the request runs; both callbacks re-enable
			// it.
			mBtnOk.setEnabled(false);
			dialogOn(null);
			AjaxParams params = new AjaxParams();
			params.put("id", String.valueOf(mAdvanceRecordInfo.getId()));
			params.put("reservationStatus", "4");
			params.put("remark", why);
			MyFinalHttp.getInstance().get(HttpTools.cancel_yuyue_O2O, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					if (GlobalTools.isActivityExistence(AdvanceCancelWhyActivity.this)) {
						dialogOff();
						mBtnOk.setEnabled(true);
						try {
							JSONObject obj = new JSONObject(t.toString());
							showToast(obj.getString("message"));
							// The server message is shown for success and failure alike; only
							// status 0 updates the record and closes the screen.
							if (0 == obj.getInt("status")) {
								mAdvanceRecordInfo.setReservationStatus("4");
								finish();
							}
						} catch (Exception e) {
							DebugLog.e(TAG, "cancel()", e);
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Skipped if the activity has already gone away.
					if (GlobalTools.isActivityExistence(AdvanceCancelWhyActivity.this)) {
						dialogOff();
						mBtnOk.setEnabled(true);
						ToastTools.toastException(t, getApplicationContext());
						super.onFailure(t, errorNo, strMsg);
					}
				}
			});
		}
	}
}

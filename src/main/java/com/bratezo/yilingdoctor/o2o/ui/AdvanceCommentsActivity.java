/*
 * Collects a service rating (a good, medium or poor radio choice) and free text for a reservation
 * and submits them to O2O_UrlManager.PINGLUN. The reservation code arrives as an intent extra, and
 * the rating lives in mPingfen, which is updated whenever the radio selection changes. On a status
 * 0 reply, the shared record in AdvanceRecordFragment.mAdvanceRecordInfo gets remark2 set to "1"
 * before the screen closes. addRecommend posts the same reservation code to updateRecommendNum.do
 * and closes the screen on any reply or failure.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.O2O_UrlManager;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.ToastTools;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvanceCommentsActivity extends MyBaseActivity {
	private String reservationCode;
	public static final String TAG = "AdvanceCommentsActivity";
	@ViewInject(R.id.back_title)
	private ImageView mBtnBack;
	@ViewInject(R.id.rel_fabutext)
	private TextView mBtnSubmit;
	@ViewInject(R.id.radioGroup_advanceComments)
	private RadioGroup mRadioGroup;
	@ViewInject(R.id.content_title)
	private TextView mTextTitle;
	@ViewInject(R.id.content_advanceComments)
	private EditText mEdContent;
	// 1优，2中，3差
	private int mPingfen = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_evaluate);
		// Fills the @ViewInject fields from the layout just set. It must therefore come after
		// setContentView and before initView, which dereferences mTextTitle and mBtnSubmit.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		// The extra key is the class name. The value is null if the caller set none, and it is
		// sent as is.
		reservationCode = getIntent().getStringExtra("AdvanceCommentsActivity");
		mTextTitle.setText("服务评价");
		mBtnSubmit.setVisibility(View.VISIBLE);
		mBtnSubmit.setText("提交");
		initOnClick();
	}

	private void initOnClick() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sumbig();
			}
		});
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any id other than the good and medium buttons maps to 3, so a third
						// button and a cleared group (id -1) both give the lowest score.
						if (checkedId == R.id.good_advanceComments) {
							mPingfen = 1;
						} else if (checkedId == R.id.medium_advanceComments) {
							mPingfen = 2;
						} else {
							mPingfen = 3;
						}
					}
				});
	}

	private void sumbig() {
		String content = mEdContent.getText().toString();
		// Text flagged by GlobalTools.containsEmoji blocks submission with a toast; empty text is
		// allowed and is sent.
		if (GlobalTools.containsEmoji(content)) {
			showToast("暂不支持系统表情~");
		} else {
			dialogOn(null);
			AjaxParams params = new AjaxParams();
			params.put("createName", UserModel.getInstance().getUserName());
			params.put("reservationCode", reservationCode);
			params.put("evaluateLevel", String.valueOf(mPingfen));
			// evaluateType is always sent as "1", while evaluateLevel carries mPingfen, e.g. "2"
			// after choosing medium.
			params.put("evaluateType", String.valueOf(1));
			params.put("evaluateContent1", content);
			MyFinalHttp.getInstance().get(O2O_UrlManager.PINGLUN, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							if (GlobalTools.isActivityExistence(AdvanceCommentsActivity.this)) {
								// The dialog closes before parsing, so a malformed reply still
								// clears it. The server's message is toasted whatever the status.
								dialogOff();
								try {
									JSONObject object = new JSONObject(t
											.toString());
									showToast(object.getString("message"));
									if (object.getInt("status") == 0) {
										// Writes to a static record held by AdvanceRecordFragment,
										// so the change is visible there after this screen
										// finishes.
										AdvanceRecordFragment.mAdvanceRecordInfo.setRemark2("1");
										finish();
									}
								} catch (JSONException e) {
									DebugLog.e(TAG, "getAdvanceDataFromUrl()",
											e);
								}
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (GlobalTools.isActivityExistence(AdvanceCommentsActivity.this)) {
								dialogOff();
								ToastTools.toastException(t,
										getApplicationContext());
							}
						}
					});
		}
	}

	private void addRecommend() {
		dialogOn(null);
		AjaxParams params = new AjaxParams();
		params.put("reservationCode", reservationCode);
		String url = HttpTools.O2oBaseUrl
				+ "/reservationList/updateRecommendNum.do";
		MyFinalHttp.getInstance().get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (GlobalTools
						.isActivityExistence(AdvanceCommentsActivity.this)) {
					try {
						Log.i("aaaa", this.toString().toString());
						JSONObject object = new JSONObject(t.toString());
						int status = object.getInt("status");
						String messageInfo = object.getString("message");
						// Status 0 needs no feedback. Any other status toasts the server's
						// message, and in every case the dialog is cleared and the screen closes.
						if (status == 0) {
						} else {
							CustomToast.makeText(AdvanceCommentsActivity.this,
									messageInfo, 1000L).show();
						}
						dialogOff();
						finish();
					} catch (JSONException e) {
						// A parse error still clears the dialog and finishes the screen before the
						// error is logged.
						dialogOff();
						finish();
						DebugLog.e(TAG, "addRecommend()", e);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (GlobalTools.isActivityExistence(AdvanceCommentsActivity.this)) {
					dialogOff();
					finish();
				}
			}
		});
	}
}

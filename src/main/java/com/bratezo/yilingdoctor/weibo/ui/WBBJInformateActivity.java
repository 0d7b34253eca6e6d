/*
 * Shows a user's profile fields and, when the profile belongs to the logged-in user, lets them be
 * edited and posted to the server. onCreate reads a User from the launching intent, copies its
 * fields into string snapshots (GetText) and then into the TextViews (SetText). Tapping the
 * title-bar text toggles edit mode, which attaches or detaches the row click listeners; each row
 * opens a small dialog that writes only into its TextView. Save sends just the fields that differ
 * from the snapshots, and on success it advances the snapshots and the shared
 * WBInformationActivity.mUser. A region chosen through WBAreaActivity is saved by its own request,
 * selected by isDiqu.
 */
package com.bratezo.yilingdoctor.weibo.ui;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyHttpUtils;
import com.bratezo.yilingdoctor.tools.ToastTools;
import com.bratezo.yilingdoctor.weibo.info.User;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the one click handler for its own views and for buttons inside the dialogs it
 * inflates; onClick dispatches on view id.
 */
public class WBBJInformateActivity extends MyBaseActivity implements
		OnClickListener {

	@ViewInject(R.id.rel_back)
	private RelativeLayout mBtn_back;
	@ViewInject(R.id.content_title)
	private TextView tx_title;
	@ViewInject(R.id.rel_fabu)
	private RelativeLayout mBtn_fabu;
	@ViewInject(R.id.rel_fabutext)
	private TextView mBtn_fabutext;
	@ViewInject(R.id.infromaction_editdate_nicheng)
	private RelativeLayout mBtn_nicheng;
	@ViewInject(R.id.infromaction_editdate_xingbie)
	private RelativeLayout mBtn_xingbie;
	@ViewInject(R.id.infromaction_editdate_jianjie)
	private RelativeLayout mBtn_jianjie;
	@ViewInject(R.id.infromaction_editdate_gongsi)
	private RelativeLayout mBtn_gongsi;
	private RelativeLayout mBtn_qq;
	@ViewInject(R.id.infromaction_editdate_diqu)
	private RelativeLayout mBtn_diqu;
	@ViewInject(R.id.infromaction_editdate_youxiang)
	private RelativeLayout mBtn_email;
	@ViewInject(R.id.infromaction_editdate_hangye)
	private RelativeLayout mBtn_hangye;
	@ViewInject(R.id.infromaction_editdate_zhiwus)
	private RelativeLayout mBtn_zhiwu;
	@ViewInject(R.id.infromaction_editdate_dizhi)
	private RelativeLayout mBtn_dizhi;
	@ViewInject(R.id.infromaction_editdate_shengri)
	private RelativeLayout mBtn_date;
	@ViewInject(R.id.jianjie_)
	private TextView jianjie_;
	@ViewInject(R.id.nicheng_)
	private TextView nicheng_;
	@ViewInject(R.id.email_)
	private TextView email_;
	@ViewInject(R.id.shengri_)
	private TextView shengri_;
	@ViewInject(R.id.xingbie_)
	private TextView xingbie_;
	@ViewInject(R.id.gongsi_)
	private TextView gongsi_;
	@ViewInject(R.id.diqu_)
	private TextView diqu_;
	@ViewInject(R.id.zhiwu_)
	private TextView zhiwu_;
	@ViewInject(R.id.qq_)
	private TextView qq_;
	@ViewInject(R.id.dizhi_)
	private TextView dizhi_;
	@ViewInject(R.id.user_save)
	private Button mBtn_save;

	/**
	 * Input field of whichever jianjie_dialog is open; showUpdate reassigns it on each inflate, so
	 * the OK listeners read the current dialog's text.
	 */
	private TextView mbtn_jianjie_text;
	@ViewInject(R.id.hangye_)
	private TextView hangye_;
	/**
	 * Snapshots of the values as last loaded or saved; SaveUser compares the TextViews against
	 * them to send only changed fields, and SetText restores them on cancel or failure.
	 */
	private String gongsi;
	private String xingbie;
	private String email;
	private String nicheng;
	private String jianjie;
	/**
	 * Set by the date picker, formatted as year-month-day.
	 */
	private String date;
	private String zhiwu;
	/**
	 * Sex text read from its TextView when a save starts, copied into mUser on success.
	 */
	private String sex2;
	private String hangye;
	private String diqu;
	private String dizhi;
	/**
	 * Input field of the nickname dialog, read by its OK listener.
	 */
	private TextView tx_nineng;
	/**
	 * Most recently shown edit dialog; cancel, sex and OK handlers dismiss whatever this points
	 * to, and each showUpdate call replaces it.
	 */
	private Dialog dialog;
	/**
	 * True while a region-only save is pending; it makes SaveUser send only city_id and routes
	 * onSuccess to the location branch. Reset after success, failure or a JSON error.
	 */
	private boolean isDiqu;
	private User user;
	/**
	 * Also the intent extra key under which the User is passed in.
	 */
	public static final String TAG = "MyInformactionActivity";
	/**
	 * Reset to 0 on each create and set to 1 when save is tapped; being static, one value is
	 * shared by every instance.
	 */
	public static int ShuaXin = 0;
	/**
	 * Category keys passed to showUpdate as fenlei or value and matched with equals.
	 */
	private String SEX = "性别";
	private String NICHENG = "昵称";
	private String JIANJIE = "简介";
	private String GONGSI = "公司";
	private String EMAIL = "邮箱";
	private String QQ = "QQ";
	private String DEFAULT = "未填写";
	private String MOBILEPHONE = "手机";
	private String HANGYE = "行业";
	private String ZHIWU = "职务";
	private String DIQU = "地区";
	private String DIZHI = "地址";

	/**
	 * Order matters: ViewUtils.inject must fill the annotated fields before initView uses them,
	 * and initView must load user before GetText reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_wbbjinformate);
		ViewUtils.inject(this);
		ShuaXin = 0;
		initView();
		GetText();
		SetText();
	}

	/**
	 * Static and filled by ViewUtils.inject; the intro's touch listener uses it to keep the
	 * ScrollView from taking over drags.
	 */
	@ViewInject(value = R.id.scrollView1)
	public static ScrollView scrollView;

	/**
	 * The launching intent must carry extras holding the User. Only when its uid equals the
	 * logged-in uid is the edit toggle shown and wired; otherwise setOnClick is never reached, so
	 * the rows stay inert.
	 */
	private void initView() {
		user = (User) getIntent().getExtras().getSerializable(TAG);
		if (user != null && user.getUid().equals(UserModel.getInstance().getUid())) {
			mBtn_fabutext.setVisibility(View.VISIBLE);
			mBtn_fabutext.setText("编辑");
			mBtn_fabutext.setOnClickListener(this);
		}
		isBianJi = false;
		isDiqu = false;
		// Let the intro text scroll on its own while it is touched inside the ScrollView
		jianjie_.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Finger up lets the ScrollView intercept again; down and move block it. Returning
				// false still lets the TextView handle the event, including the click attached in
				// edit mode.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
					jianjie_.setMovementMethod(ScrollingMovementMethod
							.getInstance());
				}

				return false;
			}
		});
		mBtn_back.setOnClickListener(this);
		tx_title.setText("编辑资料");
		// Region is set here only, not in GetText or SetText, so cancelling edit mode leaves it
		// alone; it changes only through a region save response.
		diqu = user.getLocation();
		diqu_.setText(diqu);
	}

	/**
	 * Calling toString on each getter means a null field throws here; the intro is read without
	 * it.
	 */
	private void GetText() {
		nicheng = user.getUname().toString();
		xingbie = user.getSex().toString();
		hangye = user.getIndustry().toString();
		gongsi = user.getCompany().toString();
		zhiwu = user.getPost().toString();
		dizhi = user.getAddress().toString();
		email = user.getEmail().toString();
		jianjie = user.getIntro();
	}

	private void SetText() {
		nicheng_.setText(nicheng);
		email_.setText(email);
		xingbie_.setText(xingbie);
		hangye_.setText(hangye);
		gongsi_.setText(gongsi);
		zhiwu_.setText(zhiwu);
		dizhi_.setText(dizhi);
		jianjie_.setText(jianjie);
	}

	/**
	 * Builds one POST to HttpTools.weiboBaseUrl, raising the progress dialog with message 40 and
	 * lowering it with 41 in both callbacks. In the profile case sex is always sent, 男 as 1 and
	 * anything else as 2, and other fields only when their TextView differs from the snapshot;
	 * renaming only the nickname sends sex plus uname. In the region case only city_id is sent,
	 * carrying diqu2.
	 */
	private void SaveUser(final String diqu2) {
		mhandler.sendEmptyMessage(40);
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("app", "api");
		mParams.addBodyParameter("mod", "User");
		mParams.addBodyParameter("act", "save_user_info");
		mParams.addBodyParameter("oauth_token", UserModel.getInstance().getOauth_token());
		mParams.addBodyParameter("oauth_token_secret", UserModel.getInstance().getOauth_token_secret());
		mParams.addBodyParameter("user_id", UserModel.getInstance().getUid());
		sex2 = xingbie_.getText().toString();
		if (!isDiqu) {
			if (sex2.equals("男")) {
				mParams.addBodyParameter("sex", "1");
			} else {
				mParams.addBodyParameter("sex", "2");
			}
			if (!nicheng_.getText().toString().equals(nicheng)) {
				mParams.addBodyParameter("uname", nicheng_.getText().toString());
			}
			if (!jianjie_.getText().toString().equals(jianjie)) {
				mParams.addBodyParameter("intro", jianjie_.getText().toString());
			}
			if (!dizhi_.getText().toString().equals(dizhi)) {
				mParams.addBodyParameter("address", dizhi_.getText().toString());
			}
			if (!zhiwu_.getText().toString().equals(zhiwu)) {
				mParams.addBodyParameter("post", zhiwu_.getText().toString());
			}

			if (!hangye_.getText().toString().equals(hangye)) {
				mParams.addBodyParameter("industry", hangye_.getText().toString());
			}
			if (!gongsi_.getText().toString().equals(gongsi)) {
				mParams.addBodyParameter("company", gongsi_.getText().toString());
			}
			if (!email_.getText().toString().equals(email)) {
				mParams.addBodyParameter("email", email_.getText().toString());
			}
		} else {
			mParams.addBodyParameter("city_id", diqu2);
		}
		MyHttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				HttpTools.weiboBaseUrl, mParams,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						mhandler.sendEmptyMessage(41);
						try {
							String result = responseInfo.result.toString();
							JSONObject info = new JSONObject(result);
							// Status 0 means success; the server message is toasted whatever the
							// status.
							final int status = info.getInt("status");
							ToastTools.showToast(WBBJInformateActivity.this,
									info.getString("message"));
							// The displayed and shared location come from the response's
							// data.location, not from the name that was sent.
							if (isDiqu) {
								if (status == 0) {
									diqu_.setText(info.getJSONObject("data")
											.getString("location"));
									WBInformationActivity.mUser
											.setLocation(info
													.getJSONObject("data")
													.getString("location"));
								}
								isDiqu = false;
							} else {
								// Only on success do the snapshots advance and mUser mirror them,
								// then edit mode closes as the cancel toggle does. On a non-zero
								// status the edits stay in the TextViews and edit mode stays open.
								if (status == 0) {
									email = email_.getText().toString();
									gongsi = gongsi_.getText().toString();
									hangye = hangye_.getText().toString();
									zhiwu = zhiwu_.getText().toString();
									dizhi = dizhi_.getText().toString();
									jianjie = jianjie_.getText().toString();
									nicheng = nicheng_.getText().toString();
									WBInformationActivity.mUser.setEmail(email);
									WBInformationActivity.mUser
											.setCompany(gongsi);
									WBInformationActivity.mUser
											.setIndustry(hangye);
									WBInformationActivity.mUser.setPost(zhiwu);
									WBInformationActivity.mUser
											.setAddress(dizhi);
									WBInformationActivity.mUser.setIntro(jianjie);
									WBInformationActivity.mUser
											.setUname(nicheng);
									WBInformationActivity.mUser.setSex(sex2);
									SetText();
									isBianJi = false;
									setCancelClick();
									mBtn_save.setVisibility(View.GONE);
									mBtn_fabutext.setText("编辑");

								}
							}
						} catch (JSONException e) {
							// A malformed response reverts the TextViews to the snapshots,
							// dropping unsaved edits.
							SetText();
							isDiqu = false;
							DebugLog.e(TAG, "SaveUser()", e);
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// A failed request reverts the TextViews to the snapshots in the same way.
						SetText();
						isDiqu = false;
						mhandler.sendEmptyMessage(41);
						ToastTools
								.toastException(exception, getApplicationContext());
					}
				});
	}

	/**
	 * Edit mode flag, toggled by the title-bar text.
	 */
	private boolean isBianJi = false;

	/**
	 * Makes every row and the intro text open their edit dialogs; save is wired too, as it is
	 * visible only in edit mode.
	 */
	private void setOnClick() {
		mBtn_save.setOnClickListener(this);
		mBtn_nicheng.setOnClickListener(this);
		mBtn_xingbie.setOnClickListener(this);
		mBtn_jianjie.setOnClickListener(this);
		mBtn_gongsi.setOnClickListener(this);
		mBtn_date.setOnClickListener(this);
		mBtn_diqu.setOnClickListener(this);
		mBtn_email.setOnClickListener(this);
		mBtn_hangye.setOnClickListener(this);
		mBtn_zhiwu.setOnClickListener(this);
		mBtn_dizhi.setOnClickListener(this);
		jianjie_.setOnClickListener(this);
	}

	/**
	 * Detaches the row listeners so taps do nothing outside edit mode; save keeps its listener but
	 * callers hide it.
	 */
	private void setCancelClick() {
		mBtn_save.setOnClickListener(this);
		mBtn_nicheng.setOnClickListener(null);
		jianjie_.setOnClickListener(null);
		mBtn_xingbie.setOnClickListener(null);
		mBtn_jianjie.setOnClickListener(null);
		mBtn_gongsi.setOnClickListener(null);
		mBtn_date.setOnClickListener(null);
		mBtn_diqu.setOnClickListener(null);
		mBtn_email.setOnClickListener(null);
		mBtn_hangye.setOnClickListener(null);
		mBtn_zhiwu.setOnClickListener(null);
		mBtn_dizhi.setOnClickListener(null);
	}

	/**
	 * Rows share showUpdate categories: address uses EMAIL with DIZHI as value, post uses HANGYE
	 * with ZHIWU, so value picks the title and the target TextView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.infromaction_editdate_youxiang:
			showUpdate(EMAIL, EMAIL);
			break;
		case R.id.infromaction_editdate_nicheng:
			showUpdate(NICHENG, "");
			break;
		case R.id.infromaction_editdate_xingbie:
			showUpdate(SEX, "");
			break;
		case R.id.infromaction_editdate_hangye:
			showUpdate(HANGYE, HANGYE);
			break;
		case R.id.infromaction_editdate_gongsi:
			showUpdate(GONGSI, "");
			break;
		case R.id.infromaction_editdate_zhiwus:
			showUpdate(HANGYE, ZHIWU);
			break;
		// Request code 1; the chosen region comes back through onActivityResult.
		case R.id.infromaction_editdate_diqu:
			Intent intent = new Intent(this, WBAreaActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.infromaction_editdate_dizhi:
			showUpdate(EMAIL, DIZHI);
			break;
		case R.id.infromaction_editdate_jianjie:
			showUpdate(JIANJIE, "");
			break;
		case R.id.jianjie_:
			showUpdate(JIANJIE, "");
			break;
		case R.id.infromaction_editdate_shengri:
			showDate();
			break;
		case R.id.user_save:
			ShuaXin = 1;
			SaveUser("");
			break;
		// Both cancel ids only close the current dialog.
		case R.id.email_cancel:
			dialog.dismiss();
			break;
		case R.id.nicheng_cancel:
			dialog.dismiss();
			break;
		case R.id.rel_back:
			onBackPressed();
			break;
		// Leaving edit mode reverts the TextViews to the snapshots; entering it keeps their
		// current text.
		case R.id.rel_fabutext:
			if (isBianJi) {
				isBianJi = false;
					setCancelClick();
					SetText();
					mBtn_save.setVisibility(View.GONE);
					mBtn_fabutext.setText("编辑");
			} else {
				isBianJi = true;
					setOnClick();
					mBtn_save.setVisibility(View.VISIBLE);
					mBtn_fabutext.setText("取消");
			}
			break;
		// Sex buttons set the text only; the value reaches the server on save.
		case R.id.btn_nan:
			xingbie_.setText("男");
			dialog.dismiss();
			break;
		case R.id.btn_nv:
			xingbie_.setText("女");
			dialog.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Only result code 2 from request 1 triggers a save, sending the returned name extra as
	 * city_id. isDiqu must be set before SaveUser, since it selects the region branch there and in
	 * onSuccess.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == 2) {
				isDiqu = true;
				SaveUser(data.getExtras().getString("name"));
			}
			break;
		}
	}

	/**
	 * Opens at today's date. monthOfYear is zero-based, so one is added and values under 10 get a
	 * leading zero: 2 becomes 03 and 10 becomes 11. The day is not padded, so 5 stays 5.
	 */
	private void showDate() {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				date = year
						+ "-"
						+ (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1)
								: (monthOfYear + 1)) + "-" + dayOfMonth;
				ToastTools.showToast(WBBJInformateActivity.this, "你选择的日期是："
						+ date);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE))
				.show();
	}

	/**
	 * Inflates the layout for fenlei, wires its buttons, then shows it in a new Dialog kept in the
	 * dialog field. jianjie_dialog holds four OK buttons (jianjie_ok, gongsi_ok, email_ok, qq_ok);
	 * each category that uses it hides the ones it doesn't need and gives the remaining one a
	 * listener.
	 */
	private void showUpdate(final String fenlei, final String value) {

		View view = null;

		if (fenlei.equals(NICHENG)) {
			view = getLayoutInflater().inflate(R.layout.nicheng_dialog, null);
			Button btn_ok = (Button) view.findViewById(R.id.nicheng_ok);
			tx_nineng = (TextView) view.findViewById(R.id.ed_nicheng);
			btn_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Empty input is refused with a toast and the dialog stays open; accepted text
					// reaches only the TextView, not the snapshot, until a save succeeds.
					if (tx_nineng.getText().toString().equals("")) {
						ToastTools.showToast(WBBJInformateActivity.this, "请输入内容");
					} else {
						nicheng_.setText(tx_nineng.getText().toString());
						dialog.dismiss();
					}

				}
			});
			Button btn_cancel = (Button) view.findViewById(R.id.nicheng_cancel);
			btn_cancel.setOnClickListener(this);
		}

		if (fenlei.equals(SEX)) {
			view = getLayoutInflater().inflate(R.layout.sex_dialog, null);
			Button mbtn_nan = (Button) view.findViewById(R.id.btn_nan);
			mbtn_nan.setOnClickListener(this);
			Button mbtn_nv = (Button) view.findViewById(R.id.btn_nv);
			mbtn_nv.setOnClickListener(this);
		}
		// Intro shares jianjie_dialog with company, email, address, industry and post, keeping
		// only jianjie_ok.
		if (fenlei.equals(JIANJIE)) {
			view = getLayoutInflater().inflate(R.layout.jianjie_dialog, null);
			mbtn_jianjie_text = (TextView) view.findViewById(R.id.jianjie_text);
			Button cancel = (Button) view.findViewById(R.id.email_cancel);
			cancel.setOnClickListener(this);
			Button mbtn_jianjie_ok = (Button) view.findViewById(R.id.jianjie_ok);
			mbtn_jianjie_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mbtn_jianjie_text.getText().toString().equals("")) {
						ToastTools.showToast(WBBJInformateActivity.this, "请输入内容");
					} else {
						jianjie_.setText(mbtn_jianjie_text.getText().toString());
						dialog.dismiss();
					}

				}
			});
			Button mbtn_gongsi_ok = (Button) view.findViewById(R.id.gongsi_ok);
			mbtn_gongsi_ok.setVisibility(View.GONE);
			Button mbtn_email_ok = (Button) view.findViewById(R.id.email_ok);
			mbtn_email_ok.setVisibility(View.GONE);
			Button mbtn_qq_ok = (Button) view.findViewById(R.id.qq_ok);
			mbtn_qq_ok.setVisibility(View.GONE);
		}

		if (fenlei.equals(GONGSI)) {
			view = getLayoutInflater().inflate(R.layout.jianjie_dialog, null);
			mbtn_jianjie_text = (TextView) view.findViewById(R.id.jianjie_text);
			Button cancel = (Button) view.findViewById(R.id.email_cancel);
			cancel.setOnClickListener(this);
			TextView title = (TextView) view.findViewById(R.id.jianjie_title);
			title.setText("编辑公司");
			Button mbtn_gongsi_ok = (Button) view.findViewById(R.id.gongsi_ok);
			mbtn_gongsi_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mbtn_jianjie_text.getText().toString().equals("")) {
						ToastTools.showToast(WBBJInformateActivity.this, "请输入内容");
					} else {
						gongsi_.setText(mbtn_jianjie_text.getText().toString());
						dialog.dismiss();
					}

				}
			});
			Button mbtn_jianjie_ok = (Button) view.findViewById(R.id.jianjie_ok);
			mbtn_jianjie_ok.setVisibility(View.GONE);
			Button mbtn_email_ok = (Button) view.findViewById(R.id.email_ok);
			mbtn_email_ok.setVisibility(View.GONE);
			Button mbtn_qq_ok = (Button) view.findViewById(R.id.qq_ok);
			mbtn_qq_ok.setVisibility(View.GONE);
		}

		// Email and address share this branch; value chooses the title and, in the OK listener,
		// which TextView gets the text.
		if (fenlei.equals(EMAIL)) {
			view = getLayoutInflater().inflate(R.layout.jianjie_dialog, null);
			mbtn_jianjie_text = (TextView) view.findViewById(R.id.jianjie_text);
			TextView title = (TextView) view.findViewById(R.id.jianjie_title);
			if (value.equals(EMAIL)) {
				title.setText("编辑邮箱");
			} else {
				title.setText("编辑地址");
			}
			Button cancel = (Button) view.findViewById(R.id.email_cancel);
			cancel.setOnClickListener(this);
			Button mbtn_gongsi_ok = (Button) view.findViewById(R.id.gongsi_ok);
			mbtn_gongsi_ok.setVisibility(View.GONE);
			Button mbtn_jianjie_ok = (Button) view.findViewById(R.id.jianjie_ok);
			mbtn_jianjie_ok.setVisibility(View.GONE);
			Button mbtn_email_ok = (Button) view.findViewById(R.id.email_ok);
			mbtn_email_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String str = mbtn_jianjie_text.getText().toString();
					if (str.equals("")) {
						ToastTools.showToast(WBBJInformateActivity.this, "请输入内容");
					} else {
						if (value.equals(EMAIL)) {
							if (str.indexOf("@") == -1
									|| str.lastIndexOf(".") < str.indexOf("@")) {
								ToastTools.showToast(WBBJInformateActivity.this,
										"请输入正确邮箱");
								return;
							}
							email_.setText(str);
						} else {
							dizhi_.setText(str);
						}
						dialog.dismiss();
					}

				}
			});
			Button mbtn_qq_ok = (Button) view.findViewById(R.id.qq_ok);
			mbtn_qq_ok.setVisibility(View.GONE);
		}

		// Industry and post share this branch and its qq_ok button; value sets the title, and the
		// OK listener routes the text to the industry or post TextView by the same value.
		if (fenlei.equals(HANGYE)) {
			view = getLayoutInflater().inflate(R.layout.jianjie_dialog, null);
			mbtn_jianjie_text = (TextView) view.findViewById(R.id.jianjie_text);
			TextView title = (TextView) view.findViewById(R.id.jianjie_title);
			Button cancel = (Button) view.findViewById(R.id.email_cancel);
			cancel.setOnClickListener(this);
			if (value.equals(MOBILEPHONE)) {
				title.setText("编辑手机号");
				mbtn_jianjie_text.setHint("请输入您的手机号");
				mbtn_jianjie_text.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			if (value.equals(HANGYE)) {
				title.setText("编辑行业");
			}
			if (value.equals(ZHIWU)) {
				title.setText("编辑职务");
			}
			Button mbtn_gongsi_ok = (Button) view.findViewById(R.id.gongsi_ok);
			mbtn_gongsi_ok.setVisibility(View.GONE);
			Button mbtn_jianjie_ok = (Button) view.findViewById(R.id.jianjie_ok);
			mbtn_jianjie_ok.setVisibility(View.GONE);
			Button mbtn_email_ok = (Button) view.findViewById(R.id.email_ok);
			mbtn_email_ok.setVisibility(View.GONE);
			Button mbtn_qq_ok = (Button) view.findViewById(R.id.qq_ok);
			mbtn_qq_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String values = mbtn_jianjie_text.getText().toString();
					if (values.equals("")) {
						ToastTools.showToast(WBBJInformateActivity.this, "请输入内容");
					} else {

						if (value.equals(HANGYE)) {
							hangye_.setText(values);
						}
						if (value.equals(ZHIWU)) {
							zhiwu_.setText(values);
						}
						if (value.equals(MOBILEPHONE)) {

						}

						dialog.dismiss();
					}
				}
			});
		}

		// Every call builds a new Dialog, so the field always refers to the latest one.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The window gets an animation, full width and content height, and the attributes are
		// applied through onWindowAttributesChanged before show.
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 500;
		wl.y = -800;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);

		// Tapping outside dismisses it without changing any field.
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	// 40 shows the progress dialog, 41 hides it
	private Handler mhandler = new Handler() {
		// Other codes are ignored. The Handler is built with the activity, so its messages run on
		// the main thread's looper.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 40:
				dialogOn(null);
				break;
			case 41:
				dialogOff();
				break;
			}
		}
	};
}

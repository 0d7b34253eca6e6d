/*
 * Settings screen that sends taps on its rows to a password page, an about page, a
 * confirm-to-clear dialog and a confirm-to-logout flow. Logging out runs showExitDialog, then
 * getDateFromUrl, then initDB. With no network it goes straight to LoginActivity. Otherwise it
 * sends a GET to the logout endpoint with the userId read in initView and parses the reply. Each
 * path that reaches LoginActivity calls MyBaseActivity.clearHC first and then finishes this
 * screen.
 */
package com.bratezo.yilingdoctor.information;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.dialog.AlertDialogBuilder;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.main.LoginActivity;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.SPTools;
import com.bratezo.yilingdoctor.tools.ToastTools;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends MyBaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.content_title)
	private TextView content_title;
	@ViewInject(id = R.id.back_title)
	private ImageView back_title;
	@ViewInject(id = R.id.changePwd)
	private RelativeLayout btn_changePwd;
	@ViewInject(id = R.id.exitLogin)
	private TextView btn_exit;
	@ViewInject(id = R.id.guanyuwomen)
	private RelativeLayout btn_guanyuwomen;
	@ViewInject(id = R.id.clearhuancun)
	private RelativeLayout btn_clearhuancun;
	
	private static final String TAG = "SettingActivity";
	private Dialog dialog;

	/**
	 * Read from UserModel in initView and sent as the logout request's userId, so initView must
	 * run before any logout.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		userId = UserModel.getInstance().getUserId();
		
		content_title.setText("设置");
		back_title.setOnClickListener(this);
		btn_changePwd.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		btn_clearhuancun.setOnClickListener(this);
		btn_guanyuwomen.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves every registered row, and the branch is picked from the clicked
		// view's id; unknown ids fall to default and do nothing.
		switch (v.getId()) {
		case R.id.back_title:
			finish();
			break;
		case R.id.clearhuancun:
			showClearDialog();
			break;
		case R.id.changePwd:
			startActivity(new Intent(SettingActivity.this, ChangePwdActivity.class));
			break;
		case R.id.exitLogin:
			showExitDialog();
			break;
		case R.id.guanyuwomen:
			startActivity(new Intent(SettingActivity.this,GuanyuActivity.class));
			break;
		case R.id.cancel_dialog:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void showClearDialog() {
		// Only the positive button calls SPTools.clearUpdateTime; the negative button has a null
		// listener, so cancelling just closes the dialog.
		new AlertDialogBuilder(this)
				.setMessage("确定清除异常数据吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SPTools.clearUpdateTime();					
					}
				}).setNegativeButton("取消", null).create().show();
	}

	public void getDateFromUrl() {
		// A getAPNType result of -1 is treated as no connection. The user is then logged out on
		// the device only: login status false, clearHC, LoginActivity opened and this screen
		// finished, with no request sent.
		if (MyApplication.getAPNType(this) == -1) { //无网络
		
			CustomToast.makeText(getApplicationContext(),
					R.string.net_not_work, 1000).show();
			MyApplication.getInstance().setLoginStatus(false);
			MyBaseActivity.clearHC();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			// The progress shown here is closed by dialogOff in both callbacks, and each callback
			// does its work only when GlobalTools.isActivityExistence returns true for this
			// activity.
			dialogOn(null);
			AjaxParams params = new AjaxParams();
			params.put("userId", userId);
			MyFinalHttp.getInstance().get(HttpTools.logout_yiling, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					if (GlobalTools.isActivityExistence(SettingActivity.this)) {
						initDB(t);
						dialogOff();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A failed request still ends the session on this device: the error is shown,
					// clearHC runs and the login screen opens.
					super.onFailure(t, errorNo, strMsg);
					if (GlobalTools.isActivityExistence(SettingActivity.this)) {
						ToastTools.toastException(t, getApplicationContext());
						dialogOff();
						MyBaseActivity.clearHC();
						Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}
			});
		}
	}

	/**
	 * Logs out only when the outer status and the nested data.status are both 0. For example,
	 * {"status":0,"data":{"status":0,"message":"m"}} toasts m and opens the login screen. A
	 * data.status of 1 only toasts m and stays here. An outer status of 1 shows the generic
	 * failure toast. Missing keys or unparsable text throw JSONException, which is logged and
	 * shown as that same failure toast.
	 */
	private void initDB(Object t) {
		try {
			JSONObject json = new JSONObject(t.toString());
			if (json.getInt("status") == 0) {
				JSONObject data = json.getJSONObject("data");			
				String message = data.getString("message");
				String status = data.getString("status");
				if (data.getInt("status") == 0) {
					if (status.equals("0")) {
						CustomToast.makeText(getApplicationContext(), "" + message, 1000)
								.show();
						MyBaseActivity.clearHC();
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					CustomToast.makeText(getApplicationContext(), "" + message, 1000).show();
				}
			} else {
				CustomToast.makeText(this, "请求数据失败！", 1000).show();
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initDB()", e);
			CustomToast.makeText(this, "请求数据失败！", 1000).show();
		}
	}
	// 点击退出按钮事件
	private void showExitDialog() {
		new AlertDialogBuilder(this).setMessage("确定退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						getDateFromUrl();
					}
				}).setNegativeButton("取消", null).create().show();

	}

	/**
	 * Starts analytics page tracking for this screen; onPause ends the same page name, so the two
	 * calls must stay paired.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设置");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置");
	}
}

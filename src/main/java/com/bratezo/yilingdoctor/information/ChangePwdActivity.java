/*
 * Changes the logged-in user's password on the server. The user id and current password are read
 * from the "SP_userInfo" preferences when the screen opens. submitPressed checks the network and
 * the three fields, then posts the change. The response is parsed by initSuccess, which only on
 * double success signals mHandler. The handler then saves the new password locally, updates
 * UserModel and closes the screen.
 */
package com.bratezo.yilingdoctor.information;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.ToastTools;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：修改密码。
 * 
 */
public class ChangePwdActivity extends MyBaseActivity {
	private static final String TAG = "ChangePwdActivity";

	@ViewInject(id = R.id.back_title)
	private ImageView btn_back;

	@ViewInject(id = R.id.content_title)
	private TextView content_title;

	@ViewInject(id = R.id.submit_changePwd)
	private TextView btn_submit;

	@ViewInject(id = R.id.oldPwd_changePwd)
	private EditText edit_oldPwd;

	@ViewInject(id = R.id.newPwd_changePwd)
	private EditText edit_newPwd;

	@ViewInject(id = R.id.aginPwd_changePwd)
	private EditText edit_aginPwd;
	/**
	 * Set in submitPressed and read later by mHandler, so it holds the value that was actually
	 * sent.
	 */
	private String newPassword;
	/**
	 * Stored password, loaded once in initView; it is used both to check the typed old password
	 * and as the value sent to the server.
	 */
	private String oldPassword;
	private String userId;
	private SharedPreferences sp;

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity. The
	 * local save happens only after initSuccess sends message 0.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 改变本地状态
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("userInfo_password", newPassword);
			editor.commit();
			UserModel.getInstance().setPassword(newPassword);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		sp = getSharedPreferences("SP_userInfo", Context.MODE_PRIVATE);
		userId = sp.getString("userInfo_userId", "");
		oldPassword = sp.getString("userInfo_password", "");
		content_title.setText("修改密码");
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPressed();
			}
		});
	}

	/**
	 * 功能：解析。
	 * 
	 * @param string
	 */
	private void initSuccess(String string) {
		try {
			JSONObject json = new JSONObject(string);
			// The change counts as successful only if the top-level "status" and "data.status" are
			// both 0. Either non-zero value, or a missing key (JSONException), shows the failure
			// toast.
			if (json.getInt("status") != 0) {
				ToastTools.showToast(ChangePwdActivity.this, "修改失败！");
				return;
			}
			json = json.getJSONObject("data");
			if (json.getInt("status") != 0) {
				ToastTools.showToast(ChangePwdActivity.this, "修改失败！");
				return;
			}
			ToastTools.showToast(ChangePwdActivity.this, "修改成功！");
			mHandler.sendEmptyMessage(0);
		} catch (JSONException e) {
			DebugLog.e(TAG, "initSuccess()", e);
			e.printStackTrace();
			ToastTools.showToast(ChangePwdActivity.this, "修改失败！");
		}
	}

	/**
	 * 功能：提交修改。
	 */
	private void submitPressed() {
		// 检查网络状态
		if (MyApplication.getAPNType(this) == -1) {
			ToastTools.showToast(this, R.string.net_not_work);
			return;
		}
		String oldPwd = edit_oldPwd.getText().toString();
		newPassword = edit_newPwd.getText().toString();
		String againPwd = edit_aginPwd.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			ToastTools.showToast(this, "原始密码为空！");
			return;
		}
		if (TextUtils.isEmpty(newPassword)) {
			ToastTools.showToast(this, "新密码为空！");
			return;
		}
		if (TextUtils.isEmpty(againPwd)) {
			ToastTools.showToast(this, "请在此输入新密码！");
			return;
		}
		// The typed old password must equal the stored one before anything is sent.
		if (!oldPwd.equals(oldPassword)) {
			CustomToast.makeText(this, "原始密码输入有误！", 1).show();
			return;
		}
		if (!newPassword.equals(againPwd)) {
			ToastTools.showToast(this, "两次输入不匹配！");
			return;
		}
		// The new password must be 6 to 18 characters from lowercase letters, digits, "_" or "-".
		// For example, "abc_123" passes, while "Abc123" fails because of the uppercase A.
		if (!GlobalTools.MatchRegex(newPassword, "^[a-z0-9_-]{6,18}$")) {
			ToastTools.showToast(this, "密码格式不对！");
			return;
		}
		// 加載
		dialogOn(null);
		// 构造参数
		AjaxParams params = new AjaxParams();
		params.put("newPassword", newPassword);
		// The stored value is sent; by this point it equals what the user typed.
		params.put("oldPassword", oldPassword);
		params.put("userId", userId);
		MyFinalHttp.getInstance().post(HttpTools.changePwd_yiling, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						// The response may arrive after the screen is gone, so the dialog and
						// result are handled only while the activity still exists.
						if (GlobalTools.isActivityExistence(ChangePwdActivity.this)) {
							dialogOff();
							initSuccess(obj.toString());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (GlobalTools.isActivityExistence(ChangePwdActivity.this)) {
							super.onFailure(t, errorNo, strMsg);
							ToastTools.toastException(t,
									getApplicationContext());
							dialogOff();
						}
					}
				});
	}

	/**
	 * 返回键处理
	 */
	@Override
	public void onBackPressed() {
		// Calling finish() first makes sure the screen closes even if the base class changes back
		// handling.
		finish();
		super.onBackPressed();
	}

	// 友盟统计
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改密码"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改密码");
	}
}

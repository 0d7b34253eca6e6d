/*
 * Login screen that prefills the saved login name and avatar, checks the input and the network,
 * then posts the credentials to the login endpoint. The POST callback parses the reply. A nested
 * status of 0 plus an access check leads to copying the user's fields into the UserModel
 * singleton, saving them through MyApplication, marking the user logged in and opening
 * MainActivity. The progress dialog is closed by sending a message to mHandler. A second link
 * copies a bundled document to external storage and hands it to a viewer, and the back key needs
 * two presses within two seconds to quit.
 */
package com.bratezo.yilingdoctor.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.PushDemoReceiver;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.dialog.AlertDialogBuilder;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.ToastTools;
import com.bratezo.yilingdoctor.view.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MyBaseActivity {

	public static final String TAG = "LoginActivity";

	@ViewInject(id = R.id.icon_login)
	private CircleImageView image_icon;
	@ViewInject(id = R.id.name_login)
	EditText loginname;
	@ViewInject(id = R.id.password_login)
	EditText password;

	@ViewInject(id = R.id.login_login)
	TextView loginbtn;

	@ViewInject(id = R.id.textview111)
	private TextView textview111;
	@ViewInject(id = R.id.btn_mianze)
	private TextView btn_mianze;

	@ViewInject(id = R.id.content_title)
	private TextView text_title;
	@ViewInject(id = R.id.back_title)
	private ImageView btn_back;

	/**
	 * isQuit is static, so the double-press state is shared by every instance. The timer's only
	 * job is to clear it again.
	 */
	private Timer timer = new Timer();
	private static Boolean isQuit = false;

	/**
	 * Created while the activity is built, so each message makes dialogOff run on that thread; the
	 * message content is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dialogOff();
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		textview111.setText("轻触上面的“登录”按钮，即表示你同意");
		text_title.setText("登录");
		btn_back.setVisibility(View.GONE);
		
		MyApplication.getInstance().getUserInfo();
		String headImage = UserModel.getInstance().getHeadImage();
		String userName = UserModel.getInstance().getLoginName();
		if (userName != null&&!userName.equals("")) {
			loginname.setText(userName);
		}
		if (headImage.equals("") || headImage.equals("null")) {
			image_icon.setImageBitmap(MyApplication.getInstance().readBitmap(R.drawable.default_head));
		} else {
			if (!headImage.startsWith("Http://")&&!headImage.startsWith("http://")&&!headImage.startsWith("https://")) {
				headImage ="Http://"+headImage;
			}
			ImageLoader.getInstance().displayImage(headImage, image_icon);
		}
		
		loginbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
		btn_mianze.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openMianzeShengming();
			}
		});
	}

	/**
	 * Copies the bundled asset into a fixed file on external storage, deleting any old copy first,
	 * and then asks the system to open that file as a Word document. The open step is a separate
	 * try and runs even when the copy threw. Its own errors, such as no app handling the type, are
	 * only logged.
	 */
	protected void openMianzeShengming() {
		InputStream is = null;
		BufferedOutputStream bos = null;
		try {
			is = getResources().getAssets().open("mianzeshengming.docx");
			int len = is.available();
			byte[] data = new byte[len];
			is.read(data);
			
			File file = new File("/sdcard/yilingdoctor/file/mianze.docx");
			if(file.exists()){
				file.delete();
			}
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bos.write(data);
			// The bytes are also decoded as UTF-8 and logged at verbose level; this does not
			// change the written file.
			String result = EncodingUtils.getString(data, "UTF-8");
			Log.v(TAG, ">>>>>>>>>>>>>" + result);
		} catch (IOException e) {
			DebugLog.e(TAG, "openMianzeShengming()", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.fromFile(new File("/sdcard/yilingdoctor/file/mianze.docx"));
			intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
			startActivity(intent);
		} catch (Exception e) {
			DebugLog.e(TAG, "openMianzeShengming()", e);
		}
	}

	/**
	 * Sent to the server as uuId on each login attempt; TelephonyManager.getDeviceId needs the
	 * phone-state permission.
	 */
	private String getuuId() {
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return TelephonyMgr.getDeviceId();
	}

	/**
	 * A blank or whitespace-only account or password shows an error dialog and stops before any
	 * request. With no network, only a toast is shown.
	 */
	private void login() {
		String s = Build.MODEL;
		String userName = loginname.getText().toString();
		if (userName.trim().equals("")) {
			new AlertDialogBuilder(this).setTitle("错误信息").setMessage("账号不能为空！").setPositiveButton("确定", null).create().show();
			return;
		}
		String psd = password.getText().toString();
		if (psd.trim().equals("")) {
			new AlertDialogBuilder(this).setTitle("错误信息").setMessage("密码不能为空！").setPositiveButton("确定", null).create().show();
			return;
		}
		if (MyApplication.getAPNType(this) == -1) { // 无网络
			CustomToast.makeText(this, R.string.net_not_work, 3500).show();
		} else {
			
			dialogOn("登录中...");
			AjaxParams params = new AjaxParams();
			params.put("password", psd);
			params.put("cId", PushDemoReceiver.cid);
			params.put("deviceToken", "");
			params.put("type", "2");
			params.put("uuId", getuuId());
			params.put("loginName", userName);

			MyFinalHttp fh = MyFinalHttp.getInstance();
			fh.post(HttpTools.login_yiling, params, new AjaxCallBack<Object>() {
				public void onSuccess(Object obj) {
					super.onSuccess(obj);
					boolean activityExistence = GlobalTools.isActivityExistence(LoginActivity.this);
					try {
						if (activityExistence) {
							// Dismissal is sent before parsing, so the progress dialog closes even
							// when the reply is rejected or a JSONException is thrown below.
							mHandler.sendEmptyMessage(0);
							JSONObject jsonObj = new JSONObject(obj.toString());
							// The outer status must be 0 to go on, and any other outer status does
							// nothing further. A non-zero nested status shows the server's
							// message, and the user stays on this screen.
							if (jsonObj.getInt("status") == 0) {
								jsonObj = jsonObj.getJSONObject("data");
								if (jsonObj.getInt("status") != 0) {
									CustomToast.makeText(getApplicationContext(), jsonObj.getString("message"), 3500).show();
								} else {
									// The push cid sent with this request is stored under "cid" in
									// the "push_cid" preferences before the access check, so it is
									// saved even if access is then refused.
									SharedPreferences sp = getApplicationContext().getSharedPreferences("push_cid", 0);
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("cid", PushDemoReceiver.cid);
									editor.commit();

									JSONObject userBean = jsonObj.getJSONObject("data");
									String typeId = userBean.getString("typeId");
									int isTutor = 0;
									// Access rule: typeId "1" always passes; otherwise isTutor
									// must be 1. For example, typeId "2" with isTutor 1 passes,
									// but with isTutor 0 it is refused. If isTutor is missing or
									// not a number, getInt throws, isTutor stays 0, and only
									// typeId "1" passes.
									try {
										isTutor = userBean.getInt("isTutor");
										if (!typeId.equals("1") && isTutor != 1) {
											CustomToast.makeText(getApplicationContext(), "您没有访问权限！", 3500).show();
											mHandler.sendEmptyMessage(0);
											return;
										}
									} catch (Exception e) {
										DebugLog.e(TAG, "login()", e);
										if (!typeId.equals("1")) {
											CustomToast.makeText(getApplicationContext(), "您没有访问权限！", 3500).show();
											mHandler.sendEmptyMessage(0);
											return;
										}
									}

									CustomToast.makeText(LoginActivity.this, "登陆成功！", 3500).show();
									String userId = userBean.getString("id");
									String userName = userBean.getString("name");
									// org.json's getString turns a JSON null into the text "null",
									// so these checks map such fields to an empty string. An
									// absent key throws JSONException instead, which ends the
									// callback in the catch below with nothing saved.
									if (userName == null || userName.equals("null")) {
										userName = "";
									}
									String trueName = userBean.getString("trueName");
									if (trueName == null || trueName.equals("null")) {
										trueName = "";
									}
									String birthday = userBean.getString("birthday");
									if (birthday == null || birthday.equals("null")) {
										birthday = "";
									}
									String loginname = userBean.getString("loginName");
									String mobilePhone = userBean.getString("mobilePhone");
									if (mobilePhone == null || mobilePhone.equals("null")) {
										mobilePhone = "";
									}
									String sex = userBean.getString("sex");
									if (sex.equals("1")) {
										sex = "男";
									} else if (sex.equals("2")) {
										sex = "女";
									} else {
										sex = "";
									}
									// When headImage is empty or "null", the head_image value is
									// used instead, whatever it holds.
									String headImage = userBean.getString("headImage");
									if (headImage == null || headImage.equals("") || headImage.equals("null")) {
										headImage = userBean.getString("head_image");
									}
									String address = userBean.getString("address");
									if (address == null || address.equals("null")) {
										address = "";
									}
									String stroeName = userBean.getString("stroeName");
									if (stroeName == null || stroeName.equals("null")) {
										stroeName = "";
									}
									String isCloud = userBean.getString("isCloud");
									if (isCloud == null || isCloud.equals("null")) {
										isCloud = "";
									}
									String deviceNum = userBean.getString("deviceNum");
									// All fields go into the UserModel singleton first;
									// saveUserInfo and setLoginStatus(true) follow, and then
									// MainActivity replaces this screen.
									UserModel.getInstance().setUserId(userId);
									UserModel.getInstance().setIsCloud(isCloud);
									UserModel.getInstance().setLoginName(loginname);
									UserModel.getInstance().setDeviceNum(deviceNum);
									UserModel.getInstance().setUserName(userName);
									UserModel.getInstance().setPassword(password.getText().toString());
									UserModel.getInstance().setTrueName(trueName);
									UserModel.getInstance().setBirthday(birthday);
									UserModel.getInstance().setMobilePhone(mobilePhone);
									UserModel.getInstance().setSex(sex);
									UserModel.getInstance().setHeadImage(headImage);
									UserModel.getInstance().setAddress(address);
									UserModel.getInstance().setStroeName(stroeName);
									UserModel.getInstance().setIsTutor(isTutor);
									
									MyApplication.getInstance().saveUserInfo();
									MyApplication.getInstance().setLoginStatus(true);

									startActivity(new Intent(LoginActivity.this, MainActivity.class));
									finish();
								}
							}
						}
					} catch (JSONException e) {
						DebugLog.e(TAG, "login()", e);
					}
				}

				// Network or HTTP errors show an exception toast and close the progress dialog,
				// leaving the entered values for another try.
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (GlobalTools.isActivityExistence(LoginActivity.this)) {
						ToastTools.toastException(t, LoginActivity.this);
						mHandler.sendEmptyMessage(0);
					}
				}

			});
		}
	}

	private void initLoginSuccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (json.getInt("status") == 1) { // login success
				String oauth_token = json.getString("oauth_token");
				String oauth_token_secret = json.getString("oauth_token_secret");
				String uid = json.getString("uid");
				UserModel mUserInfo = UserModel.getInstance();
				mUserInfo.setUid(uid);
				mUserInfo.setOauth_token(oauth_token);
				mUserInfo.setOauth_token_secret(oauth_token_secret);
				MyApplication.getInstance().saveUserInfo();
				MyApplication.getInstance().setLoginStatus(true);
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} else {
				ToastTools.showToast(this, json.getString("msg"));
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initLoginSuccess()", e);
		}
	}

	/**
	 * The first press sets isQuit and schedules a reset 2000 ms later. A press while it is set
	 * finishes this screen and calls MyApplication.exit. For example, presses at 0 ms and 1500 ms
	 * quit, while presses at 0 ms and 2500 ms only show the toast twice.
	 */
	@Override
	public void onBackPressed() {
		if (!isQuit) {
			isQuit = true;
			CustomToast.makeText(getBaseContext(), "再次点击确定退出软件", 1000).show();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					isQuit = false;
				}
			};
			timer.schedule(task, 2000);
		} else {
			finish();
			MyApplication.getInstance().exit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("登陆");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登陆");
	}

	@Override
	public void onDestroy() {
		// The timer is cancelled so a pending reset does not run after this screen is gone. The
		// static flag is cleared because a new instance would otherwise start with it set.
		timer.cancel();
		isQuit = false;
		super.onDestroy();
	}
}

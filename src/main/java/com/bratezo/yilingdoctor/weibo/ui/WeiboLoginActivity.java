/*
 * Logs the current user into the weibo service with the stored login name and password, then moves
 * on according to the type extra. Tapping the login image calls loginWeibo, which shows a dialog
 * through mHandler and passes the server's reply to loginWeiboSuccess. That method stores the
 * returned uid and OAuth token pair in UserModel and saves them. It then opens the weibo home, the
 * user's own page or another user's page, and finishes.
 */
package com.bratezo.yilingdoctor.weibo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.ToastTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录微博
 */
public class WeiboLoginActivity extends MyBaseActivity {
	
	public static final String TAG = "WeiboLoginActivity";

	/**
	 * Read from the intent extra keyed by TAG, with a default of -1; with -1 a successful login
	 * just finishes.
	 */
	private int type;
	// -1 默认
	// 0进入邻友圈
	// 1跳转到个人主页
	// 2跳转到他人主页

	private String mOtherCode;

	/** 显示dialog */
	public static final int show_dialog = 12;
	/** 隐藏dialog */
	public static final int dismiss_dialog = 13;

	@ViewInject(R.id.back_title)
	private ImageView mBtn_back;

	@ViewInject(R.id.content_title)
	private TextView mText_title;

	/** 邻友圈logo */
	@ViewInject(R.id.logo_weibologin)
	private ImageView mImg_logo;

	/** 进入邻友圈 */
	@ViewInject(R.id.login_weibologin)
	private ImageView mBtn_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_weibologin);
		ViewUtils.inject(this);

		type = getIntent().getIntExtra(TAG, -1);
		if (type == 2) {
			// Type 2 also needs the other user's id, passed under the key TAG + "1".
			mOtherCode = getIntent().getStringExtra(TAG+"1");
		}

		mText_title.setText("一龄社区");

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mImg_logo.getLayoutParams();
		float mScreenWidth = MyApplication.getInstance().getScreenWidth();

		// The logo is 100 dp narrower than the screen and 0.908 times as tall as it is wide. For
		// example, a 1080 px screen at density 3 gives 780 px by 708 px.
		float mImgWidth = mScreenWidth
				- 100.0F * MyApplication.getInstance().getDesity();

		lp.width = (int) mImgWidth;
		lp.height = (int) (mImgWidth * 0.908);

		mImg_logo.setLayoutParams(lp);

		mBtn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginWeibo();
			}
		});

		mBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 登录微博
	 */
	private void loginWeibo() {
		// The dialog is shown through mHandler, and the callback closes it whatever the result.
		mHandler.sendEmptyMessage(show_dialog);

		HttpTools.login(UserModel.getInstance().getLoginName(), UserModel
				.getInstance().getPassword(),
				new HttpTools.onGetResultListener() {

					@Override
					public void getResult(Object result) {
						// A reply that arrives after this activity is gone is dropped.
						if (GlobalTools.isActivityExistence(WeiboLoginActivity.this)) {
							mHandler.sendEmptyMessage(dismiss_dialog);
							if (result == null) {
								ToastTools.showToast(WeiboLoginActivity.this,
										"登录微博失败！");
							} else {
								loginWeiboSuccess(result.toString());
							}
						}
					}
				});
	}

	/**
	 * 登录微博成功，返回json数据
	 * 
	 * @param json
	 */
	private void loginWeiboSuccess(String json) {
		try {
			JSONObject jsonParent = new JSONObject(json);
			int status = jsonParent.getInt("status");

			// Status 0 means success, with the credentials under data; any other status shows the
			// server message and keeps the user on this screen.
			if (status != 0) {
				ToastTools.showToast(this, jsonParent.getString("message"));
			} else {
				jsonParent = jsonParent.getJSONObject("data");
				String oauth_token = jsonParent.getString("oauth_token");
				String oauth_token_secret = jsonParent
						.getString("oauth_token_secret");
				String uid = jsonParent.getString("uid");
				UserModel mUserInfo = UserModel.getInstance();

				mUserInfo.setUid(uid);
				mUserInfo.setOauth_token(oauth_token);
				mUserInfo.setOauth_token_secret(oauth_token_secret);
				// The credentials are saved before navigating, so the next screen already finds
				// the uid and tokens.
				MyApplication.getInstance().saveUserInfo();

				// 进入微博页面
				if (type == 0) {
					startActivity(new Intent(this, WeiboActivity.class));
				} else if (type == 1) {
					Intent intent = new Intent();
					intent.setClass(WeiboLoginActivity.this,
							WBInformationActivity.class);
					// The own page receives the uid just stored and another user's page receives
					// mOtherCode, both under the same extra key.
					intent.putExtra("MyInformationActivity",
							UserModel.getInstance().getUid());
					startActivity(intent);
				} else if (type == 2) {
					Intent intent = new Intent();
					intent.setClass(WeiboLoginActivity.this,
							WBInformationActivity.class);
					intent.putExtra("MyInformationActivity", mOtherCode);
					startActivity(intent);
				}
				// Finishing removes this screen from the back stack once the login has succeeded.
				finish();
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing field keeps the activity open and shows a failure toast.
			DebugLog.e(TAG, "loginWeiboSuccess()" , e);
			ToastTools.showToast(this, "登录微博失败！");
		}
	}

	/**
	 * 处理dialog的隐藏与显示
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Maps the two message codes to the inherited dialogOn and dialogOff; other codes are
			// ignored.
			switch (msg.what) {
			case show_dialog:
				dialogOn(null);
				break;
			case dismiss_dialog:
				dialogOff();
				break;
			default:
				break;
			}
		}
	};

}

/*
 * Shows the member's personal-centre screen. initView fills the avatar and nickname from UserModel
 * and sends the address, review, user-agreement and back rows through the single onClick switch.
 * getYLMoney can fetch the member's coin balance into mText_ylmoney with a GET keyed by the user
 * id, writing the view only while the activity still exists.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.main.WebActivity;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.view.CircleImageView;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 个人中心
 */
public class O2O_PersonalActivity extends MyBaseActivity implements
		View.OnClickListener {
	private static final String TAG = "O2O_PersonalActivity";

	@ViewInject(R.id.address_o2opersonal)
	private RelativeLayout mBtn_address;// 地址管理
	@ViewInject(R.id.myPinglun_o2opersonal)
	private RelativeLayout mBtn_myPinglun;// 我的评论
	@ViewInject(R.id.xieyi_o2opersonal)
	private RelativeLayout mBtn_xieyi;// 用户协议

	@ViewInject(R.id.name_o2opersonal)
	private TextView mText_nickName;// 昵称
	@ViewInject(R.id.icon_o2opersonal)
	private CircleImageView mImg_icon;// 用户头像
	@ViewInject(R.id.ylmoney_o2opersonal)
	private TextView mText_ylmoney;// 一零币

	@ViewInject(R.id.content_title)
	private TextView mText_title;
	@ViewInject(R.id.back_title)
	private ImageView mBtn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o2o_personal);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		mText_title.setText("个人中心");
		String mHeadPhoto = UserModel.getInstance().getHeadImage();
		// Null, empty and the literal text "null" all count as no photo, and the bundled default
		// head image is shown instead.
		if (mHeadPhoto == null || mHeadPhoto.equals("")
				|| mHeadPhoto.equals("null")) {
			mImg_icon.setImageBitmap(MyApplication.getInstance().readBitmap(R.drawable.default_head));
		} else {
			if (!mHeadPhoto.startsWith("Http://")
					&& !mHeadPhoto.startsWith("http://")
					&& !mHeadPhoto.startsWith("Https://") && !mHeadPhoto.startsWith("https://")) {
				mHeadPhoto = "Http://" + mHeadPhoto;
			}
			ImageLoader.getInstance().displayImage(mHeadPhoto, mImg_icon);
		}
		String mUserName = UserModel.getInstance().getUserName();
		mText_nickName.setText(mUserName);
		mBtn_address.setOnClickListener(this);
		mBtn_myPinglun.setOnClickListener(this);
		mBtn_xieyi.setOnClickListener(this);
		mBtn_back.setOnClickListener(this);
	}

	@SuppressWarnings("unused")
	private void getYLMoney() {
		AjaxParams mParams = new AjaxParams();
		mParams.put("memId", UserModel.getInstance().getUserId());
		// The reply is JSON with a status field; only status 0 is read further, along data, then
		// member, then totalCurrency.
		MyFinalHttp.getInstance().get(HttpTools.getMemInfo_O2O, mParams,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if(GlobalTools.isActivityExistence(O2O_PersonalActivity.this)){
							try {
								JSONObject json = new JSONObject(t.toString());
								int status = json.getInt("status");
								if (status == 0) {
									JSONObject data = json.getJSONObject("data");
									JSONObject member = data.getJSONObject("member");
									String totalCurrency = member.getString("totalCurrency");
									mText_ylmoney.setText(totalCurrency);
								}
							} catch (Exception e) {
								// Any parse error or missing key is only logged, and the balance
								// text keeps whatever it showed before.
								DebugLog.e(TAG, "getYLMoney()", e);
							}
						}
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// The base class's failure handling runs only while the activity still
						// exists.
						if(GlobalTools.isActivityExistence(O2O_PersonalActivity.this)){
							super.onFailure(t, errorNo, strMsg);
						}
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.address_o2opersonal:
			intent = new Intent(this, AddressActivity.class);
			// AddressActivity receives the int 1 under its own class name as the extra key.
			intent.putExtra("AddressActivity", 1);
			startActivity(intent);
			break;
		case R.id.myPinglun_o2opersonal:
			intent = new Intent(this, O2O_MyPingjiaActivity.class);
			startActivity(intent);
			break;
		case R.id.xieyi_o2opersonal:
			openMianzeShengming();
			break;
		case R.id.back_title:
			finish();
			break;
		}
	}
	/**
	 * Opens the shared WebActivity on a page bundled in the app assets, passing the page address
	 * under "WebActivity" and the title under "WebActivity1".
	 */
	protected void openMianzeShengming() {// 用户协议
		Intent i = new Intent();
		i.setClass(O2O_PersonalActivity.this, WebActivity.class);
		i.putExtra("WebActivity", "file:///android_asset/userxuzhi.html");
		i.putExtra("WebActivity1", "用户协议");
		startActivity(i);
	}

}

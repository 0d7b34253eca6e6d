/*
 * Shows one public account's details and lets the user follow or unfollow it. The user id comes
 * from the "SP_userInfo" preferences, with an empty default. The account id is the intent extra
 * stored under this class's TAG. The detail request fills the texts and image and sets `flag` from
 * the server's "isAttent" value. `flag` true means the next tap on the attention button sends a
 * follow request, and false means it sends an unfollow request. Each follow or unfollow reply
 * changes the button label and `flag` only when the server reports success.
 */
package com.bratezo.yilingdoctor.pinzhishenghuo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.view.CircleImageView;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailAddActivity extends MyBaseActivity implements View.OnClickListener {
	
	public static final String TAG = "DetailAddActivity";
	
	@ViewInject(id = R.id.image_detailadd) private CircleImageView image_icon;
	
	@ViewInject(id = R.id.introduce_detailadd) private TextView text_introduce;
	
	@ViewInject(id = R.id.publicName_detailadd) private TextView text_publicName;
	
	@ViewInject(id = R.id.back_title) private ImageView btn_back;
	
	@ViewInject(id = R.id.attention_detailadd) private TextView btn_attention;
	
	@ViewInject(id = R.id.content_title) private TextView text_title;
	
	private String pubaccContent;
	private String publicName;
	private String imageUrl;
	private String introduce;
	private String userId;
	private String publicId;
	/**
	 * Starts true and the button starts with the follow label, so a tap before the detail reply
	 * arrives sends a follow request.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailadd);
		MyApplication.getInstance().addActivity(this);
		initView();
	}
	
	private void initView() {
		userId = getSharedPreferences("SP_userInfo", Context.MODE_PRIVATE).getString("userInfo_userId", "");
		// The extra key is TAG ("DetailAddActivity"), the same key AddActivity writes the account
		// id under.
		publicId = getIntent().getStringExtra(TAG);
		getDataFromUrl();
		btn_attention.setText("关 注");
		btn_back.setOnClickListener(this);
		btn_attention.setOnClickListener(this);
	}
	
	/** 获取网络数据 */
	private void getDataFromUrl() {
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		params.put("publicId", publicId);
		MyFinalHttp.getInstance().get(HttpTools.detail_publicer_yiling, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				initData(t.toString());
			}
		});
	}
	/** 获取网络数据  联系服务器成功之后*/
	private void initData(String object) {
		try {
			JSONObject json = new JSONObject(object);
			int status = json.getInt("status");
			if(status == 0){
				JSONObject json_data = json.getJSONObject("data");
				publicName = json_data.getString("title");
				imageUrl = json_data.getString("image");
				ImageLoader.getInstance().displayImage(imageUrl, image_icon);
				pubaccContent = json_data.getString("content");
				text_introduce.setText(pubaccContent);
				text_publicName.setText(publicName);
				text_title.setText(publicName);
				text_publicName.setTextColor(getResources().getColor(R.color.publicNames));
				if(json_data.getString("isAttent").equals("no")){
					btn_attention.setText("关 注");
					flag = true;
				}else{
					btn_attention.setText("取消关注");
					flag = false;
				}
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initData()", e);
		}
	}

	@Override
	public void onClick(View view) {
		// Which request is sent depends only on `flag`, which changes when a reply reports
		// success.
		switch (view.getId()) {
		case R.id.back_title:
			finish();
			break;

		case R.id.attention_detailadd:
			if(flag){
				attention();
			}else{
				cancelAtten();
			}
			break;
		}

	}
	/**取消关注*/
	private void cancelAtten() {
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		params.put("publicId", publicId);
		params.put("type", "cancelAtten");
		MyFinalHttp.getInstance().get(HttpTools.saveOrDelete_publicer_yiling, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if(GlobalTools.isActivityExistence(DetailAddActivity.this)){
					initCancle(t.toString(), publicId);
				}
			}
		});
	}
	/**取消关注  联系服务器成功*/
	private void initCancle(String string, String publicId2) {
		try {
			JSONObject json_list = new JSONObject(string);
			int status = json_list.getInt("status");
			if (status == 0) {
				JSONObject json_data = json_list.getJSONObject("data");
				showToast(json_data.getString("message"));
				int code = json_data.getInt("code");
				if (code == 1) {
					btn_attention.setText("关 注");
					flag = true;
				}
			} else {
				showToast(json_list.getString("message"));
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initCancle()", e);
		}
	}

	/**
	 * Reply handler for a follow request. Success needs both status 0 and data.code 0, unlike an
	 * unfollow, where code 1 means success. On success the button switches to unfollow mode. Any
	 * other result shows a fixed failure toast for 1000 ms and leaves `flag` true.
	 */
	private void initPublicInfo(String string, String publicId2) {
		try {
			JSONObject json_list = new JSONObject(string);
			int status = json_list.getInt("status");
			if (status != 0) {
				CustomToast.makeText(this, "关注失败！", 1000L).show();
			} else {
				JSONObject json_data = json_list.getJSONObject("data");
				int code = json_data.getInt("code");
				if (code != 0) {
					CustomToast.makeText(this, "关注失败！", 1000L).show();
				} else {
					btn_attention.setText("取消关注");
					flag = false;
				}
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initPublicInfo()", e);
		}
	}
	/**关注*/
	private void attention() {
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		params.put("publicId", publicId);
		params.put("type", "atten");
		MyFinalHttp.getInstance().get(HttpTools.saveOrDelete_publicer_yiling, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Replies that arrive after the screen is gone are ignored, so no toast or view
				// update runs on a dead activity.
				if(GlobalTools.isActivityExistence(DetailAddActivity.this)){
					initPublicInfo(t.toString(), publicId);
				}
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("品质生活关注详情"); //统计页面
	  }

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("品质生活关注详情");
	  }

}

/*
 * Shows the "about us" screen. Its title is set, the back arrow closes it, and the app's version
 * name is shown with a "V" prefix. getVersion reads the version name of this package from
 * PackageManager.
 */
package com.bratezo.yilingdoctor.information;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.util.DebugLog;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 描述：关于我们。
 * 
 */
public class GuanyuActivity extends MyBaseActivity {

	private final static String TAG = "GuanyuActivity";

	@ViewInject(id = R.id.content_title)
	private TextView content_title;

	/** 返回按钮 */
	@ViewInject(id = R.id.back_title)
	private ImageView back_title;

	@ViewInject(id = R.id.banbenhao)
	private TextView mText_banbenhao;

	// 返回按钮
	private View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanyu);
		// The listener is assigned here because the field initializer runs before onCreate.
		back_title.setOnClickListener(backListener);
		content_title.setText("关于我们");
		// 获取版本号
		mText_banbenhao.setText("V" + getVersion());
	}

	/**
	 * 功能：获取版本号
	 * 
	 * @return 版本号，获取失败时为“版本未知”
	 */
	public String getVersion() {
		PackageManager pm = getPackageManager();
		String version;
	    try {
			// Flag 0 requests only basic package info, which is enough for versionName.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
			DebugLog.e(TAG, "getVersion()", e);
			version = "版本未知";
		}
	    return version;
	}
}

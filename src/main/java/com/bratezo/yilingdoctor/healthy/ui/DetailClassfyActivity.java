/*
 * Shows a small menu screen with a fixed title and two tappable views. Each view opens
 * ClassifyThirdActivity with the same title extra but a different flag extra, "1" or "0". The back
 * image closes the screen. onResume and onPause report the page to Umeng analytics under one name.
 */
package com.bratezo.yilingdoctor.healthy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class DetailClassfyActivity extends MyBaseActivity {
	public final static String TAG = "DetailClassfyActivity";
	@ViewInject(id = R.id.back_title)
	private ImageView btn_back;
	@ViewInject(id = R.id.content_title)
	private TextView content_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailclassfy);
		MyApplication.getInstance().addActivity(this);
		// Runs after setContentView, because the listeners below look up their views in that
		// layout with findViewById.
		intiView();
	}

	private void intiView() {
		content_title.setText("第三方医学检测报告");
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		findViewById(R.id.yishenhe).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						ClassifyThirdActivity.class);
				intent.putExtra("ClassifyThirdActivity", "第三方医学检测报告");
				// The two handlers pass the same title and differ only in this flag value: "1"
				// here and "0" in the handler below.
				intent.putExtra("ClassifyThirdActivity1", "1");
				startActivity(intent);
			}
		});

		findViewById(R.id.weishenhe).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						ClassifyThirdActivity.class);
				intent.putExtra("ClassifyThirdActivity", "第三方医学检测报告");
				intent.putExtra("ClassifyThirdActivity1", "0");
				startActivity(intent);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the identical page name, so Umeng can pair
		// them into one visit.
		MobclickAgent.onPageStart("审核分类"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("审核分类");
	}
}

/*
 * Shows a notice page in a WebView. On the answer button it opens the questionnaire URL passed in
 * by the caller in WebActivity and closes itself. Page loads drive a dialog: the WebViewClient
 * sends show_dialog when a page starts and dismiss_dialog when it finishes. mHandler turns those
 * messages into dialogOn and dialogOff on the main thread.
 */
package com.bratezo.yilingdoctor.healthy.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.main.WebActivity;
import com.bratezo.yilingdoctor.tools.HttpTools;

import net.tsz.afinal.annotation.view.ViewInject;

public class QiandaoActivity extends MyBaseActivity {

	public static final String TAG = "QiandaoActivity";
	@ViewInject(id = R.id.webView1)
	private WebView mWebView;
	@ViewInject(id = R.id.back_title)
	private ImageView mBtn_back;
	@ViewInject(id = R.id.content_title)
	private TextView mText_title;
	@ViewInject(id = R.id.dati_qiandao)
	private TextView mBtn_dati;
	/**
	 * Message codes for mHandler; final fields with constant initializers are compile-time
	 * constants, which is what lets them serve as switch case labels.
	 */
	public final int show_dialog = 0;
	public final int dismiss_dialog = 1;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case show_dialog:
				dialogOn(null);
				break;
			case dismiss_dialog:
				dialogOff();
				break;
			}
		};
	};
	/**
	 * Questionnaire URL read from the launching intent's "QiandaoActivity" extra; it is null if
	 * the caller set none and is passed on unchanged.
	 */
	private String mWebUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_qiandao);
		initWebView();
		mText_title.setText("问卷须知");
		mWebUrl = getIntent().getStringExtra("QiandaoActivity");
		mBtn_dati.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewItem) {
				// Posting defers the start until the click handler returns. The URL goes out under
				// the "WebActivity" key with the page title under "WebActivity1", and finish takes
				// this notice off the back stack.
				mHandler.post(new Runnable() {
					public void run() {
						startActivity(new Intent(QiandaoActivity.this,
								WebActivity.class).putExtra("WebActivity",
								mWebUrl).putExtra("WebActivity1", "健康体检问卷"));
						finish();
					}
				});
			}
		});
		mBtn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View viewItem) {
				finish();
			}
		});
	}

	protected void onDestroy() {
		// The WebView is torn down before super.onDestroy; destroy comes last because the WebView
		// cannot be used after it.
		mWebView.removeAllViews();
		mWebView.reload();
		mWebView.destroy();
		super.onDestroy();
	}

	private void initWebView() {
		// 设置webview的属性
		mWebView.requestFocusFromTouch();
		WebSettings webSettings = mWebView.getSettings();
		// 设置此属性，可任意比例缩放。
		webSettings.setUseWideViewPort(true);
		// 设置此属性，可任意比例缩放。
		webSettings.setLoadWithOverviewMode(true);
		// 支持js
		webSettings.setJavaScriptEnabled(true);
		// 设置支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
		webSettings.setDisplayZoomControls(false);
		// 加载问卷须知内容
		mWebView.loadUrl(HttpTools.tijianUrl + "/healthExam/phone/gaozhihan.jsp");
		// Setting a WebViewClient also keeps link navigation inside this WebView instead of
		// handing it to a browser.
		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mHandler.sendEmptyMessage(show_dialog);
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				mHandler.sendEmptyMessage(dismiss_dialog);
				super.onPageFinished(view, url);
			}
		});
	}
}

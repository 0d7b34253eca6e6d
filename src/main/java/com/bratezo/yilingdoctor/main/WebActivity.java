/*
 * Shows a web page in a WebView with a loading dialog and an image upload path for page file
 * inputs. It closes with a result when the page navigates to a save URL. onCreate reads the
 * address and title from the intent, configures the WebView, and installs a chrome client for file
 * choosers and a view client that intercepts navigation. Callbacks reach the UI through handler:
 * message 2 shows the dialog, 1 hides it, and 0 confirms a save, returns RESULT_OK and finishes. A
 * file chooser request is held in mUploadMessage until onActivityResult hands back a picked image
 * or a camera photo written to mCameraFilePath.
 */
package com.bratezo.yilingdoctor.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.TestWebChromeClient;

import java.io.File;

import net.tsz.afinal.annotation.view.ViewInject;

public class WebActivity extends MyBaseActivity {
    public static final String TAG = "WebActivity";
    // ~ ui =============================================================================
    @ViewInject(id = R.id.webView)
    private WebView webView;
    @ViewInject(id = R.id.layout_webview)
    private LinearLayout layout_webview;

    @ViewInject(id = R.id.back_title)
    private ImageView btn_back;

    @ViewInject(id = R.id.content_title)
    private TextView text_title;

    private Dialog dialog;
    /**
     * Launch intent, kept so the save message can hand it back with RESULT_OK.
     */
    private Intent intent;
    /**
     * Page address from the "WebActivity" extra; nothing is loaded when it is null, empty or the
     * literal "null".
     */
    private String url;
    private String picturePath = null;
    private String title;
    private Bitmap bitmap;
    private Bitmap bitmap1;
    /**
     * Set each time the chooser is built; onActivityResult reads it when the camera returns no
     * data.
     */
    private String mCameraFilePath;
    private String texturl;
    /**
     * Pending file-input callback; non-null while a chooser is open, which blocks further chooser
     * requests until onActivityResult clears it.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the chooser; onActivityResult does not check it.
     */
    protected int FILECHOOSER_RESULTCODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        MyApplication.getInstance().addActivity(this);

        intent = getIntent();
        url = intent.getStringExtra("WebActivity");

        // Title text comes from the separate "WebActivity1" extra.
        text_title.setText(getIntent().getStringExtra("WebActivity1"));
        webView.requestFocusFromTouch();
        // 声明WebSettings子类
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        // 支持缩放(适配到当前屏幕)
        webSettings.setSupportZoom(true);
        // 启用内置缩放
        webSettings.setBuiltInZoomControls(true);
        // 隐藏缩放按钮
        webSettings.setDisplayZoomControls(false);
        if (url != null && !url.equals("") && !url.equals("null")) {
            // Pages whose address contains HttpTools.huodongBaseUrl get the largest text size.
            if (url.contains(HttpTools.huodongBaseUrl)) {
                // 活动的时候，将字体设置为最大
                webSettings.setTextSize(WebSettings.TextSize.LARGEST);
            }
            webView.loadUrl(url);
        }
        // The overloads with accept type or capture arguments ignore them and forward to the
        // one-argument form, so every request opens the same image and camera chooser.
        webView.setWebChromeClient(new TestWebChromeClient(new WebChromeClient()) {
            public void openFileChooser(ValueCallback<Uri> uploadFile,
                                        String acceptType) {
                openFileChooser(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile,
                                        String acceptType, String capture) {
                openFileChooser(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                // Only one request is served at a time: while mUploadMessage is set, new requests
                // are ignored.
                if (mUploadMessage == null) {
                    mUploadMessage = uploadFile;
                    startActivityForResult(
                            createDefaultOpenableIntent(),
                            FILECHOOSER_RESULTCODE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL ending in "result/save" shows the dialog and starts the close sequence
                // below; returning false still lets the WebView load that URL.
                if (url.endsWith("result/save")) {
                    handler.sendEmptyMessage(2);
                    // After two seconds this thread posts hide and then save-complete, which
                    // finishes the activity; the handler was created on the main thread, so both
                    // run there.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                handler.sendEmptyMessage(1);//等两秒以后关闭dialog
                                handler.sendEmptyMessage(0);
                            } catch (InterruptedException e) {
                                DebugLog.e(TAG, "oncreate()", e);
                            }
                        }
                    }).start();
                } else if (url.contains("attachment:")) {
                    url = url.replaceAll("attachment:", "");
                    webView.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start shows the dialog and every page finish hides it.
                handler.sendEmptyMessage(2);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                handler.sendEmptyMessage(1);
                super.onPageFinished(view, url);
            }
        });
        initView();
    }

    private Intent createDefaultOpenableIntent() {
        // Chooser offering the image picker together with the camera.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // 设置文件类型
        i.setType("image/*");

        // Building the camera intent also sets mCameraFilePath, which onActivityResult needs if
        // the camera is picked; the image picker is the main target and the camera an extra entry.
        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    /**
     * Wraps the given intents as extra chooser entries under a fixed title; the caller adds the
     * main target through EXTRA_INTENT.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "请选择");
        return chooser;
    }

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes to DCIM/Images under public external storage, named by current
        // milliseconds; mkdirs creates the folder if missing, and EXTRA_OUTPUT makes the camera
        // write there.
        File externalDataDir = Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getPath() + "/Images/");
        cameraDataDir.mkdirs();
        mCameraFilePath = cameraDataDir.getPath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

    private void initView() {
        // 后退
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The WebView is detached from its parent before destroy, and the dialog is hidden
                // so it is not left showing after finish.
                webView.removeAllViews();
                layout_webview.removeView(webView);
                handler.sendEmptyMessage(1);
                try {
                    webView.reload();
                } catch (Exception e) {
                    DebugLog.e(TAG, "initView()", e);
                }
                webView.destroy();
                finish();
            }
        });
    }

    // 按键返回监听事件
    @Override
    public void onBackPressed() {
        try {
            handler.sendEmptyMessage(1);
            // Back walks the page history first; only on the first page does it tear the WebView
            // down and finish, as the title back button does.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                webView.removeAllViews();
                layout_webview.removeView(webView);
                webView.reload();
                webView.destroy();
                finish();

            }
        } catch (Exception e) {
            // Any exception is only logged, so the activity stays open in that case.
            DebugLog.e(TAG, "onBackPressed()", e);
        }

    }

    /**
     * Created on the main thread with no explicit looper, so messages posted from the background
     * thread in the save sequence are handled on the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CustomToast.makeText(getApplicationContext(), "保存成功", 1000L).show();
                    // RESULT_OK is returned to the caller along with the original intent.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 1:
                    dialogOff();
                    break;
                case 2:
                    dialogOn(null);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("返回：", String.valueOf(mCameraFilePath));
        Log.d("返回：", "mUploadMessage: " + mUploadMessage);
        // Results that arrive with no pending callback are ignored, whatever the request code.
        if (null == mUploadMessage)
            return;
        // A picker returns its content URI in data; cancel or an error gives null.
        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
        // RESULT_OK with no data is taken as the camera case: the photo at mCameraFilePath is used
        // if the file exists.
        if (result == null && data == null && resultCode == RESULT_OK) {
            File cameraFile = new File(mCameraFilePath);
            if (cameraFile.exists()) {
                result = Uri.fromFile(cameraFile);
                // Scan the file on the SD card
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
            }
        }
        // The callback gets a value, null on cancel, and is then cleared so the next chooser
        // request can be served.
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("品质生活头条");// 统计页面

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page opened in onResume under the same name.
        MobclickAgent.onPageEnd("品质生活头条");
    }
}

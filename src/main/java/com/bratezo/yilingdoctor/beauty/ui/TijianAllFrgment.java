/*
 * Shows a health-check report page in a WebView for the logged-in user. onCreateView reads the
 * user id and the type argument, resolves the page URL from stored TiJianInfo rows in
 * initListView, loads it and configures the WebView. Links open inside the same WebView. The
 * JavaScript interface named stub stays attached only while the target has the same scheme, host
 * and port as the report URL.
 */
package com.bratezo.yilingdoctor.beauty.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseFragment;
import com.bratezo.yilingdoctor.beauty.info.TiJianInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("JavascriptInterface")
public class TijianAllFrgment extends MyBaseFragment {
    public static final String TAG = "TijianAllFrgment";
    private WebView webView;
    private String url;
    private List<TiJianInfo> tijianinfo = new ArrayList<TiJianInfo>();
    private String title;
    private String type = "";
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_fragment, container, false);
        webView = (WebView) view.findViewById(R.id.webView);
        SharedPreferences sp = getActivity().getSharedPreferences(
                "SP_userInfo", Context.MODE_PRIVATE);
        userId = sp.getString("userInfo_userId", "");
        type = getArguments().getString(TAG);
        // type 格式: projectName,reportCode
        initListView();
        webView.loadUrl(url);
        webView.requestFocusFromTouch();
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The jsToAndroid object is exposed to page scripts as stub for the first page, whose
        // origin is the report URL itself.
        webView.addJavascriptInterface(new jsToAndroid(), "stub");
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Before each in-WebView navigation, stub is attached again for the report's
                // origin and removed for any other. The URL is then loaded here, and returning
                // true skips the default handling.
                if (isReportOrigin(url)) {
                    webView.addJavascriptInterface(new jsToAndroid(), "stub");
                } else {
                    webView.removeJavascriptInterface("stub");
                }
                webView.loadUrl(url);
                return true;
            }
        });
        return view;
    }

    private boolean isReportOrigin(String target) {
        if (url == null || target == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri dest = Uri.parse(target);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(dest.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(dest.getHost())
                && base.getPort() == dest.getPort();
    }

    public void initListView() {

        // type must contain a comma, or index 1 is out of range.
        String code = type.split(",")[1];
        String prjectname = type.split(",")[0];
        List<TiJianInfo> tijians = mFinalDb.findAll(TiJianInfo.class);
        List<TiJianInfo> tijian = new ArrayList<TiJianInfo>();
        String[] s = type.split(",");
        String a = s[0];

        // Narrows the rows in three passes: this user, then the matching report code into
        // tijianinfo, then the matching project name. The last match sets url; with no match, url
        // stays null.
        for (int i = 0; i < tijians.size(); i++) {
            if (tijians.get(i).getUserId().equals(userId)) {
                tijian.add(tijians.get(i));
            }
        }

        for (int i = 0; i < tijian.size(); i++) {
            if (tijian.get(i).getReportCode().equals(code)) {
                tijianinfo.add(tijian.get(i));
            }
        }

        for (int j = 0; j < tijianinfo.size(); j++) {
            if (tijianinfo.get(j).getPrjectName().equals(prjectname)) {
                url = tijianinfo.get(j).getUrl();
            }
        }
    }
}

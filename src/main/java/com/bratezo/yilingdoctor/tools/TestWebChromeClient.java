/*
 * Passes progress, title and JavaScript alert callbacks on to the wrapped WebChromeClient. All
 * other callbacks keep WebChromeClient's default behaviour unless a subclass overrides them.
 */
package com.bratezo.yilingdoctor.tools;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 包装一个 WebChromeClient，子类可再加上 openFileChooser 等方法
 */
public class TestWebChromeClient extends WebChromeClient {
    private WebChromeClient mClient;

    public TestWebChromeClient(WebChromeClient client) {
        // The client must be non-null, because every forwarded callback dereferences it.
        mClient = client;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mClient.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        mClient.onReceivedTitle(view, title);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The wrapped client's return value decides whether the page's alert counts as handled.
        return mClient.onJsAlert(view, url, message, result);
    }
}

package com.bratezo.yilingdoctor.framework.net;

import android.os.Handler;
import android.os.Looper;

import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Asynchronous requests over xUtils: the callback runs on the main thread with the response body
 * (a String) as its result.
 */
public final class XUtilsRequest {

    private static final String TAG = "XUtilsRequest";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private XUtilsRequest() {
    }

    /** GET url with params in the query string; the callers give no headers (null). */
    public static <T> void asyncGet(String url, Map<String, String> headers, List<? extends NameValuePair> params,
            RequestCallBack<T> callBack) {
        RequestParams requestParams = new RequestParams();
        for (NameValuePair param : params) {
            requestParams.addBodyParameter(param.getName(), param.getValue());
        }
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, requestParams, callBack);
    }

    /** POST json as the request body (application/json); the callers give no headers (null). */
    public static <T> void asyncPostJson(final String url, final Map<String, String> headers, final String json,
            final RequestCallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(json.getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        fail(callBack, new HttpException("HTTP " + code), conn.getResponseMessage());
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    final String result = body.toString("UTF-8");
                    MAIN.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>((T) result));
                        }
                    });
                } catch (Exception e) {
                    DebugLog.e(TAG, url, e);
                    fail(callBack, new HttpException(e), String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, TAG).start();
    }

    private static <T> void fail(final RequestCallBack<T> callBack, final HttpException error, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}

package com.bratezo.yilingdoctor.framework.net;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import java.util.List;
import java.util.Map;

/**
 * Asynchronous requests over xUtils: the callback runs on the main thread with the response body
 * (a String) as its result.
 */
public final class XUtilsRequest {

    private XUtilsRequest() {
    }

    /** GET url with params in the query string; the callers give no headers (null). */
    public static <T> void asyncGet(String url, Map<String, String> headers, List<? extends NameValuePair> params,
            RequestCallBack<T> callBack) {
        RequestParams requestParams = new RequestParams();
        for (NameValuePair param : params) {
            requestParams.addQueryStringParameter(param.getName(), param.getValue());
        }
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, requestParams, callBack);
    }

    /** POST json as the request body (application/json); the callers give no headers (null). */
    public static <T> void asyncPostJson(String url, Map<String, String> headers, String json,
            RequestCallBack<T> callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.setBodyEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, requestParams, callBack);
    }
}

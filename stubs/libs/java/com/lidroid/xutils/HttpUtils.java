/* Stand-in for xUtils 2's HttpUtils: sends GET and POST requests with RequestParams on a background thread and
 * calls the RequestCallBack on the main thread (see http.HttpHandler). */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		HttpHandler.start(method, url, params, callBack);
	}
}

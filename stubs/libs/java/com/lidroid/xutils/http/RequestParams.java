/* Stand-in for xUtils 2's RequestParams: headers, query string parameters and body parameters of an HttpUtils
 * request; the body is sent form-encoded (not at all for a GET), as multipart/form-data once a File is added, or as
 * the body entity when one is set. */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public class RequestParams {
	final Map<String, String> headers = new LinkedHashMap<String, String>();
	final Map<String, String> queryParams = new LinkedHashMap<String, String>();
	final Map<String, String> bodyParams = new LinkedHashMap<String, String>();
	final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	HttpEntity bodyEntity;

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public void setBodyEntity(HttpEntity entity) {
		bodyEntity = entity;
	}

	/** The given string parameters as application/x-www-form-urlencoded text. */
	static String formText(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(e.getKey())).append('=').append(e.getValue() == null ? "" : encode(e.getValue()));
		}
		return sb.toString();
	}

	/** UTF-8 form encoding, a space as %20 so that it reads the same in a query string. */
	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}
}

/* Stand-in for xUtils 2's ResponseInfo: the answer of an HttpUtils request; result holds the body as a String. */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}

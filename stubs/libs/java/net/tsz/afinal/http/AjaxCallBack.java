/* Stand-in for the afinal library's AjaxCallBack: what a FinalHttp request reports, always on the main thread. */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count: the whole length in bytes (-1 when unknown), current: the bytes received so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo: the HTTP status of a refused request, else 0. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}

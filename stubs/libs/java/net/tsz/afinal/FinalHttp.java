/* Stand-in for the afinal library's FinalHttp: GET and POST requests with AjaxParams and downloads to a file,
 * each run on a background thread with its AjaxCallBack called on the main thread (see http.HttpHandler). */
package net.tsz.afinal;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		HttpHandler.request("GET", url, params, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		HttpHandler.request("POST", url, params, callBack);
	}

	/** Downloads url into the file target; with isResume an existing part of it is continued. */
	public void download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		HttpHandler.download(url, new File(target), isResume, callBack);
	}
}

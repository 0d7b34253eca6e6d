/*
 * Checks the server for a newer build of the app and prompts the user to update. Constructing it
 * with a Context fires an asynchronous GET to the configured update URL plus app ID, with
 * api_token and type=android. The callback parses the response into UpdateInfo, compares its build
 * number with the installed version code and, when the server's is higher, shows a dialog. A
 * non-empty changelog makes that dialog mandatory: the user can only update or exit the app.
 */
package com.bratezo.yilingdoctor.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bratezo.yilingdoctor.framework.ui.dialog.AlertDialogBuilder;
import com.bratezo.yilingdoctor.framework.ui.dialog.CustomDialog;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.framework.util.Environment;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyHttpUtils;

/**
 * 升级工具类
 * 
 */
public class UpdateTools {
	private static final String TAG = "UpdateTools";
	/**
	 * Cast to Activity when the dialog is built, so it must be an Activity context.
	 */
	private Context mContext;
	// 获取升级信息接口api_token
	private String api_token = MyApplication.getInstance().getConfig()
			.getApiToken();
	// 应用ID app_id
	private String app_id = MyApplication.getInstance().getConfig().getAppId();
	/**
	 * Base URL; the app ID is appended directly to it to form the request path.
	 */
	private String url = MyApplication.getInstance().getConfig().getUpdateUrl();

	/**
	 * Sends no request and leaves mContext null, so only getUpdateInfo is usable on such an
	 * object.
	 */
	public UpdateTools() {
	}

	public UpdateTools(Context mContext) {
		this.mContext = mContext;
		getUpdateInfo(new HttpTools.onGetResultListener() {

			@Override
			public void getResult(Object object) {
				if (object != null) {
					UpdateInfo updateInfo = GlobalTools.fastJsonObj(object
							.toString(), UpdateInfo.class);
					if (updateInfo != null) {
						// A missing or non-numeric build such as "abc" leaves 0, so the check
						// below is false unless the local version code is negative.
						int newVersionCode = 0;
						try {
							newVersionCode = Integer.valueOf(updateInfo
									.getBuild());
						} catch (Exception e) {
							DebugLog.e(TAG, "UpdateTools()", e);
						}
						// E.g. installed code 12 and server build "13" show the dialog; an equal
						// or lower build shows nothing.
						if (Environment.getInstance().getMyVersionCode() < newVersionCode) {
							// 服务器的版本大于当前程序版本，提示用户升级
							showUploadDialog(updateInfo.getUpdate_url(),
									updateInfo.getChangelog());
						}
					}
				}
			}
		});
	}

	/**
	 * 显示升级提示对话框
	 */
	private void showUploadDialog(final String webUrl, String changeLog) {
		AlertDialogBuilder builder = new AlertDialogBuilder(
				(Activity) mContext);
		builder.setTitle("有新版本，请更新。").setMessage(
				changeLog != null ? (changeLog != null ? changeLog : "") : "")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					// Opens the download page in whichever app handles the URL, then exits this
					// app.
					public void onClick(DialogInterface dialog, int which) {

						// 打开新版下载页面
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(webUrl));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						mContext.startActivity(intent);
						MyApplication.getInstance().exit();
					}
				});
		// A null or blank changelog gives an optional prompt with a cancel button; any text makes
		// the update mandatory.
		if (changeLog == null || TextUtils.isEmpty(changeLog.trim())) {
			builder.setNegativeButton("取消", null);
			builder.create().show();
		} else {
			// 用于强制升级
			builder.setNegativeButton("退出",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MyApplication.getInstance().exit();
						}
					});
			// Mandatory mode removes the close button and makes the dialog non-cancelable, so Back
			// cannot close it.
			builder.setNeedCloseButton(false);
			// 强制升级对话框
			CustomDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Consumes the search key so it cannot act on the dialog; other keys fall
					// through to default handling.
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					}
					return false;
				}
			});
			dialog.show();
		}
	}

	/**
	 * 获取升级信息
	 */
	public void getUpdateInfo(final HttpTools.onGetResultListener listener) {
		RequestParams mParams = new RequestParams();
		mParams.addQueryStringParameter("api_token", api_token);
		mParams.addQueryStringParameter("type", "android");

		MyHttpUtils.getInstance().send(HttpRequest.HttpMethod.GET,
				url + app_id, mParams, new RequestCallBack<Object>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failure reports null, which the constructor's callback ignores, so a
						// failed check shows nothing.
						listener.getResult(null);
					}

					@Override
					public void onSuccess(ResponseInfo<Object> arg0) {
						// Raw response; the constructor parses its toString() as JSON.
						listener.getResult(arg0.result);
					}
				});
	}
}

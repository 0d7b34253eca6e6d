/*
 * Starts a phone call to a given number from any Context through an ACTION_CALL intent with a tel:
 * Uri.
 */
package com.bratezo.yilingdoctor.framework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 启动系统应用
 */
public final class LauncherManager {

	private LauncherManager() {
	}

	/** 拨打电话 */
	public static void call(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		// Starting an activity from a Context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

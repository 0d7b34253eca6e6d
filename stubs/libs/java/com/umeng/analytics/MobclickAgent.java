/* Stand-in for umeng analytics' MobclickAgent: an analytics service that is not rebuilt here, so the page and
 * session reports the app makes are accepted and dropped. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void openActivityDurationTrack(boolean enabled) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}

/*
 * Static pass-through to android.util.Log for debug and error messages; the private constructor
 * keeps it from being instantiated.
 */
package com.bratezo.yilingdoctor.framework.util;

import android.util.Log;

/**
 * 调试日志: 写到 android.util.Log
 */
public final class DebugLog {

	private DebugLog() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}

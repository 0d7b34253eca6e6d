/*
 * Static helpers for the video screens: a toast shortcut and a formatter that turns a call's
 * second count into clock text.
 */
package com.bratezo.yilingdoctor.mychat.video;

import android.content.Context;

import com.bratezo.yilingdoctor.tools.ToastTools;

/**
 * 视频界面用的工具方法
 */
public class BaseMethod {

	public static void showToast(String msg, Context context) {
		ToastTools.showToast(context, msg);
	}

	/** 通话时长：秒数转为 mm:ss，一小时以上 hh:mm:ss */
	public static String getTimeShowString(int seconds) {
		// Example: 3725 seconds gives h=1, m=2, s=5, so "01:02:05"; 125 seconds gives h=0 and
		// "02:05".
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
	}
}

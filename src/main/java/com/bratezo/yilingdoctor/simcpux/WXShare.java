/*
 * Holds the share setup that CustomShareBoard reads: an app-wide static list of platform names and
 * the text to share. Call addWX or addQQQZonePlatform and wxShare before building the board;
 * nothing here ever clears the list.
 */
package com.bratezo.yilingdoctor.simcpux;

import android.app.Activity;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.tools.HttpTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享设置：可分享到的平台和分享的内容，由 CustomShareBoard 发出。
 * 分享SDK在此不可用，分享交给系统的“分享到”选择框。
 */
public class WXShare {
	/** 已添加的平台 */
	static List<String> platforms = new ArrayList<String>();
	/** 分享的内容 */
	static String shareContent = "";

	private Activity mActivity;

	public WXShare(Activity activity) {
		mActivity = activity;
	}

	/** 微信、微信朋友圈 */
	public void addWX() {
		addPlatform("微信");
		addPlatform("微信朋友圈");
	}

	/** QQ、QQ空间 */
	public void addQQQZonePlatform() {
		addPlatform("QQ");
		addPlatform("QQ空间");
	}

	/** 设置分享内容：应用名和分享链接 */
	public void wxShare() {
		// Yields the app name, one space, then HttpTools.fenxaingUrl; until this runs, the shared
		// text is empty.
		shareContent = mActivity.getString(R.string.app_name) + " " + HttpTools.fenxaingUrl;
	}

	private static void addPlatform(String name) {
		// The contains check keeps repeated add calls from showing the same platform twice.
		if (!platforms.contains(name)) {
			platforms.add(name);
		}
	}
}

/*
 * Lazily created singleton that reads the screen width in pixels and this package's versionCode
 * from the Context returned by MyApplication.getInstance().
 */
package com.bratezo.yilingdoctor.framework.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.bratezo.yilingdoctor.base.MyApplication;

/**
 * 运行环境: 屏幕宽度和本应用的版本号, 取自应用的 Context
 */
public final class Environment {

	private static final String TAG = "Environment";

	private static Environment instance;

	private final Context context;

	private Environment(Context context) {
		this.context = context;
	}

	public static synchronized Environment getInstance() {
		if (instance == null) {
			// The first call creates the instance; synchronized on the class so two threads cannot
			// each build one.
			instance = new Environment(MyApplication.getInstance());
		}
		return instance;
	}

	/** 屏幕宽度(像素) */
	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 本应用的 versionCode, 取不到时为 0 */
	public int getMyVersionCode() {
		try {
			// Flag 0 asks for no extra package data; a NameNotFoundException is logged and turned
			// into 0, so callers should treat 0 as unknown.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			DebugLog.e(TAG, "", e);
			return 0;
		}
	}
}

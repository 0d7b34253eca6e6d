/*
 * Returns a new ConfigEntity with defaults on every call; the context is not read.
 */
package com.bratezo.yilingdoctor.mychat.video;

import android.content.Context;

/**
 * 视频参数配置的读取（应用里没有修改配置的界面，用默认配置）
 */
public class ConfigService {

	public static ConfigEntity LoadConfig(Context context) {
		return new ConfigEntity();
	}
}

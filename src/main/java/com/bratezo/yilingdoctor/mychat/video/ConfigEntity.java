/*
 * Video settings held as public fields with fixed defaults, for example 320x240 at 10 fps and a
 * bitrate of 150000.
 */
package com.bratezo.yilingdoctor.mychat.video;

/**
 * 视频参数配置
 */
public class ConfigEntity {
	/** 登录视频服务器的用户名 */
	public String name = "";
	/** 0 用服务器的参数，1 自定义参数 */
	public int configMode = 0;
	/**
	 * 150 * 1000 = 150000.
	 */
	public int videoBitrate = 150 * 1000;
	public int videoQuality = 3;
	public int videoFps = 10;
	public int resolution_width = 320;
	public int resolution_height = 240;
	public int videoPreset = 3;
	public int enableP2P = 1;
	public int videoOverlay = 1;
	public int enableAEC = 1;
	public int useHWCodec = 0;
	public int videorotatemode = 0;
	public int fixcolordeviation = 0;
	public int videoShowGPURender = 0;
	public int videoAutoRotation = 1;
}

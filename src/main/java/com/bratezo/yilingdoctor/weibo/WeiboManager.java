/*
 * Holds a process-wide, mutable static weibo type value and one fixed string constant.
 */
package com.bratezo.yilingdoctor.weibo;

public class WeiboManager {
	public static int weiboType = 0;

	public static final String TYPE_GEDIAOLIFE = "格调人生";
}

/*
 * Holds the screen height and width in static fields, zero until assigned.
 */
package com.bratezo.yilingdoctor.mychat.video;

public class ScreenInfo {
	public static int HEIGHT = 0;
	public static int WIDTH = 0;
}

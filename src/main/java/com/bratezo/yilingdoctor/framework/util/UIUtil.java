/*
 * Converts density-independent pixels to whole pixels using the screen density.
 */
package com.bratezo.yilingdoctor.framework.util;

import android.content.Context;

/**
 * 界面尺寸换算
 */
public final class UIUtil {

	private UIUtil() {
	}

	/** dip 换算成像素, 四舍五入 */
	public static int dip2px(Context context, double dip) {
		// Adding 0.5 before truncating rounds the result: 3 dip at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5);
	}
}

/*
 * Wraps a platform Toast so callers give the duration in milliseconds; makeText picks one of the
 * two platform lengths and show displays the toast.
 */
package com.bratezo.yilingdoctor.framework.ui.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示: 时长以毫秒给出, 超过 2 秒的显示为长提示
 */
public final class CustomToast {

	private final Toast toast;

	private CustomToast(Toast toast) {
		this.toast = toast;
	}

	public static CustomToast makeText(Context context, CharSequence text, long duration) {
		// Exactly 2000 ms still gives LENGTH_SHORT; 2001 ms is the first value that gives
		// LENGTH_LONG.
		return new CustomToast(Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
	}

	public static CustomToast makeText(Context context, int resId, long duration) {
		return makeText(context, context.getText(resId), duration);
	}

	public void show() {
		toast.show();
	}
}

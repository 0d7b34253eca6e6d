/*
 * A ProgressDialog that will not show once its owning Activity is finishing. Exceptions thrown by
 * show or dismiss are logged instead of passed on, so callers can show or dismiss it from
 * callbacks that may run after the screen has gone away.
 */
package com.bratezo.yilingdoctor.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.bratezo.yilingdoctor.framework.util.DebugLog;

/**
 * 所在Activity已关闭时不再显示、关闭时不报错的加载框
 */
public class SafeProgressDialog extends ProgressDialog {
    private static final String TAG = "SafeProgressDialog";
    /**
     * Kept only so show() can check whether the owner is finishing. A context that is not an
     * Activity skips that check.
     */
    private Context mContext;

    public SafeProgressDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void show() {
        // Showing a dialog for a finishing Activity can throw a window error, so it is skipped
        // here before the try block.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        try {
            super.show();
        } catch (Exception e) {
            DebugLog.e(TAG, "show()", e);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            DebugLog.e(TAG, "dismiss()", e);
        }
    }
}

/*
 * A lazily created singleton that shows the legend for the questionnaire calendar colors as an
 * AlertDialog.
 */
package com.bratezo.yilingdoctor.tools;

import android.app.Activity;
import android.app.AlertDialog;

import com.bratezo.yilingdoctor.R;

/**
 * 界面中用到的提示对话框
 */
public class DialogManager {

    private static DialogManager instance;

    private DialogManager() {
    }

    /**
     * Not synchronized; the manager holds no state, so an extra instance created by a race would
     * behave the same.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /** 问卷日历的说明：各颜色日期的含义 */
    public void showLife6sTishiDialog(Activity activity) {
        // Title, message and button text all come from string resources. The null listener means
        // the button only closes the dialog.
        new AlertDialog.Builder(activity).setTitle(R.string.life6s_tishi_title)
                .setMessage(R.string.life6s_tishi)
                .setPositiveButton(R.string.life6s_tishi_ok, null).show();
    }
}

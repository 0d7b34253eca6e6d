/*
 * Styles a run of text as a blue link. A tap either opens the dialer with a number or opens a
 * weibo user's page for an id, depending on type.
 */
package com.bratezo.yilingdoctor.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bratezo.yilingdoctor.weibo.ui.WBInformationActivity;

/**
 * 文字中可点击的部分：type 0 电话号码（拨号），1 微博用户id（打开个人主页）
 */
public class MyClickableSpan extends ClickableSpan {
    private String value;
    private Context mContext;
    private int type;

    public MyClickableSpan(String value, Context context, int type) {
        this.value = value;
        this.mContext = context;
        this.type = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the default link color and underline are replaced entirely.
        ds.setColor(Color.parseColor("#3B80C4"));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Intent intent;
        // Only 0 dials; any other type opens the profile screen.
        if (type == 0) {
            // ACTION_DIAL fills in the dialer without placing the call.
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
        } else {
            intent = new Intent(mContext, WBInformationActivity.class);
            // The user id travels under the key MyInformationActivity.
            intent.putExtra("MyInformationActivity", value);
        }
        // Needed because the context may not be an Activity; starting an activity from a
        // non-Activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}

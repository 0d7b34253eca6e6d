/*
 * Builds a modal alert for a message: a white rounded panel holding a centered message and a
 * full-width OK button, sized to 90% of the screen width. The alert cannot be cancelled by the
 * back key or by touching outside, so the button is the only way to close it. Pressing the button
 * runs the optional callback first and then dismisses the dialog.
 */
package com.bratezo.yilingdoctor.framework.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotro.newton.framework.ui.dialog.R;
import com.bratezo.yilingdoctor.framework.util.Environment;
import com.bratezo.yilingdoctor.framework.util.UIUtil;

/**
 * JavaScript alert
 */
public final class JsAlertDialog extends CustomDialog {
    /**
     * Callback run when the user presses OK, before the dialog is dismissed.
     */
    public interface OnResult {
        void onResult();
    }

    public JsAlertDialog(Activity activity, String msg) {
        // With a null callback the OK button only dismisses the dialog.
        this(activity, msg, null);
    }

    public JsAlertDialog(final Activity activity, String msg, final OnResult onResult) {
        super(activity);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        setContentView(layout);

        float r = 10;
        // Eight values give the x and y radius of each of the four corners, all 10 px; the null
        // inset arguments leave the shape solid with no inner cutout.
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        RoundRectShape rrs = new RoundRectShape(outerR, null, null);
        ShapeDrawable sd = new ShapeDrawable(rrs);
        sd.getPaint().setColor(Color.WHITE);
        // Integer math multiplies before dividing, e.g. a 1085 px screen gives 9765 / 10 = 976 px.
        sd.setIntrinsicWidth(Environment.getInstance().getScreenWidth() * 9 / 10);
        layout.setBackgroundDrawable(sd);

        int padding = UIUtil.dip2px(activity, 10);

        LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView tv = new TextView(activity);
        tv.setText(msg);
        tv.setTextSize(18);
        tv.setTextColor(Color.parseColor("#222222"));
        // The top padding is three times the others, e.g. 30 dp above the text against 10 dp on
        // the other sides.
        tv.setPadding(padding, 3 * padding, padding, padding);
        tv.setGravity(Gravity.CENTER);

        layout.addView(tv, msgLp);

        Button okBtn = new Button(activity);
        okBtn.setText("确定");
        okBtn.setTextSize(18);
        okBtn.setTextColor(Color.WHITE);
        okBtn.setBackgroundResource(R.drawable.state_list_rounded_rectangle_solid_yellow);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check covers the one-argument constructor.
                if (null != onResult)
                    onResult.onResult();
                JsAlertDialog.this.dismiss();
            }
        });

        LinearLayout.LayoutParams okLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        okLp.topMargin = UIUtil.dip2px(activity, 10);
        okLp.leftMargin = UIUtil.dip2px(activity, 10);
        okLp.rightMargin = UIUtil.dip2px(activity, 10);
        okLp.bottomMargin = UIUtil.dip2px(activity, 10);

        layout.addView(okBtn, okLp);

        // Together these make the OK button the only way to close the alert.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setWindowWidth(Environment.getInstance().getScreenWidth() * 9 / 10);
    }
}

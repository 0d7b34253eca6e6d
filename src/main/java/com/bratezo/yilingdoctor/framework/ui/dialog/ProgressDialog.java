/*
 * Shows a busy indicator: a spinning circle image above an optional message, on a white rounded
 * window that fades in and out. The constructor builds the layout and starts the rotation, and
 * setMessage shows or hides the text. getProgressDialog creates, configures and shows a
 * non-cancelable instance in one call; the caller keeps the returned object to dismiss it later.
 */
package com.bratezo.yilingdoctor.framework.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotro.newton.framework.ui.dialog.R;
import com.bratezo.yilingdoctor.framework.util.Environment;
import com.bratezo.yilingdoctor.framework.util.UIUtil;

public class ProgressDialog extends CustomDialog {

    /**
     * Kept so setMessage can change the text and its visibility after construction; it starts
     * hidden, so a dialog with no message shows only the spinner.
     */
    private TextView textView;

    public ProgressDialog(Activity context) {
        super(context);

        LinearLayout rl = new LinearLayout(context);
        rl.setOrientation(LinearLayout.VERTICAL);

        // Pivots at the image's center (0.5 of its own width and height) so the circle turns in
        // place.
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(1200);
        // -1 is Animation.INFINITE, and with the linear interpolator the circle turns at a steady
        // one revolution per 1200 ms.
        ra.setRepeatCount(-1);
        ra.setInterpolator(new LinearInterpolator());

        ImageView progressView = new ImageView(context);
        progressView.setBackgroundResource(R.drawable.progress_circle);
        progressView.startAnimation(ra);
        int size = UIUtil.dip2px(context, 50);
        LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(size, size);
        ivLp.gravity = Gravity.CENTER;
        ivLp.topMargin = UIUtil.dip2px(context, 15);

        rl.addView(progressView, ivLp);

        textView = new TextView(context);
        textView.setTextSize(18);
        textView.setTextColor(Color.BLACK);
        textView.setVisibility(View.GONE);

        int margin = UIUtil.dip2px(context, 15);
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvLp.gravity = Gravity.CENTER;
        tvLp.topMargin = margin;
        tvLp.bottomMargin = margin;
        tvLp.leftMargin = margin;
        tvLp.rightMargin = margin;

        rl.addView(textView, tvLp);

        setContentView(rl);

        // Default width of 90% of the screen; getProgressDialog replaces it with 200.
        setWindowWidth(Environment.getInstance().getScreenWidth() * 9 / 10);

        float r = 10;
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        RoundRectShape rrs = new RoundRectShape(outerR, null, null);
        ShapeDrawable sd = new ShapeDrawable(rrs);
        sd.getPaint().setColor(Color.WHITE);
        setWindowBackground(sd);
    }

    public void setMessage(String msg) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the text view
        // and leaves its old text in place.
        if (TextUtils.isEmpty(msg)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(msg);
        }
    }

    @Override
    protected Animation getInAnimation() {
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setInterpolator(new AccelerateInterpolator());
        // setFillAfter keeps the fully opaque end state once the 300 ms fade-in finishes.
        aa.setFillAfter(true);
        aa.setDuration(300);
        return aa;
    }

    @Override
    protected Animation getOutAnimation() {
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setInterpolator(new DecelerateInterpolator());
        aa.setDuration(300);
        return aa;
    }

    public static ProgressDialog getProgressDialog(Activity context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        // Applies a light background dim, and sets a width and height of 200 that replace the
        // constructor's 90%-of-screen width.
        progressDialog.setDim(0.12f);
        progressDialog.setWindowWidth(200);
        progressDialog.setWindowHeight(200);
        progressDialog.show();
        return progressDialog;
    }
}

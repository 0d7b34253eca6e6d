/*
 * Modal notice telling the user that a required client app is not installed. A fixed title, a
 * fixed message and an OK button are stacked in a white rounded panel at 90% of the screen width.
 * Unlike JsAlertDialog it sets no cancel rules of its own and takes no callback, and it fades in
 * and out over 300 ms.
 */
package com.bratezo.yilingdoctor.framework.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivotro.newton.framework.ui.dialog.R;
import com.bratezo.yilingdoctor.framework.util.Environment;
import com.bratezo.yilingdoctor.framework.util.UIUtil;

/**
 * 提示用户未安装微信客户端
 */
public final class TipWeiXinNotInstalledDialog extends CustomDialog {
    public TipWeiXinNotInstalledDialog(Activity activity) {
        super(activity);

        // A transparent outer RelativeLayout hosts the panel, so only the inner layout carries the
        // white rounded background.
        RelativeLayout parent = new RelativeLayout(activity);
        parent.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        float r = 10;
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        RoundRectShape rrs = new RoundRectShape(outerR, null, null);
        ShapeDrawable sd = new ShapeDrawable(rrs);
        sd.getPaint().setColor(Color.WHITE);
        layout.setBackgroundDrawable(sd);

        RelativeLayout.LayoutParams parentLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        parent.addView(layout, parentLp);

        // 10 dp, reused as the title's vertical padding and as every child's margin.
        int padding = UIUtil.dip2px(activity, 10);

        TextView titleTv = new TextView(activity);
        titleTv.setText("提示");
        titleTv.setTextSize(18);
        titleTv.setTextColor(Color.parseColor("#888888"));
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setPadding(0, padding, 0, padding);

        // One LayoutParams object is shared by the title, the message and the button, so changing
        // its margins moves all three.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = padding;
        lp.rightMargin = padding;
        lp.topMargin = padding;
        lp.bottomMargin = padding;

        layout.addView(titleTv, lp);

        TextView msgTv = new TextView(activity);
        msgTv.setText("您尚未安装微信");
        msgTv.setTextSize(18);
        msgTv.setTextColor(Color.parseColor("#222222"));
        msgTv.setGravity(Gravity.CENTER);

        layout.addView(msgTv, lp);

        Button okBtn = new Button(activity);
        okBtn.setText("确定");
        okBtn.setTextSize(18);
        okBtn.setTextColor(Color.WHITE);
        okBtn.setBackgroundResource(R.drawable.state_list_rounded_rectangle_solid_yellow);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only closes the dialog; no result is reported.
                TipWeiXinNotInstalledDialog.this.dismiss();
            }
        });

        layout.addView(okBtn, lp);

        setContentView(parent);

        // Window width is 90% of the screen, e.g. a 1080 px screen gives 972 px.
        setWindowWidth(Environment.getInstance().getScreenWidth() * 9 / 10);
    }

    @Override
    protected Animation getInAnimation() {
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setInterpolator(new AccelerateInterpolator());
        // Keeps the opaque end state after the fade-in completes.
        aa.setFillAfter(true);
        aa.setDuration(300);
        return aa;
    }

    @Override
    protected Animation getOutAnimation() {
        // The fade-out has no fill-after, so the view returns to its normal alpha once the
        // animation ends.
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setInterpolator(new DecelerateInterpolator());
        aa.setDuration(300);
        return aa;
    }
}

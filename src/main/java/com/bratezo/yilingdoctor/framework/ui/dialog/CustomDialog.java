package com.bratezo.yilingdoctor.framework.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

/**
 * A title-less dialog on a transparent window, so only the content's own background shows. Its
 * content plays the in-animation when shown and the out-animation before it is dismissed.
 */
public class CustomDialog extends Dialog {

    private Animation inAnimation;

    private Animation outAnimation;

    private boolean dismissing;

    private final Activity activity;

    public CustomDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setInAnimation(Animation inAnimation) {
        this.inAnimation = inAnimation;
    }

    public void setOutAnimation(Animation outAnimation) {
        this.outAnimation = outAnimation;
    }

    protected Animation getInAnimation() {
        return inAnimation;
    }

    protected Animation getOutAnimation() {
        return outAnimation;
    }

    public void setWindowBackground(Drawable background) {
        getWindow().setBackgroundDrawable(background);
    }

    public void setWindowWidth(int width) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        getWindow().setAttributes(lp);
    }

    public void setWindowHeight(int height) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = height;
        getWindow().setAttributes(lp);
    }

    /** Dims what lies behind the dialog: 0 not at all, 1 fully. */
    public void setDim(float dim) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = dim;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(lp);
    }

    /** Shows the dialog placed by gravity (Gravity.BOTTOM etc.), offset by x and y pixels. */
    public void show(int gravity, int x, int y) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = gravity;
        lp.x = x;
        lp.y = y;
        getWindow().setAttributes(lp);
        show();
    }

    @Override
    public void show() {
        super.show();
        dismissing = false;
        Animation animation = getInAnimation();
        View content = getContent();
        if (animation != null && content != null) {
            content.startAnimation(animation);
        }
    }

    /**
     * Plays the out-animation first; the window goes once its duration has passed, unless its
     * activity has been destroyed by then (its windows went with it).
     */
    @Override
    public void dismiss() {
        Animation animation = getOutAnimation();
        View content = getContent();
        if (animation == null || content == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        content.startAnimation(animation);
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing() && !activity.isDestroyed()) {
                    CustomDialog.super.dismiss();
                }
            }
        }, animation.getDuration());
    }

    private View getContent() {
        View content = getWindow().findViewById(android.R.id.content);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            return ((ViewGroup) content).getChildAt(0);
        }
        return null;
    }
}

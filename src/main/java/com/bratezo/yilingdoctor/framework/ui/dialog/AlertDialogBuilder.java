/*
 * Gathers dialog settings through chained setters, then create builds a CustomDialog entirely in
 * code. The tree is a transparent RelativeLayout holding a white rounded panel of title, message
 * or custom view and a button row, plus an optional close button. Clicks go through the protected
 * on...ButtonClick methods, which dismiss the dialog before calling the stored listener, so
 * subclasses can override them. create reads every field when it runs, so all setters must be
 * called first. It also writes default animations back into the fields.
 */
package com.bratezo.yilingdoctor.framework.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivotro.newton.framework.ui.dialog.R;
import com.bratezo.yilingdoctor.framework.util.Environment;
import com.bratezo.yilingdoctor.framework.util.UIUtil;

@SuppressWarnings("deprecation")
public class AlertDialogBuilder {

    private Activity activity;

    private CharSequence title;

    private CharSequence message;

    /**
     * When set, create puts this view in place of the message text, and the message is ignored.
     */
    View view;

    private CharSequence neutualButtonText;

    private DialogInterface.OnClickListener neutralButtonClickListener;

    private CharSequence positiveButtonText;

    private DialogInterface.OnClickListener positiveButtonClickListener;

    private CharSequence negativeButtonText;

    private DialogInterface.OnClickListener negativeButtonClickListener;

    /**
     * Passed to dialog.setCancelable in create, and true unless changed.
     */
    private boolean cancelable = true;

    /**
     * True by default, so the close button appears unless it is turned off.
     */
    private boolean needCloseButton = true;

    private DialogInterface.OnClickListener closeButtonClickListener;

    private Drawable background;

    private Animation inAnimation;

    private Animation outAnimation;

    /**
     * The activity is the Context for every view create builds and the source for the resource-id
     * overloads.
     */
    public AlertDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setTitle(int resId) {
        return setTitle(activity.getText(resId));
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setMessage(int resId) {
        return setMessage(activity.getText(resId));
    }

    public AlertDialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public AlertDialogBuilder setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener onClickListener) {
        positiveButtonText = text;
        positiveButtonClickListener = onClickListener;
        return this;
    }

    /**
     * The resource-id overloads resolve the text through the activity and delegate to the String
     * versions.
     */
    public AlertDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener onClickListener) {
        return setPositiveButton((String) activity.getText(resId), onClickListener);
    }

    public AlertDialogBuilder setNeutralButton(String text, DialogInterface.OnClickListener onClickListener) {
        neutualButtonText = text;
        neutralButtonClickListener = onClickListener;
        return this;
    }

    public AlertDialogBuilder setNeutralButton(int resId, DialogInterface.OnClickListener onClickListener) {
        return setNeutralButton((String) activity.getText(resId), onClickListener);
    }

    public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener onClickListener) {
        negativeButtonText = text;
        negativeButtonClickListener = onClickListener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener onClickListener) {
        return setNegativeButton((String) activity.getText(resId), onClickListener);
    }

    public AlertDialogBuilder setInAnimation(Animation inAnimation) {
        this.inAnimation = inAnimation;
        return this;
    }

    public AlertDialogBuilder setOutAnimation(Animation outAnimation) {
        this.outAnimation = outAnimation;
        return this;
    }

    /**
     * Unlike the other setters these return void, so they cannot be chained.
     */
    public void setNeedCloseButton(boolean needCloseButton) {
        this.needCloseButton = needCloseButton;
    }

    /**
     * The listener is stored only when the button is enabled, so passing false keeps any listener
     * stored earlier.
     */
    public void setNeedCloseButton(boolean needCloseButton, DialogInterface.OnClickListener onClickListener) {
        this.needCloseButton = needCloseButton;
        if (needCloseButton) {
            closeButtonClickListener = onClickListener;
        }
    }

    /**
     * Each call builds a new view tree and dialog from the current field values. Title, message
     * and button texts that are null or empty add no view at all.
     */
    public CustomDialog create() {
        final CustomDialog dialog = new CustomDialog(activity);

        RelativeLayout layout1 = new RelativeLayout(activity);
        layout1.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        final float radius = 10.0f;
        // Eight values give the x and y radius of each of the four corners, all 10 pixels. The
        // null inset leaves the rounded rectangle fully filled with white.
        RoundRectShape shape = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(Color.WHITE);
        layout.setBackgroundDrawable(drawable);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout1.addView(layout, layoutParams1);

        if (needCloseButton) {
            // leave room for the close button overlapping the top-right corner
            layoutParams1.topMargin = UIUtil.dip2px(activity, 20.0);
            layoutParams1.rightMargin = UIUtil.dip2px(activity, 20.0);

            // The close button is aligned right and has no top margin, so it sits in the top-right
            // corner. The panel is shifted 20dp down and left, so the button overlaps the panel's
            // corner.
            ImageButton closeBtn = new ImageButton(activity);
            closeBtn.setBackgroundResource(R.drawable.close_btn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseButtonClick(dialog);
                }
            });
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout1.addView(closeBtn, layoutParams);
        }

        // 10dp converted to pixels, and used as the vertical padding unit for the title and
        // message.
        final int padding = UIUtil.dip2px(activity, 10.0);

        // These full-width, wrap-content params are shared by the title, the message or custom
        // view, and the button row.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (!TextUtils.isEmpty(title)) {
            TextView titleTv = new TextView(activity);
            titleTv.setText(title);
            titleTv.setTextSize(16.0f);
            titleTv.setTextColor(Color.parseColor("#888888"));
            titleTv.setGravity(Gravity.CENTER);
            titleTv.setPadding(0, padding, 0, padding);
            layout.addView(titleTv, layoutParams2);
        }

        if (view == null) {
            if (!TextUtils.isEmpty(message)) {
                TextView messageTv = new TextView(activity);
                messageTv.setText(message);
                messageTv.setTextSize(18.0f);
                messageTv.setTextColor(Color.parseColor("#222222"));
                messageTv.setGravity(Gravity.CENTER);
                // Without a title the message gets double top padding (20dp), so the text does not
                // crowd the panel's top edge.
                if (TextUtils.isEmpty(title)) {
                    messageTv.setPadding(0, padding * 2, 0, padding);
                } else {
                    messageTv.setPadding(0, padding, 0, padding);
                }
                layout.addView(messageTv, layoutParams2);
            }
        } else {
            layout.addView(view, layoutParams2);
        }

        LinearLayout layout2 = new LinearLayout(activity);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(layout2, layoutParams2);

        // A weight of 1 on each button splits the row equally, so with both buttons each takes
        // half the width less its 10dp margins. With no button texts the row stays empty.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams3.topMargin = UIUtil.dip2px(activity, 10.0);
        layoutParams3.leftMargin = UIUtil.dip2px(activity, 10.0);
        layoutParams3.rightMargin = UIUtil.dip2px(activity, 10.0);
        layoutParams3.bottomMargin = UIUtil.dip2px(activity, 10.0);

        // The positive button is added before the negative, so it sits on the left.
        if (!TextUtils.isEmpty(positiveButtonText)) {
            Button positiveBtn = new Button(activity);
            positiveBtn.setText(positiveButtonText);
            positiveBtn.setTextSize(18.0f);
            positiveBtn.setTextColor(Color.WHITE);
            positiveBtn.setBackgroundResource(R.drawable.state_list_rounded_rectangle_solid_yellow);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPositiveButtonClick(dialog);
                }
            });
            layout2.addView(positiveBtn, layoutParams3);
        }

        if (!TextUtils.isEmpty(negativeButtonText)) {
            Button negativeBtn = new Button(activity);
            negativeBtn.setText(negativeButtonText);
            negativeBtn.setTextSize(18.0f);
            negativeBtn.setTextColor(Color.WHITE);
            negativeBtn.setBackgroundResource(R.drawable.state_list_rounded_rectangle_solid_blue);
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNegativeButtonClick(dialog);
                }
            });
            layout2.addView(negativeBtn, layoutParams3);
        }

        dialog.setContentView(layout1);
        dialog.setCancelable(cancelable);

        // The default is a 300 ms fade-in that keeps its final alpha. It is stored in the field,
        // so later create calls reuse the same Animation object.
        if (inAnimation == null) {
            inAnimation = new AlphaAnimation(0.0f, 1.0f);
            inAnimation.setInterpolator(new AccelerateInterpolator());
            inAnimation.setFillAfter(true);
            inAnimation.setDuration(300);
        }
        dialog.setInAnimation(inAnimation);

        // The default fade-out mirrors the fade-in, also 300 ms, but with a decelerating curve.
        if (outAnimation == null) {
            outAnimation = new AlphaAnimation(1.0f, 0.0f);
            outAnimation.setInterpolator(new DecelerateInterpolator());
            outAnimation.setDuration(300);
        }
        dialog.setOutAnimation(outAnimation);

        // Without a background the dialog keeps whatever window background CustomDialog gives it.
        if (background != null) {
            dialog.setWindowBackground(background);
        }

        // Multiplying before dividing keeps integer precision, for example a width of 1081 gives
        // 9729 / 10 = 972 pixels.
        dialog.setWindowWidth(Environment.getInstance().getScreenWidth() * 9 / 10);

        return dialog;
    }

    /**
     * The listener runs after dismiss and receives the fixed code 0 here, 1 for positive and 2 for
     * negative. These are not the platform's DialogInterface.BUTTON_ constants.
     */
    protected void onCloseButtonClick(Dialog dialog) {
        dialog.dismiss();
        if (closeButtonClickListener != null) {
            closeButtonClickListener.onClick(dialog, 0);
        }
    }

    protected void onPositiveButtonClick(Dialog dialog) {
        dialog.dismiss();
        if (positiveButtonClickListener != null) {
            positiveButtonClickListener.onClick(dialog, 1);
        }
    }

    protected void onNegativeButtonClick(Dialog dialog) {
        dialog.dismiss();
        if (negativeButtonClickListener != null) {
            negativeButtonClickListener.onClick(dialog, 2);
        }
    }

    /**
     * Final accessor, so subclasses overriding the click methods can reach the activity.
     */
    protected final Activity getActivity() {
        return activity;
    }
}

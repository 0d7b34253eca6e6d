/*
 * Container that stacks a pull-down indicator, the scrollable content and a pull-up indicator, and
 * shifts all three vertically by the current pull offset. setPullViewAdapter must be called first:
 * it stores the adapter and the pullable, then replaces every child with the two indicator
 * containers and the pullable itself. Until that call onLayout places nothing. After it, onLayout
 * lays the three views out from their measured sizes and the sum of pullDownY and pullUpY.
 */
package com.bratezo.yilingdoctor.framework.ui.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.EnumMap;

public class PullLayout extends RelativeLayout {
    private static final String TAG = PullLayout.class.getSimpleName();

    /**
     * Fixed ids let a RelativeLayout rule position the content view BELOW the pull-down container.
     */
    private static final int ID_PULL_DOWN_VIEW = 0x3f040000;

    private static final int ID_CONTENT_VIEW = 0x3f040001;

    private static final int DISTANCE = 150;

    /**
     * 手指按下时，距离屏幕顶部的距离
     */
    private float downY;

    /**
     * 下拉的偏移量
     */
    private float pullDownY;

    /**
     * 上拉的偏移量
     */
    private float pullUpY;

    /**
     * 手指滑动的距离与拉动的距离的比值
     */
    private float radio = 2;

    private State state = State.init;

    private PullViewAdapter pullViewAdapter;

    private LinearLayout pullDownView;

    private View contentView;

    private LinearLayout pullUpView;

    private float lastY;

    /**
     * 是否是多点触控
     */
    private boolean isMultiTouch;

    /**
     * operation对应的刷新控件
     */
    private EnumMap<Operation, EnumMap<State, View>> pullViews;

    private Pullable pullable;

    public PullLayout(Context context) {
        super(context);
    }

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Calling this again discards the previous children and rebuilds from scratch. The pullable
     * must not already have a parent, since addView throws IllegalStateException for a child that
     * is attached elsewhere.
     */
    public void setPullViewAdapter(PullViewAdapter pullViewAdapter, Pullable pullable) {
        this.pullViewAdapter = pullViewAdapter;
        this.pullable = pullable;

        removeAllViews();

        Context context = getContext();

        RelativeLayout.LayoutParams pullDownViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pullDownView = new LinearLayout(context);
        pullDownView.setId(ID_PULL_DOWN_VIEW);
        pullDownView.setOrientation(LinearLayout.HORIZONTAL);
        addView(pullDownView, pullDownViewLp);

        RelativeLayout.LayoutParams contentViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentViewLp.addRule(RelativeLayout.BELOW, ID_PULL_DOWN_VIEW);
        // pullable必须是一个View，否则这里会抛出ClassCastException
        contentView = (View) pullable;
        // Overwrites any id the pullable already had.
        contentView.setId(ID_CONTENT_VIEW);
        addView(contentView, contentViewLp);

        RelativeLayout.LayoutParams pullUpViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pullUpViewLp.addRule(RelativeLayout.BELOW, ID_PULL_DOWN_VIEW);
        pullUpView = new LinearLayout(context);
        pullUpView.setOrientation(LinearLayout.HORIZONTAL);
        addView(pullUpView, pullUpViewLp);

        pullViews = new EnumMap<Operation, EnumMap<State, View>>(Operation.class);

        new EnumMap<State, View>(State.class);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Before setPullViewAdapter runs, these views are null, so layout is skipped.
        if (pullDownView == null || contentView == null || pullUpView == null)
            return;

        int pullDownViewWidth = pullDownView.getMeasuredWidth();
        int pullDownViewHeight = pullDownView.getMeasuredHeight();
        int contentViewWidth = contentView.getMeasuredWidth();
        int contentViewHeight = contentView.getMeasuredHeight();
        int pullUpViewWidth = pullUpView.getMeasuredWidth();
        int pullUpViewHeight = pullUpView.getMeasuredHeight();

        // 按当前拉动的偏移量，从上到下依次摆放下拉视图、内容视图和上拉视图
        pullDownView.layout(0, (int) (pullDownY + pullUpY) - pullDownViewHeight,
                pullDownViewWidth, (int) (pullDownY + pullUpY));
        // Example: with an offset of 60 and a pull-down height of 100, the indicator sits at
        // -40..60, partly above the top edge, and the content starts at 60. At offset 0 the
        // indicator lies fully above the visible area. The int cast truncates the float offset,
        // e.g. 59.7 becomes 59.
        contentView.layout(0, (int) (pullDownY + pullUpY),
                contentViewWidth, (int) (pullDownY + pullUpY) + contentViewHeight);
        pullUpView.layout(0, (int) (pullDownY + pullUpY) + contentViewHeight,
                pullUpViewWidth, (int) (pullDownY + pullUpY) + contentViewHeight + pullUpViewHeight);
    }
}

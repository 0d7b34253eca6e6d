/*
 * Default indicator for pull-to-refresh and pull-to-load: on each call it builds a fresh row of an
 * icon and a label whose text depends on the operation and the state. Every state uses the same
 * icon resource and only the label changes. In the done state the label reports success or failure
 * from the last request's status code.
 */
package com.bratezo.yilingdoctor.framework.ui.pull;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.framework.util.UIUtil;

public abstract class BasePullViewAdapter implements PullViewAdapter {

    /**
     * One view type per operation, matching the constant that getPullViewType returns.
     */
    @Override
    public int getPullViewTypeCount(Operation operation) {
        return 1;
    }

    @Override
    public int getPullViewType(Operation operation, State state) {
        return 1;
    }

    @Override
    public View getPullView(Context context, Operation operation, State state,
            View convertView, Result lastRequestResult) {

        // A new row is built on every call; convertView is never reused.
        LinearLayout l = new LinearLayout(context);
        l.setOrientation(LinearLayout.HORIZONTAL);
        int horizontalPadding = UIUtil.dip2px(context, 30);
        int verticalPadding = UIUtil.dip2px(context, 10);
        l.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        ImageView iv = new ImageView(context);
        l.addView(iv);

        // With weight 1, the label takes the width left over after the icon and centers its text
        // in that space.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,
                1);

        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        l.addView(tv, lp);

        // Each case branches on operation: pullDown gets refresh wording, and any other operation
        // (pullUp) gets load-more wording.
        switch (state) {
            case init:
                if (operation == Operation.pullDown) {
                    iv.setImageResource(R.drawable.ic_launcher);
                    tv.setText("下拉刷新");
                } else {
                    iv.setImageResource(R.drawable.ic_launcher);
                    tv.setText("上拉加载更多");
                }
                break;
            case ready:
                if (operation == Operation.pullDown) {
                    iv.setImageResource(R.drawable.ic_launcher);
                    tv.setText("释放立即刷新");
                } else {
                    iv.setImageResource(R.drawable.ic_launcher);
                    tv.setText("释放立即加载更多");
                }
                break;
            case doing:
                if (operation == Operation.pullDown) {
                    iv.setImageResource(R.drawable.ic_launcher);
                    tv.setText("正在刷新");
                } else {
                    iv.setImageResource(R.drawable.ic_launcher);
                    tv.setText("正在加载");
                }
                break;
            case done:
                if (operation == Operation.pullDown) {
                    iv.setImageResource(R.drawable.ic_launcher);
                    // lastRequestResult is read only in the done state, where it must be non-null;
                    // any code other than STATUS_CODE_SUCCESS, e.g. STATUS_CODE_FAIL (1), shows
                    // the failure text.
                    if (lastRequestResult.getStatusCode() == Result.STATUS_CODE_SUCCESS) {
                        tv.setText("刷新成功");
                    } else {
                        tv.setText("刷新失败");
                    }
                } else {
                    iv.setImageResource(R.drawable.ic_launcher);
                    if (lastRequestResult.getStatusCode() == Result.STATUS_CODE_SUCCESS) {
                        tv.setText("加载成功");
                    } else {
                        tv.setText("加载失败");
                    }
                }
                break;
        }
        return l;
    }
}

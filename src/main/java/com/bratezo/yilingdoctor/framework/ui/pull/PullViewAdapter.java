/*
 * Supplies the indicator view for each pull operation and state, with view-type hooks and the last
 * request's result.
 */
package com.bratezo.yilingdoctor.framework.ui.pull;

import android.content.Context;
import android.view.View;

public interface PullViewAdapter {
    int getPullViewTypeCount(Operation operation);

    int getPullViewType(Operation operation, State state);

    View getPullView(Context context, Operation operation, State state, View pullView,
            Result lastRequestResult);
}

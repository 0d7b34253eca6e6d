package com.bratezo.yilingdoctor.framework.ui.dialog;

import android.app.Activity;
import android.view.View;

/**
 * The AlertDialogBuilder for dialogs built around one typed view V (a prompt's EditText, for
 * example) that yield a result of type R. B is the concrete builder.
 */
public abstract class CustomDialogBuilder<B extends CustomDialogBuilder<B, V, R>, V extends View, R> extends AlertDialogBuilder {

    public CustomDialogBuilder(Activity activity) {
        super(activity);
    }

    @SuppressWarnings("unchecked")
    public V getView() {
        return (V) view;
    }

    /** The dialog's result for the button pressed (1 positive, 2 negative, 0 close). */
    protected abstract R getResult(int which);
}

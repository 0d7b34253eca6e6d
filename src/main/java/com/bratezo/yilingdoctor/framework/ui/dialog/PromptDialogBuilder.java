/*
 * Builder for a dialog whose body is a text field; the result it passes back for any button is the
 * field's current text.
 */
package com.bratezo.yilingdoctor.framework.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;

import com.mivotro.newton.framework.ui.dialog.R;

/**
 * 带输入框的对话框的Builder
 */
public class PromptDialogBuilder extends CustomDialogBuilder<PromptDialogBuilder, EditText, String> {
    public PromptDialogBuilder(Activity context) {
        super(context);
    }

    @Override
    public CustomDialog create() {
        // Supplies a default styled EditText only when the caller has not set a view, so a custom
        // field is kept.
        EditText editText = getView();
        if (editText == null) {
            editText = new EditText(getActivity());
            editText.setTextSize(18);
            editText.setTextColor(Color.parseColor("#222222"));
            editText.setBackgroundResource(R.drawable.shape_rounded_rectangle_stoke_gray);
            setView(editText);
        }
        return super.create();
    }

    @Override
    protected String getResult(int which) {
        return getView().getText().toString();
    }
}

/*
 * Builds one tab view per Tab item: each position becomes a RadioButton whose id equals its
 * position, with centred black text at size 20 and its check mark replaced by a transparent
 * drawable.
 */
package com.bratezo.yilingdoctor.framework.ui.tab;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.bratezo.yilingdoctor.framework.ui.adapter.ItemAdapter;

import java.util.List;

public class SimpleTabAdapter extends ItemAdapter<Tab> {

	protected SimpleTabAdapter(List<Tab> items) {
		super(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a fresh button is built on every call.
		RadioButton rb = new RadioButton(parent.getContext());
		// The view id equals the list index, so a checked id maps straight back to its Tab item.
		rb.setId(position);
		rb.setGravity(Gravity.CENTER);
		rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		rb.setText(getItem(position).getText());
		rb.setTextSize(20);
		rb.setTextColor(Color.BLACK);
		return rb;
	}
}

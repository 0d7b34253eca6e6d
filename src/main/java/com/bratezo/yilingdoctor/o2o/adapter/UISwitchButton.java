/*
 * A CheckBox with only the inflation constructor, so it can be declared in XML layouts; its
 * checked state works like any CheckBox.
 */
package com.bratezo.yilingdoctor.o2o.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮，当作 checkbox 使用（选中 / 未选中）。
 */
public class UISwitchButton extends CheckBox {

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Abstract ItemAdapter base that builds a LayoutInflater from the given Context once, so
 * subclasses only write getView and inflate rows through the protected field.
 */
package com.bratezo.yilingdoctor.huodong;

import android.content.Context;
import android.view.LayoutInflater;

import com.bratezo.yilingdoctor.framework.ui.adapter.ItemAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有调用方的列表（同一个对象，调用方就地修改后 notifyDataSetChanged 即可），子类只需实现 getView
 */
public abstract class MyBaseAapter<T> extends ItemAdapter<T> {
	protected LayoutInflater inflater;

	public MyBaseAapter(Context context, List<T> list) {
		super(list);
		// The inflater is built once here instead of on every getView call.
		this.inflater = LayoutInflater.from(context);
	}
}

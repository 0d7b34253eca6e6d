package com.bratezo.yilingdoctor.huodong;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有调用方的列表（同一个对象，调用方就地修改后 notifyDataSetChanged 即可），子类只需实现 getView
 */
public abstract class MyBaseAapter<T> extends BaseAdapter {
	protected LayoutInflater inflater;
	private List<T> mList;

	public MyBaseAapter(Context context, List<T> list) {
		this.inflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

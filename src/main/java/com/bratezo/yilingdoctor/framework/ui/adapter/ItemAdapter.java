package com.bratezo.yilingdoctor.framework.ui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list of items; the list is read live, so changes to it show after
 * notifyDataSetChanged().
 */
public abstract class ItemAdapter<T> extends BaseAdapter {

    private final List<T> items;

    protected ItemAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

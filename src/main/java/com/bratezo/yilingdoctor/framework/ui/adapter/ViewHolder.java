package com.bratezo.yilingdoctor.framework.ui.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a list row's view and the widgets found in it, kept in the row's tag so that a
 * recycled row is not searched again.
 */
public final class ViewHolder {

    private final View convertView;

    private final SparseArray<View> widgets = new SparseArray<View>();

    private ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    /**
     * The holder of convertView, or of a new row inflated from layoutId when there is none.
     */
    public static ViewHolder getViewHolder(int position, int layoutId, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }
        return holder;
    }

    public View getWidgetView(int id) {
        View view = widgets.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            widgets.put(id, view);
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }
}

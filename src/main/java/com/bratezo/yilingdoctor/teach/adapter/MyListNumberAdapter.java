/*
 * Reuses RecordAdapter's row building for order lists and hides the row's action button after
 * every bind.
 */
package com.bratezo.yilingdoctor.teach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.teach.info.YuyueServicelist;

import java.util.List;

/**
 * 我的服务：订单列表（与预约记录同样的行和状态，没有开始/结束服务按钮）
 */
public class MyListNumberAdapter extends RecordAdapter {

    public MyListNumberAdapter(Context context, List<YuyueServicelist> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Hidden on every call, not only when a row is inflated, so the button stays hidden
        // whatever state the base adapter leaves it in. The row built by RecordAdapter must
        // contain btn_item.
        view.findViewById(R.id.btn_item).setVisibility(View.GONE);
        return view;
    }
}

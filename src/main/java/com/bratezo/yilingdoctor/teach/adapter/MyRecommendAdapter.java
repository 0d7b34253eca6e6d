/*
 * Shows each recommended member as one line of text plus an avatar loaded by URL. There is no
 * ViewHolder: recycled rows are reused, but both child views are looked up again on every bind.
 */
package com.bratezo.yilingdoctor.teach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.huodong.MyBaseAapter;
import com.bratezo.yilingdoctor.teach.info.TuijianInfo;

import java.util.List;

/**
 * 我的服务：推荐的会员
 */
public class MyRecommendAdapter extends MyBaseAapter<TuijianInfo> {
    private List<TuijianInfo> list;

    public MyRecommendAdapter(Context context, List<TuijianInfo> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_tongxunlu, null);
        }
        // The text joins name, phone and date with two spaces. A null field prints as "null", so
        // name A with no phone gives "A  null  " followed by the date.
        TuijianInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.name_item)).setText(info.getMemName() + "  "
                + info.getPhone() + "  " + info.getCreateDate());
        ImageLoader.getInstance().displayImage(info.getMemPhoto(),
                (ImageView) convertView.findViewById(R.id.icon_item));
        return convertView;
    }
}

/*
 * Lists a technician's point records, one title, amount and date per row. A Jifen with a
 * reservation code shows as points earned from a service; any other shows as a redemption. Rows
 * are recycled through a ViewHolder kept in the view tag.
 */
package com.bratezo.yilingdoctor.teach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.huodong.MyBaseAapter;
import com.bratezo.yilingdoctor.teach.info.Jifen;

import java.util.List;

/**
 * 我的服务：积分记录（服务获得的积分和积分兑换）
 */
public class MyGradeAdapter extends MyBaseAapter<Jifen> {
    private List<Jifen> list;

    public MyGradeAdapter(Context context, List<Jifen> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_person_jifen, null);
            mHolder.title = (TextView) convertView.findViewById(R.id.title_jifen);
            mHolder.scale = (TextView) convertView.findViewById(R.id.scale_jifen);
            mHolder.date = (TextView) convertView.findViewById(R.id.date_jifen);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        Jifen jifen = list.get(position);
        // Only null selects the redemption branch, so an empty code still shows as earned.
        // Example: code R1, name A and scale 5 give the title "A  服务单号：R1" and "+5".
        if (jifen.getReservationCode() != null) {
            // 服务获得的积分
            mHolder.title.setText(jifen.getMname() + "  服务单号：" + jifen.getReservationCode());
            mHolder.scale.setText("+" + jifen.getScale());
        } else {
            // 积分兑换
            mHolder.title.setText("积分兑换" + (jifen.getRemark() == null ? "" : "  " + jifen.getRemark()));
            // With remark null and conversionScale 20 the row reads "积分兑换" and "-20". The minus is
            // prefixed here, so a value that already carries one would show two.
            mHolder.scale.setText("-" + jifen.getConversionScale());
        }
        // The date is shown as the raw string from the record in both branches.
        mHolder.date.setText(jifen.getCreateDate());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView scale;
        TextView date;
    }
}

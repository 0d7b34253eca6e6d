package com.bratezo.yilingdoctor.teach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.huodong.MyBaseAapter;
import com.bratezo.yilingdoctor.teach.info.YuyueServicelist;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.view.CircleImageView;

import java.util.List;

/**
 * 我的服务：订单列表
 */
public class MyListNumberAdapter extends MyBaseAapter<YuyueServicelist> {
    /** technicianStatus 1~7 */
    private static final String[] STATES = { "预约上门", "预约受理", "服务完成", "已取消", "服务已满", "正在服务", "待服务" };
    private List<YuyueServicelist> list;

    public MyListNumberAdapter(Context context, List<YuyueServicelist> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_yuyuerecord, null);
            mHolder.mImg_item = (CircleImageView) convertView.findViewById(R.id.image_item);
            mHolder.mText_recordCode = (TextView) convertView.findViewById(R.id.recordCode_item);
            mHolder.mText_name = (TextView) convertView.findViewById(R.id.name_item);
            mHolder.mText_date = (TextView) convertView.findViewById(R.id.date_item);
            mHolder.mText_phone = (TextView) convertView.findViewById(R.id.phone_item);
            mHolder.mText_price = (TextView) convertView.findViewById(R.id.price_item);
            mHolder.mText_address = (TextView) convertView.findViewById(R.id.address_item);
            mHolder.mText_state = (TextView) convertView.findViewById(R.id.state_item);
            convertView.findViewById(R.id.isPingjia_item).setVisibility(View.GONE);
            convertView.findViewById(R.id.btn_item).setVisibility(View.GONE);
            mHolder.mImg_address = (ImageView) convertView.findViewById(R.id.address_image_item);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        YuyueServicelist mInfo = list.get(position);
        ImageLoader.getInstance().displayImage(mInfo.getMemPhoto(), mHolder.mImg_item);
        mHolder.mText_recordCode.setText(mInfo.getReservationCode());
        mHolder.mText_name.setText(mInfo.getmRealname());
        mHolder.mText_date.setText(TimeTools.changeTampToDate("yyyy-MM-dd HH:mm", mInfo.getReservationDate()));
        mHolder.mText_phone.setText(mInfo.getPhone());
        mHolder.mText_price.setText(mInfo.getSumMoney());
        mHolder.mText_address.setText(mInfo.getReservationAddr());
        mHolder.mImg_address.setVisibility(mInfo.getLongitude() != null && mInfo.getLatitude() != null
                ? View.VISIBLE : View.GONE);
        int state = 0;
        try {
            state = Integer.parseInt(mInfo.getTechnicianStatus());
        } catch (NumberFormatException e) {
            state = 0;
        }
        mHolder.mText_state.setText(state >= 1 && state <= STATES.length ? STATES[state - 1] : "预约异常");
        return convertView;
    }

    class ViewHolder {
        CircleImageView mImg_item;
        TextView mText_recordCode;
        TextView mText_name;
        TextView mText_date;
        TextView mText_phone;
        TextView mText_price;
        TextView mText_address;
        TextView mText_state;
        ImageView mImg_address;
    }
}

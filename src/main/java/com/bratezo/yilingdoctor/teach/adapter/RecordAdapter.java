/*
 * Renders reservation records as rows of item_yuyuerecord, filling member photo, code, name,
 * formatted date, phone, amount and address, then picking a state label and an action button from
 * the technician status string. Only status "6" and "7" show the button, and both open
 * YuyueSLActivity with the record put into a Bundle as a Serializable under "yuyueServicelist";
 * for "6" the record must first carry usable coordinates, otherwise a toast is shown. Rows are
 * recycled through a ViewHolder stored in each view's tag, so every bind has to reset whatever a
 * previous record left on the row.
 */
package com.bratezo.yilingdoctor.teach.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.huodong.MyBaseAapter;
import com.bratezo.yilingdoctor.teach.info.YuyueServicelist;
import com.bratezo.yilingdoctor.teach.ui.YuyueSLActivity;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.tools.ToastTools;
import com.bratezo.yilingdoctor.view.CircleImageView;

import java.util.List;

public class RecordAdapter extends MyBaseAapter<YuyueServicelist> {
    private List<YuyueServicelist> list;
    private Context context;

    public RecordAdapter(Context context, List<YuyueServicelist> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_yuyuerecord, null);
            mHolder.initView(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final YuyueServicelist mInfo = list.get(position);
        ImageLoader.getInstance().displayImage(mInfo.getMemPhoto(),mHolder.mImg_item);

        mHolder.mText_recordCode.setText(mInfo.getReservationCode());
        mHolder.mText_name.setText(mInfo.getmRealname());
        // The reservation date is converted to text with TimeTools using the pattern yyyy-MM-dd
        // HH:mm.
        mHolder.mText_date.setText(TimeTools.changeTampToDate("yyyy-MM-dd HH:mm", list.get(position).getReservationDate()));
        mHolder.mText_phone.setText(mInfo.getPhone());
        mHolder.mText_price.setText(mInfo.getSumMoney());
        mHolder.mText_address.setText(mInfo.getReservationAddr());
        // The location icon appears whenever both coordinates are non-null, even when they are
        // empty or the text "null"; the check behind the status "6" button is stricter.
        if (mInfo.getLongitude()!=null && mInfo.getLatitude()!=null) {
            mHolder.mImg_address.setVisibility(View.VISIBLE);
        }else {
            mHolder.mImg_address.setVisibility(View.GONE);
        }
        String technicianStatus = list.get(position).getTechnicianStatus();
        // The evaluation label is hidden on every row of this list.
        mHolder.mText_isPingjia.setVisibility(View.GONE);

        // Every branch sets both the state text and the button visibility because a recycled row
        // may still show the button from an earlier status, e.g. a row reused from status "7" for
        // status "4" gets its button hidden here.
        if ("1".equals(technicianStatus)) {
            //预约上门
            mHolder.mBtn_item.setVisibility(View.GONE);
            mHolder.mText_state.setText("预约上门");
        } else if ("2".equals(technicianStatus)) {
            //预约受理
            mHolder.mBtn_item.setVisibility(View.GONE);
            mHolder.mText_state.setText("预约受理");
        } else if ("3".equals(technicianStatus)) {
            //服务完成
            mHolder.mText_state.setText("服务完成");
            mHolder.mBtn_item.setVisibility(View.GONE);
        } else if ("4".equals(technicianStatus)) {
            //已取消
            mHolder.mBtn_item.setVisibility(View.GONE);
            mHolder.mText_state.setText("已取消");
        } else if ("5".equals(technicianStatus)) {
            //服务已满
            mHolder.mBtn_item.setVisibility(View.GONE);
            mHolder.mText_state.setText("服务已满");
        } else if ("6".equals(technicianStatus)) {
            //正在服务
            mHolder.mText_state.setText("正在服务");
            mHolder.mBtn_item.setVisibility(View.VISIBLE);
            mHolder.mBtn_item.setText("结束服务");
            // The listener captures the position and reads list.get(position) at tap time, so it
            // acts on whatever record sits at that index when tapped.
            mHolder.mBtn_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both coordinates must be non-null, non-empty and not the literal text "null"
                    // before the record is passed on; e.g. a latitude of "null" shows the toast
                    // instead of opening the screen.
                    if (list.get(position).getLatitude() != null && list.get(position).getLongitude() != null
                            && !"".equals(list.get(position).getLatitude()) && !"".equals(list.get(position).getLongitude())
                            && !"null".equals(list.get(position).getLatitude()) && !"null".equals(list.get(position).getLongitude())) {
                        Intent intent = new Intent(context, YuyueSLActivity.class);
                        Bundle bundle = new Bundle();
                        // The same "yuyueServicelist" key is used by the status "7" button and by
                        // ServiceAdapter.
                        bundle.putSerializable("yuyueServicelist", list.get(position));
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {
                        ToastTools.showToast(context, "会员还没有定位,请提示会员定位.");
                    }
                }
            });

        } else if ("7".equals(technicianStatus)) {
            //待服务
            mHolder.mText_state.setText("待服务");
            mHolder.mBtn_item.setVisibility(View.VISIBLE);
            mHolder.mBtn_item.setText("开始服务");
            // Unlike status "6", this button opens YuyueSLActivity without any coordinate check.
            mHolder.mBtn_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, YuyueSLActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("yuyueServicelist", list.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }  else {
            //预约异常
            mHolder.mBtn_item.setVisibility(View.GONE);
            mHolder.mText_state.setText("预约异常");
        }

        return convertView;
    }

    /**
     * Holds the child views of one item_yuyuerecord row.
     */
    class ViewHolder {
        private CircleImageView mImg_item;
        private TextView mText_recordCode;
        private TextView mText_name;
        private TextView mText_date;
        private TextView mText_phone;
        private TextView mText_price;
        private TextView mText_address;
        private TextView mText_state;
        private TextView mText_isPingjia;

        private TextView mBtn_item;
        private ImageView mImg_address;

        /**
         * Runs once per newly inflated row; mBtn_item is looked up as a plain TextView that serves
         * as the button.
         */
        public void initView(View view) {
            mImg_item = (CircleImageView) view.findViewById(R.id.image_item);
            mText_recordCode = (TextView)view.findViewById(R.id.recordCode_item);
            mText_name = (TextView)view.findViewById(R.id.name_item);
            mText_date = (TextView)view.findViewById(R.id.date_item);
            mText_phone = (TextView)view.findViewById(R.id.phone_item);
            mText_price = (TextView)view.findViewById(R.id.price_item);
            mText_address = (TextView)view.findViewById(R.id.address_item);
            mText_state = (TextView)view.findViewById(R.id.state_item);
            mText_isPingjia = (TextView)view.findViewById(R.id.isPingjia_item);
            mBtn_item = (TextView)view.findViewById(R.id.btn_item);
            mImg_address = (ImageView)view.findViewById(R.id.address_image_item);
        }
    }
}

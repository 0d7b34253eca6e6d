/*
 * Renders pending service orders using the same item_yuyuerecord row and holder fields as the
 * record list, but hides the state and evaluation labels and prefixes the amount with a currency
 * sign. The row's button routes by the record's isOther flag, "1" to JieListActivity and "0" to
 * OtherjieDanActivity, and each target receives the record as a Serializable under
 * "yuyueServicelist". The button's text and visibility are left as the layout defines them.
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
import com.bratezo.yilingdoctor.teach.ui.JieListActivity;
import com.bratezo.yilingdoctor.teach.ui.OtherjieDanActivity;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.view.CircleImageView;

import java.util.List;

public class ServiceAdapter extends MyBaseAapter<YuyueServicelist> {
    private List<YuyueServicelist> list;
    private Context context;

    public ServiceAdapter(Context context, List<YuyueServicelist> list) {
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
        mHolder.mText_date.setText(TimeTools.changeTampToDate("yyyy-MM-dd HH:mm", list.get(position).getReservationDate()));
        mHolder.mText_phone.setText(mInfo.getPhone());
        // The amount gets a full-width yen prefix, e.g. a sum of "120" is shown as "￥120".
        mHolder.mText_price.setText("\uffe5"+mInfo.getSumMoney());
        mHolder.mText_address.setText(mInfo.getReservationAddr());
        // The location icon shows whenever both coordinates are non-null, with no check for empty
        // values.
        if (mInfo.getLongitude()!=null && mInfo.getLatitude()!=null) {
            mHolder.mImg_address.setVisibility(View.VISIBLE);
        }else {
            mHolder.mImg_address.setVisibility(View.GONE);
        }
        // The state and evaluation labels are hidden on every row, so the button is the row's only
        // action.
        mHolder.mText_state.setVisibility(View.GONE);
        mHolder.mText_isPingjia.setVisibility(View.GONE);
        // A new listener replaces the old one on each bind, so a recycled row never keeps the
        // previous record's action; it reads list.get(position) at tap time.
        mHolder.mBtn_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isOther flag alone picks the target screen; null or any other value makes
                // the tap do nothing.
                if("1".equals(list.get(position).getIsOther())){
                    Intent intent=new Intent(context,JieListActivity.class);//直接接单跳转界面
                    YuyueServicelist yuyueServicelist = list.get(position);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("yuyueServicelist", yuyueServicelist);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else if("0".equals(list.get(position).getIsOther())) {
                    Intent intent=new Intent(context,OtherjieDanActivity.class);//转单接单跳转界面
                    YuyueServicelist yuyueServicelist = list.get(position);
                    Bundle bundle=new Bundle(); //把某个对象添加到Bundle中
                    bundle.putSerializable("yuyueServicelist", yuyueServicelist);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });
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
         * Runs once per newly inflated row.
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

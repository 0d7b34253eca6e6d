/*
 * Lists reservation records. Each row shows the reservation code, a formatted date and a status
 * image chosen from codes "1" to "7". Any other value, including null, falls back to the exception
 * image. A record whose isOther is "0" shows its remark in a panel. Any other record shows a
 * nested goods list backed by AdvanceRecordGoodsAdapter. Tapping the status text opens
 * AdvanceStateListActivity for that reservation code.
 */
package com.bratezo.yilingdoctor.o2o.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.o2o.info.AdvanceRecordInfo;
import com.bratezo.yilingdoctor.o2o.info.GoodsInfo;
import com.bratezo.yilingdoctor.o2o.ui.AdvanceStateListActivity;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.view.NoScrollListView;

import java.util.List;

public class AdvanceRecordAdapter extends BaseAdapter {

    private Context mContext;

    private List<AdvanceRecordInfo> mList;

    public AdvanceRecordAdapter(Context context, List<AdvanceRecordInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // LayoutInflater.from is looked up on each call, because the adapter keeps only the
        // context.
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        ViewHolder mHolder = null;
        if (v == null) {
            mHolder = new ViewHolder();
            v = mInflater.inflate(R.layout.item_advance_record, null);
            mHolder.initView(v);
            v.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) v.getTag();
        }
        AdvanceRecordInfo mInfo = mList.get(position);
        mHolder.mText_recordCode.setText("" + mInfo.getReservationCode());
        // The date value is turned into a string and passed to TimeTools.changeTampToDate with the
        // pattern "yyyy-MM-dd HH:mm".
        mHolder.mText_date.setText("" + TimeTools.changeTampToDate("yyyy-MM-dd HH:mm", ""
                + mInfo.getReservationDate()));
        // Each branch calls equals on the literal, so a null status does not throw. Example: "3"
        // shows img_yuyueover; null or "8" shows img_yuyueyichang.
        String recordStatus = mInfo.getReservationStatus();
        if ("1".equals(recordStatus)) {// 上门
            mHolder.mImg_recordStatus.setImageBitmap(MyApplication.getInstance().readBitmap(
                    R.drawable.img_yuyueshangmen));
        } else if ("2".equals(recordStatus)) {// 受理
            mHolder.mImg_recordStatus.setImageBitmap(MyApplication.getInstance().readBitmap(
                    R.drawable.img_yuyueshouli));
        } else if ("3".equals(recordStatus)) {// 完成
            mHolder.mImg_recordStatus.setImageBitmap(MyApplication.getInstance().readBitmap(
                    R.drawable.img_yuyueover));
        } else if ("4".equals(recordStatus)) {// 取消
            mHolder.mImg_recordStatus.setImageBitmap(MyApplication.getInstance().readBitmap(
                    R.drawable.img_yuyuecancle));
        } else if ("5".equals(recordStatus)) {// 已满
            mHolder.mImg_recordStatus.setImageBitmap(MyApplication.getInstance().readBitmap(
                    R.drawable.img_yuyueyiman));
        } else if ("6".equals(recordStatus)) {// 开始
            mHolder.mImg_recordStatus.setImageBitmap(MyApplication.getInstance().readBitmap(
                    R.drawable.img_yuyuestart));
        } else if ("7".equals(recordStatus)) {// 接单
            mHolder.mImg_recordStatus.setImageBitmap(MyApplication.getInstance().readBitmap(
                    R.drawable.img_yuyuejiedan));
        } else {// 异常
            mHolder.mImg_recordStatus.setImageBitmap(MyApplication.getInstance().readBitmap(
                    R.drawable.img_yuyueyichang));
        }
        // The code is stored on the view, and onClick reads it back. A recycled row therefore
        // opens the reservation it currently shows, and the tag must hold a String for the cast in
        // onClick.
        mHolder.mBtn_recordStatus.setTag(mInfo.getReservationCode());
        mHolder.mBtn_recordStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reservationCode = (String) v.getTag();
                Intent intent = new Intent();
                intent.setClass(mContext, AdvanceStateListActivity.class);
                // Sends the reservation code and the value 1 under the two extra keys named after
                // the target activity.
                intent.putExtra("AdvanceStateListActivity", reservationCode);
                intent.putExtra("AdvanceStateListActivity1", 1);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.startActivity(intent);
            }
        });
        // Only the exact value "0" selects the remark panel; null or any other value shows the
        // goods list.
        if ("0".equals(mInfo.getIsOther())) {// 无商品
            mHolder.mLayout_otherYuyue.setVisibility(View.VISIBLE);
            mHolder.mList_goods.setVisibility(View.GONE);
            mHolder.mText_otherContent.setText(mInfo.getRemark());
        } else {// 有商品
            mHolder.mLayout_otherYuyue.setVisibility(View.GONE);
            mHolder.mList_goods.setVisibility(View.VISIBLE);
            // The nested list is made non-focusable, non-clickable and disabled so it does not
            // take focus or taps from the outer row.
            mHolder.mList_goods.setFocusable(false);
            mHolder.mList_goods.setClickable(false);
            mHolder.mList_goods.setEnabled(false);
            List<GoodsInfo> mGoodsInfos = mInfo.getGoodsList();
            // A new goods adapter is built on each bind, because a recycled row may now show
            // another record's goods.
            AdvanceRecordGoodsAdapter mAdvanceRecordGoodsAdapter = new AdvanceRecordGoodsAdapter(
                    mContext, mGoodsInfos);
            mHolder.mList_goods.setAdapter(mAdvanceRecordGoodsAdapter);
        }
        return v;
    }

    /**
     * Caches the seven row views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private TextView mText_recordCode;

        private TextView mBtn_recordStatus;

        private TextView mText_date;

        private ImageView mImg_recordStatus;

        private NoScrollListView mList_goods;

        private RelativeLayout mLayout_otherYuyue;

        private TextView mText_otherContent;

        private void initView(View v) {
            mText_recordCode = (TextView) v.findViewById(R.id.recordCode_item);
            mBtn_recordStatus = (TextView) v.findViewById(R.id.recordStatus_item);
            mText_date = (TextView) v.findViewById(R.id.recordDate_item);
            mImg_recordStatus = (ImageView) v.findViewById(R.id.recordStatus_img_item);
            mList_goods = (NoScrollListView) v.findViewById(R.id.lv_item);
            mLayout_otherYuyue = (RelativeLayout) v.findViewById(R.id.otherYuyue_item);
            mText_otherContent = (TextView) v.findViewById(R.id.content_other_item);
        }
    }
}

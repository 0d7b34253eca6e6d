/*
 * Binds the goods of one reservation record to rows inside the record list. Each row shows the
 * name, the amount paid, the quantity and the first of the comma-separated image URLs. The
 * launcher icon is shown when that URL cannot be read. The price is shown as given, without the
 * two-decimal formatting that AdvanceGoodsAdapter applies.
 */
package com.bratezo.yilingdoctor.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.info.GoodsInfo;

import java.util.List;

public class AdvanceRecordGoodsAdapter extends BaseAdapter {

    private static final String TAG = "AdvanceRecordGoodsAdapter";

    private Context mContext;

    private List<GoodsInfo> mList;

    public AdvanceRecordGoodsAdapter(Context context, List<GoodsInfo> list) {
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
        // The inflater is looked up on every call from the stored context; only a new row actually
        // inflates a layout.
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        ViewHolder mHolder = null;
        if (v == null) {
            mHolder = new ViewHolder();
            v = mInflater.inflate(R.layout.item_advancerecordgoods, null);
            mHolder.initView(v);
            v.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) v.getTag();
        }
        GoodsInfo mInfo = mList.get(position);
        // Concatenating with "" keeps setText given a String even when the name is null, which
        // then shows as "null".
        mHolder.mText_name.setText("" + mInfo.getGoodsName());
        // The price is placed into the text as it comes from GoodsInfo, with no rounding or
        // parsing.
        mHolder.mText_price.setText("实付金额： ￥" + mInfo.getGoodsPrice());
        mHolder.mText_number.setText("数量：" + mInfo.getGoodsNum());
        // If getGoodsUrl() is null, split throws, and the catch shows the launcher icon so the row
        // still renders.
        try {
            ImageLoader.getInstance()
                    .displayImage(mInfo.getGoodsUrl().split(",")[0], mHolder.mImg);
        } catch (Exception e) {
            DebugLog.e(TAG, "getView()", e);
            mHolder.mImg.setImageBitmap(MyApplication.getInstance()
                    .readBitmap(R.drawable.ic_launcher));
        }
        return v;
    }

    class ViewHolder {
        private ImageView mImg;

        private TextView mText_name;

        private TextView mText_price;

        private TextView mText_number;

        /**
         * Runs once per inflated row; recycled rows reach these views through the holder in the
         * view tag.
         */
        private void initView(View v) {
            mImg = (ImageView) v.findViewById(R.id.img_item);
            mText_name = (TextView) v.findViewById(R.id.name_item);
            mText_price = (TextView) v.findViewById(R.id.price_item);
            mText_number = (TextView) v.findViewById(R.id.number_item);
        }
    }
}

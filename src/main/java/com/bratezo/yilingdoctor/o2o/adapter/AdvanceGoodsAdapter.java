/*
 * Binds one order's goods to rows. Each row shows the first image URL, the name, the quantity, a
 * line total of quantity times unit price and a check icon. When the check icon is tapped, the
 * adapter reports the item's grade position and row index to OnCheckClickLister. It never changes
 * isSelect itself, so the icon changes only after the caller updates the items and the list is
 * rebound.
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

import java.text.DecimalFormat;
import java.util.List;

public class AdvanceGoodsAdapter extends BaseAdapter {

    private static final String TAG = "AdvanceGoodsAdapter";

    /**
     * Always shows at least one integer digit and exactly two decimals, rounded half-even by
     * default; 37.5 becomes "37.50" and 0 becomes "0.00".
     */
    DecimalFormat format = new DecimalFormat("######0.00");

    private List<GoodsInfo> mGoodsInfos;

    private LayoutInflater mLayoutInflater;

    /**
     * Called without a null check on each tap, so it must be non-null whenever the check icon can
     * be clicked.
     */
    private OnCheckClickLister mCheckClickLister;

    private Context mContext;

    public AdvanceGoodsAdapter(Context context, List<GoodsInfo> mGoodsInfos,
            OnCheckClickLister mLister) {
        this.mContext = context;
        this.mGoodsInfos = mGoodsInfos;
        this.mCheckClickLister = mLister;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mGoodsInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mGoodsInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (v == null) {
            v = mLayoutInflater.inflate(R.layout.item_advancegoods, null);
            mHolder = new ViewHolder();
            mHolder.initView(v);
            v.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) v.getTag();
        }
        GoodsInfo mGoodsInfo = mGoodsInfos.get(position);
        // Only the first of the comma-separated URLs is shown. If getGoodsUrl() is null, split
        // throws, and the launcher icon is shown instead.
        try {
            ImageLoader.getInstance()
                    .displayImage(mGoodsInfo.getGoodsUrl().split(",")[0], mHolder.mImg_img);
        } catch (Exception e) {
            DebugLog.e(TAG, "getView()", e);
            mHolder.mImg_img.setImageBitmap(MyApplication.getInstance()
                    .readBitmap(R.drawable.ic_launcher));
        }
        mHolder.mText_name.setText(mGoodsInfo.getGoodsName());
        mHolder.mText_num.setText("数量:" + mGoodsInfo.getGoodsNum());
        // p stays 0.00 when the price is null or cannot be parsed, so such a row shows "￥0.00"
        // instead of failing.
        double p = 0.00;
        try {
            int num = mGoodsInfo.getGoodsNum();
            double price = Double.parseDouble(mGoodsInfo.getGoodsPrice());
            // Example: quantity 2 and price "19.9" give 39.8, shown as "￥39.80".
            p = num * price;
        } catch (Exception e) {
            DebugLog.e(TAG, "getView()", e);
        }
        mHolder.mText_price.setText("￥" + format.format(p));
        // The icon is set from isSelect on every bind, so a recycled row does not keep the
        // previous item's check state.
        if (mGoodsInfo.isSelect()) {
            mHolder.mBtn_check.setImageBitmap(MyApplication.getInstance()
                    .readBitmap(R.drawable.invoiceselectbg));
        } else {
            mHolder.mBtn_check.setImageBitmap(MyApplication.getInstance()
                    .readBitmap(R.drawable.noinvoicebgx));
        }
        // The tag carries the item's getGradePosition(), not the row position. The click passes
        // that value as gradePosition and this row's position as childPosition.
        final int gradePosition = mGoodsInfo.getGradePosition();
        mHolder.mBtn_check.setTag(gradePosition);
        // position is captured per bind, while gradePosition is read back from the view tag when
        // the icon is clicked.
        mHolder.mBtn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckClickLister.onCheckClick((Integer) v.getTag(), position);
            }
        });
        return v;
    }

    /**
     * gradePosition is the goods item's getGradePosition(), and childPosition is its row index within this
     * adapter.
     */
    public interface OnCheckClickLister {
        void onCheckClick(int gradePosition, int childPosition);
    }

    /**
     * Caches the five row views so they are looked up only when a row is first inflated.
     */
    class ViewHolder {
        private TextView mText_name;

        private TextView mText_price;

        private TextView mText_num;

        private ImageView mImg_img;

        private ImageView mBtn_check;

        public void initView(View v) {
            mText_name = (TextView) v.findViewById(R.id.name_item);
            mText_price = (TextView) v.findViewById(R.id.price_item);
            mText_num = (TextView) v.findViewById(R.id.number_item);
            mImg_img = (ImageView) v.findViewById(R.id.img_item);
            mBtn_check = (ImageView) v.findViewById(R.id.check_item);
        }
    }
}

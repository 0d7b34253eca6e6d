/*
 * Lists orders as outer rows. Each row shows the order code and a NoScrollListView of that order's
 * goods. The check-click listener passed to the constructor goes unchanged to every nested
 * AdvanceGoodsAdapter, so goods checks in every order reach the same caller. notify swaps in a new
 * order list and redraws.
 */
package com.bratezo.yilingdoctor.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.o2o.info.AdvanceInfo;
import com.bratezo.yilingdoctor.view.NoScrollListView;

import java.util.List;

public class AdvanceAdapter extends BaseAdapter {

    private int is = 1;

    private final String nums = "";

    private Context mContext;

    private List<AdvanceInfo> mAdvanceInfos;

    private LayoutInflater mLayoutInflater;

    /**
     * Holds only the child adapter of the most recently bound row; each getView overwrites it.
     */
    private AdvanceGoodsAdapter mAdvanceGoodsAdapter;

    public AdvanceAdapter(Context context, List<AdvanceInfo> mAdvanceInfos,
            AdvanceGoodsAdapter.OnCheckClickLister mLister, int is) {
        mContext = context;
        this.mAdvanceInfos = mAdvanceInfos;
        mLayoutInflater = LayoutInflater.from(context);
        mCheckClickLister = mLister;
    }

    /**
     * Replaces the list reference rather than copying it, then notifyDataSetChanged makes every
     * visible row rebind against the new list.
     */
    public void notify(List<AdvanceInfo> list) {
        this.mAdvanceInfos = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAdvanceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdvanceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Set once in the constructor and shared by every nested goods adapter this one creates.
     */
    private AdvanceGoodsAdapter.OnCheckClickLister mCheckClickLister;

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder mHolder = null;
        // A new row gets a ViewHolder that caches its views; a recycled row reuses the holder from
        // its tag.
        if (v == null) {
            mHolder = new ViewHolder();
            v = mLayoutInflater.inflate(R.layout.item_advance, null);
            mHolder.initView(v);
            v.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) v.getTag();
        }
        AdvanceInfo mAdvanceInfo = mAdvanceInfos.get(position);
        mHolder.mText_orderCode.setText("订单号：" + mAdvanceInfo.getOrderCode());
        // A single line keeps long order codes from wrapping and changing the row height.
        mHolder.mText_orderCode.setSingleLine(true);
        // A fresh child adapter is built on each bind, because a recycled row may now show a
        // different order's goods.
        mAdvanceGoodsAdapter = new AdvanceGoodsAdapter(mContext, mAdvanceInfo.getOrderList(), mCheckClickLister);
        mHolder.mLv_item.setAdapter(mAdvanceGoodsAdapter);
        return v;
    }

    class ViewHolder {
        private TextView mText_orderCode;

        private NoScrollListView mLv_item;

        public void initView(View v) {
            mText_orderCode = (TextView) v.findViewById(R.id.orderCode_item);
            mLv_item = (NoScrollListView) v.findViewById(R.id.lv_item);
        }
    }
}

/*
 * Feeds a list of goods to a list view, showing each item's first image, its name, its price
 * prefixed with ￥ and its quantity prefixed with x. Every method reads the list given to the
 * constructor directly, and rows are recycled through a ViewHolder kept in the view tag.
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
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.info.GoodsInfo;

import java.util.List;

public class DetailAdvanceRecordAdapter extends BaseAdapter {
    private static final String TAG = "DetailAdvanceRecordAdapter";
    private Context context;
    private List<GoodsInfo> list;
    private int is = 1;
    private LayoutInflater inflater;

    public DetailAdvanceRecordAdapter(Context context, List<GoodsInfo> list) {
        super();
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        ViewHolder holder;

        // Only new rows inflate the layout and resolve child views; recycled ones reuse the tagged
        // holder.
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_detailadvancerecord, null);
            holder.image = (ImageView) v
                    .findViewById(R.id.img_item);
            holder.name = (TextView) v.findViewById(R.id.name_item);
            holder.num = (TextView) v.findViewById(R.id.number_item);
            holder.price = (TextView) v
                    .findViewById(R.id.price_item);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The goods URL field may hold several comma-separated addresses, and only the first is
        // shown, e.g. "a.jpg,b.jpg" loads a.jpg.
        try {
            ImageLoader.getInstance().displayImage(
                    list.get(position).getGoodsUrl().split(",")[0],
                    holder.image);
        } catch (Exception e) {
            // A null URL or similar failure lands here. Cancelling any pending load and clearing
            // the drawable stops a recycled row from showing the previous item's picture.
            DebugLog.e(TAG, "getView()", e);
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageDrawable(null);
        }

        holder.name.setText(list.get(position).getGoodsName());
        holder.price.setText("￥" + list.get(position).getGoodsPrice());
        // Price and quantity are concatenated as given, so e.g. 9.9 and 2 display as ￥9.9 and x2.
        holder.num.setText("x" + list.get(position).getGoodsNum());

        return v;
    }

    class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView price;
        private TextView num;
    }
}

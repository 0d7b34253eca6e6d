/*
 * Supplies a grid of goods cards, each with a square cropped image, a name, a price formatted to
 * two decimals and a time in minutes. getView reads from the list passed in the constructor. New
 * cells build a ViewHolder whose initView resolves the children and sizes the image to half the
 * screen width minus a margin. Recycled cells reuse that holder from the view tag.
 */
package com.bratezo.yilingdoctor.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.o2o.info.TypeGoodsInfo;
import com.bratezo.yilingdoctor.view.RoundImageView;

import java.text.DecimalFormat;
import java.util.List;

public class MyGoodsGridAdapter extends BaseAdapter {

    private List<TypeGoodsInfo> mInfos;
    private Context mContext;
    private LayoutInflater mInflater;

    public MyGoodsGridAdapter(List<TypeGoodsInfo> mInfos, Context mContext) {
        super();
        this.mInfos = mInfos;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;

        // Sizing happens only on inflation, so recycled cells keep the square size already
        // computed.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater
                    .inflate(R.layout.item_goods_grid, null);
            mHolder.initView(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        String goodsImg = mInfos.get(position).getGoodsImage();
        String goodsName = mInfos.get(position).getGoodsName();
        double price = mInfos.get(position).getPreferentialPrice();
        String time = mInfos.get(position).getServerTime();

        // Only the first of several comma-separated image addresses is loaded. A null or empty
        // value falls back to the launcher icon, read through MyApplication.
        if (goodsImg != null && !"".equals(goodsImg)) {
            String[] ary = goodsImg.split(",");
            ImageLoader.getInstance().displayImage(
                    ary[0], mHolder.image);
        } else {
            mHolder.image
                    .setImageBitmap(MyApplication.getInstance().readBitmap(
                            R.drawable.ic_launcher));
        }

        mHolder.name.setText(goodsName);
        // Always gives two decimals and at least one integer digit, e.g. 12.5 becomes ￥12.50 and
        // 0.3 becomes ￥0.30.
        DecimalFormat format = new DecimalFormat("######0.00");
        mHolder.price.setText("￥" + format.format(price));
        // The server time is shown with the minutes unit appended, so "30" reads 30分钟.
        mHolder.time.setText(time + "分钟");

        return convertView;
    }

    class ViewHolder {
        private RoundImageView image;
        private TextView name;
        private TextView price;
        private TextView time;

        private void initView(View view) {
            image = (RoundImageView) view
                    .findViewById(R.id.image_item);
            initParams(image);
            // CENTER_CROP fills the forced square without distortion, cropping images whose aspect
            // ratio differs.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            name = (TextView) view.findViewById(R.id.name_item);
            price = (TextView) view.findViewById(R.id.price_item);
            time = (TextView) view.findViewById(R.id.time_item);
        }

        /**
         * Sets width and height to the same value, (screen width − 25 × density) / 2, truncated to
         * int. For example, a 1080 px screen at density 3 gives (1080 − 75) / 2 = 502 px. The cast
         * requires the image's parent in item_goods_grid to be a LinearLayout.
         */
        private void initParams(View view) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = (int) ((MyApplication.getInstance().getScreenWidth() - 25
                    * MyApplication.getInstance().getDesity()) / 2f);
            params.height = (int) ((MyApplication.getInstance().getScreenWidth() - 25
                    * MyApplication.getInstance().getDesity()) / 2f);
            view.setLayoutParams(params);
        }
    }
}

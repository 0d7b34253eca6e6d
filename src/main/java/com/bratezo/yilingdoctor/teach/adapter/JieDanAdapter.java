/*
 * Supplies list rows for the goods in a reservation, one GoodsList item per row showing its image,
 * name, price and quantity. Rows are recycled through a ViewHolder kept in the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.bratezo.yilingdoctor.teach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.huodong.MyBaseAapter;
import com.bratezo.yilingdoctor.teach.info.GoodsList;

import java.util.List;

/**
 * 接单界面：预约的商品（图片、名称、金额、数量）
 */
public class JieDanAdapter extends MyBaseAapter<GoodsList> {
    /**
     * The same list object given to the base class; getView reads positions from it, so changes to
     * that list show on the next bind.
     */
    private List<GoodsList> list;

    public JieDanAdapter(Context context, List<GoodsList> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Uses the inflater inherited from MyBaseAapter; no parent is passed, so the root
            // layout params in item_service_shop are not applied.
            convertView = inflater.inflate(R.layout.item_service_shop, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.service_jiedan_shop_image);
            viewHolder.name = (TextView) convertView.findViewById(R.id.service_jiedan_shop_name);
            viewHolder.money = (TextView) convertView.findViewById(R.id.service_jiedan_shop_money);
            viewHolder.num = (TextView) convertView.findViewById(R.id.service_jiedan_shop_sum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, because a recycled row still shows the previous
        // item's values.
        GoodsList goods = list.get(position);
        viewHolder.name.setText(goods.getGoodsName());
        viewHolder.money.setText(goods.getGoodPrice());
        viewHolder.num.setText(goods.getGoodsNum());
        // Loads the image into the reused ImageView from the URL taken straight from the item.
        ImageLoader.getInstance().displayImage(goods.getGoodImage(), viewHolder.imageView);
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView money;
        TextView num;
    }
}

/*
 * Binds a list of Xiangqing entries into rows of the item_service_shop layout, showing goods name,
 * price, reservation count and an image for each position; rows are recycled through a ViewHolder
 * kept in each view's tag.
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
import com.bratezo.yilingdoctor.teach.info.Xiangqing;

import java.util.List;

public class MyYuyueXqAdapter extends MyBaseAapter<Xiangqing> {
    private Context context;
    private List<Xiangqing> list;

    public MyYuyueXqAdapter(Context context, List<Xiangqing> list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a brand-new row is inflated and has its children looked up; a recycled row already
        // carries its holder in its tag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_service_shop, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.service_jiedan_shop_image);
            viewHolder.name = (TextView) convertView.findViewById(R.id.service_jiedan_shop_name);
            viewHolder.money = (TextView) convertView.findViewById(R.id.service_jiedan_shop_money);
            viewHolder.num = (TextView) convertView.findViewById(R.id.service_jiedan_shop_sum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(list.get(position).getGoodsName());
        viewHolder.money.setText(list.get(position).getGoodsPrice());
        viewHolder.num.setText(list.get(position).getReservationNum());
        String imgUrl = list.get(position).getGoodsUrl();
        // When the URL field holds several comma-separated URLs, only the first is loaded, e.g.
        // "a.jpg,b.jpg" loads "a.jpg"; a null URL is handed to ImageLoader unchanged.
        if(imgUrl!=null&& imgUrl.contains(","))
                imgUrl = imgUrl.split(",")[0];
        ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageView);
        return convertView;
    }

    /**
     * Caches the four child views of one row so that binding on reuse skips the lookups.
     */
    class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView money;
        TextView num;

    }

}

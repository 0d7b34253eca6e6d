/*
 * Binds each goods item of an order to a row with its first image, name, quantity and goPrice at
 * two decimals.
 */
package com.bratezo.yilingdoctor.o2o.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.huodong.MyBaseAapter;
import com.bratezo.yilingdoctor.o2o.info.TypeGoodsInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 订单里的商品：图片（第一张）、名称、数量、单价。
 */
public class PaylistAdapter extends MyBaseAapter<TypeGoodsInfo> {

	private DecimalFormat format = new DecimalFormat("######0.00");

	public PaylistAdapter(Context context, List<TypeGoodsInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// Rows are recycled without a holder, so views are looked up on each bind.
			v = inflater.inflate(R.layout.item_detailadvancerecord, null);
		}
		// The row shows goPrice, not goodsPrice; 8 shows as "￥8.00".
		TypeGoodsInfo info = getItem(position);
		String image = info.getGoodsImage();
		// Only the first comma-separated URL is used, so "a.jpg,b.jpg" loads "a.jpg". A null value
		// goes to the loader unchanged.
		if (image != null) {
			image = image.split(",")[0];
		}
		ImageLoader.getInstance().displayImage(image, (ImageView) v.findViewById(R.id.img_item));
		((TextView) v.findViewById(R.id.name_item)).setText(info.getGoodsName());
		((TextView) v.findViewById(R.id.number_item)).setText("数量:" + info.getGoodsNum());
		((TextView) v.findViewById(R.id.price_item)).setText("￥" + format.format(info.getGoPrice()));
		return v;
	}
}

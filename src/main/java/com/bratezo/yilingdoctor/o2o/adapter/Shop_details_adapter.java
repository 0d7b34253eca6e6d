/*
 * Reuses MyGoodsGridAdapter unchanged and only flips the constructor argument order to (context,
 * list).
 */
package com.bratezo.yilingdoctor.o2o.adapter;

import android.content.Context;

import com.bratezo.yilingdoctor.o2o.info.TypeGoodsInfo;

import java.util.List;

/**
 * 商品列表（列表模式）的适配器：行与网格模式相同（图片、名称、价格、服务时长）。
 */
public class Shop_details_adapter extends MyGoodsGridAdapter {

	public Shop_details_adapter(Context context, List<TypeGoodsInfo> list) {
		super(list, context);
	}
}

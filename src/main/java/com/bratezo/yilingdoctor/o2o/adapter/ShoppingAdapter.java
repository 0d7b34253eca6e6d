/*
 * Binds cart rows: a selection icon from isSelect, the first image, the name, goodsPrice at two
 * decimals and the quantity. Taps on the icon and on the plus and minus buttons go to the page's
 * callbacks with the row position. The adapter never changes the data itself, so a change shows
 * only after the callback's owner updates the item and refreshes the list.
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
 * 购物车的行：勾选、图片、名称、单价、数量和加减按钮。勾选与加减交给页面处理。
 */
public class ShoppingAdapter extends MyBaseAapter<TypeGoodsInfo> {

	/** 加减数量，type 为 "add" 加一，其它减一 */
	public interface NumClickLister {
		/**
		 * This adapter sends type as "add" or "jian".
		 */
		void click(String type, int position);
	}

	/** 勾选或取消勾选一行 */
	public interface checkClickLister {
		void click(int position);
	}

	private NumClickLister numClick;
	private checkClickLister checkClick;
	/**
	 * Two fixed decimals, so 3 shows as "3.00".
	 */
	private DecimalFormat format = new DecimalFormat("######0.00");

	public ShoppingAdapter(Context context, List<TypeGoodsInfo> list, NumClickLister numClick,
			checkClickLister checkClick) {
		super(context, list);
		this.numClick = numClick;
		this.checkClick = checkClick;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			v = inflater.inflate(R.layout.item_shopping, null);
		}
		TypeGoodsInfo info = getItem(position);
		ImageView select = (ImageView) v.findViewById(R.id.shop_is_select);
		// The icon is set on every bind, so a recycled row does not keep the previous item's
		// state.
		select.setBackgroundResource(info.isSelect() ? R.drawable.invoiceselectbg : R.drawable.noinvoicebgx);
		String image = info.getGoodsImage();
		// Only the first comma-separated URL is used; a null value is passed on as is.
		if (image != null) {
			image = image.split(",")[0];
		}
		ImageLoader.getInstance().displayImage(image, (ImageView) v.findViewById(R.id.shop_image));
		((TextView) v.findViewById(R.id.shop_name)).setText(info.getGoodsName());
		((TextView) v.findViewById(R.id.shop_price)).setText("￥" + format.format(info.getGoodsPrice()));
		((TextView) v.findViewById(R.id.shop_num)).setText(String.valueOf(info.getGoodsNum()));
		// Listeners are set again on each bind, so the captured position matches the row now
		// shown.
		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				checkClick.click(position);
			}
		});
		v.findViewById(R.id.shop_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				numClick.click("add", position);
			}
		});
		v.findViewById(R.id.shop_decrease).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// "jian" is not "add", so it takes the minus-one path.
				numClick.click("jian", position);
			}
		});
		return v;
	}
}

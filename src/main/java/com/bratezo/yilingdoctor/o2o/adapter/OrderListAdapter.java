/*
 * Builds each order row from the order's goods list. It sums price times quantity and the
 * quantities, and joins the names with commas. It shows the first item's first image and name.
 * Then it maps the order status, and gift orders, to a label and to which of the two buttons
 * appear. Both buttons pass the status, which may be remapped, the row position and the computed
 * total to the page's callbacks.
 */
package com.bratezo.yilingdoctor.o2o.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.huodong.MyBaseAapter;
import com.bratezo.yilingdoctor.o2o.info.TheOrderInfo;
import com.bratezo.yilingdoctor.o2o.info.TypeGoodsInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 订单列表的行：订单号、状态、第一件商品、合计，以及按状态显示的两个按钮。
 * 左边按钮（取消 / 退款 / 查看详情 / 赠送好友）回调 orderTuiClick，去支付回调 orderClick。
 */
public class OrderListAdapter extends MyBaseAapter<TheOrderInfo> {

	/** 去支付 */
	public interface orderClick {
		/**
		 * status may be the remapped value, zongjia is the total computed from the goods, and name
		 * holds the comma-joined goods names.
		 */
		void onzhifuClick(int status, int pos, double zongjia, String name);
	}

	/** 取消订单、申请退款、退款失败详情、赠送好友 */
	public interface orderTuiClick {
		/**
		 * shifukuan receives the same computed total, and orderId is the order's id.
		 */
		void oncelClick(int status, int pos, double shifukuan, int orderId);
	}

	private orderClick zhifuClick;
	private orderTuiClick tuiClick;
	/**
	 * Two fixed decimals and at least one integer digit: 12.5 becomes "12.50".
	 */
	private DecimalFormat format = new DecimalFormat("######0.00");

	public OrderListAdapter(Context context, List<TheOrderInfo> list, orderClick zhifuClick,
			orderTuiClick tuiClick) {
		super(context, list);
		this.zhifuClick = zhifuClick;
		this.tuiClick = tuiClick;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// No ViewHolder, so views are looked up again on every bind.
		if (v == null) {
			v = inflater.inflate(R.layout.item_order, null);
		}
		final TheOrderInfo info = getItem(position);
		// The total comes from the goods, not from a stored amount. Example: 2 × 30.0 plus 1 ×
		// 15.5 gives total 75.5, count 3 and names "A,B".
		double total = 0;
		int count = 0;
		String names = "";
		List<TypeGoodsInfo> goods = info.getOrderGoodsList();
		if (goods != null) {
			for (TypeGoodsInfo g : goods) {
				total += g.getGoodsPrice() * g.getGoodsNum();
				count += g.getGoodsNum();
				// A comma is added only between names, never before the first.
				names = names + (names.length() > 0 ? "," : "") + g.getGoodsName();
			}
		}
		ImageView image = (ImageView) v.findViewById(R.id.order2_image);
		TextView title = (TextView) v.findViewById(R.id.order2_title);
		// Only the first item is shown. Its image string may hold several comma-separated URLs,
		// and only the first is loaded.
		if (goods != null && goods.size() > 0) {
			String img = goods.get(0).getGoodsImage();
			ImageLoader.getInstance().displayImage(img == null ? null : img.split(",")[0], image);
			title.setText(goods.get(0).getGoodsName());
		}
		((TextView) v.findViewById(R.id.order2_num)).setText("共" + count + "件");
		((TextView) v.findViewById(R.id.order_code)).setText("订单号：" + info.getOrderCode());
		((TextView) v.findViewById(R.id.ordergoods_price)).setText("合计:￥" + format.format(total));

		int status = info.getOrderStatus();
		// A gift order has activityType "3" and status 2 or 6; it takes precedence over the normal
		// status labels.
		boolean gift = "3".equals(info.getActivityType()) && (status == 2 || status == 6);
		String text = "";
		String cancel = null;
		boolean pay = false;
		// Status 7 marks an unsent gift for the cancel callback. A status outside 1 to 6 leaves an
		// empty label and hides both buttons.
		if (gift) {
			text = "3".equals(info.getGiveStatus()) ? "已赠送" : "已付款";
			if (!"3".equals(info.getGiveStatus())) {
				cancel = "赠送好友";
				status = 7;
			}
		} else if (status == 1) {
			text = "待付款";
			cancel = "取消订单";
			pay = true;
		} else if (status == 2) {
			text = "已付款";
			// A refund is offered only while giveStatus is null, empty or "1".
			if (TextUtils.isEmpty(info.getGiveStatus()) || "1".equals(info.getGiveStatus())) {
				cancel = "申请退款";
			}
		} else if (status == 3) {
			text = "已关闭";
		} else if (status == 4) {
			text = "已完成";
		} else if (status == 5) {
			text = "已取消";
		} else if (status == 6) {
			text = "退款失败";
			cancel = "查看详情";
		}
		((TextView) v.findViewById(R.id.order_status)).setText(text);

		// Final copies for the anonymous listeners; sta holds the possibly remapped status.
		final int sta = status;
		final double zongjia = total;
		final String name = names;
		TextView btnCancel = (TextView) v.findViewById(R.id.order_cancel);
		// The button is hidden when there is no label, but its listener is still set.
		btnCancel.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
		btnCancel.setText(cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tuiClick.oncelClick(sta, position, zongjia, info.getId());
			}
		});
		TextView btnPay = (TextView) v.findViewById(R.id.order_zhifu);
		// Pay is shown only for status 1 (awaiting payment).
		btnPay.setVisibility(pay ? View.VISIBLE : View.GONE);
		btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				zhifuClick.onzhifuClick(sta, position, zongjia, name);
			}
		});
		return v;
	}
}

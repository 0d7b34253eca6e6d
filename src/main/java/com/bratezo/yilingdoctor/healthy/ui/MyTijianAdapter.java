/*
 * Turns a list of TijianWenjuanInfo entries into rows of item_mytijian, each showing the entry's
 * number and a status label. Rows are recycled through a ViewHolder stored as the view's tag.
 * Every field is set again on each bind, so a reused row carries no stale color or text.
 */
package com.bratezo.yilingdoctor.healthy.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.beauty.info.TijianWenjuanInfo;

import java.util.List;

public class MyTijianAdapter extends BaseAdapter {
	/** 上下文环境 */
	private Context context;
	/** 列表数据 */
	private List<TijianWenjuanInfo> list;

	/**
	 * The list is kept by reference, so later changes to it show after notifyDataSetChanged.
	 */
	public MyTijianAdapter(Context context, List<TijianWenjuanInfo> list) {
		this.context = context;
		this.list = list;
	}

	/** 获取列表长度 */
	public int getCount() {
		return list.size();
	}

	/** 获取列表元素 */
	public Object getItem(int position) {
		return list.get(position);
	}

	/** 获取元素的位置 */
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay fixed when the list changes.
		return position;
	}

	/** 项视图绘制 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mytijian, parent, false);
			holder.num = (TextView) convertView.findViewById(R.id.name_item);
			holder.state = (TextView) convertView
					.findViewById(R.id.status_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.num.setText(list.get(position).getWenjuanNum());
		// Read status "1" greys the number (#C5C4C9); anything else, including null, shows it
		// black.
		if (!"1".equals(list.get(position).getReadStatus())) {
			holder.num.setTextColor(Color.parseColor("#000000"));
		} else {
			holder.num.setTextColor(Color.parseColor("#C5C4C9"));
		}
		holder.state.setTextColor(Color.parseColor("#C5C4C9"));
		// Check status "0", "1" and "2" map to 未填写, 未审核 and 退回; any other value, including null,
		// falls through to 审核通过.
		if ("0".equals(list.get(position).getCheckStatus())) {
			holder.state
					.setText(TijianWenjuanInfo.TijianWenjuanType.未填写
							.toString());
		} else if ("1".equals(list.get(position).getCheckStatus())) {
			holder.state
					.setText(TijianWenjuanInfo.TijianWenjuanType.未审核
							.toString());
		} else if ("2".equals(list.get(position).getCheckStatus())) {
			holder.state
					.setText(TijianWenjuanInfo.TijianWenjuanType.退回
							.toString());
		} else {
			holder.state
					.setText(TijianWenjuanInfo.TijianWenjuanType.审核通过
							.toString());
		}
		return convertView;
	}

	class ViewHolder {
		TextView num;
		TextView state;
	}
}

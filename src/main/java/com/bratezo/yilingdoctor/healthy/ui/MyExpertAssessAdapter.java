package com.bratezo.yilingdoctor.healthy.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.healthy.info.ExpertAssessInfo;

import java.util.List;

/**
 * 专家评估报告列表：每项显示评估日期和记录名称
 */
public class MyExpertAssessAdapter extends BaseAdapter {
	/** 上下文环境 */
	private Context context;
	/** 列表数据 */
	private List<ExpertAssessInfo> list;

	public MyExpertAssessAdapter(List<ExpertAssessInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_expertassess, parent, false);
			holder.date = (TextView) convertView
					.findViewById(R.id.date_item_expertassess);
			holder.name = (TextView) convertView
					.findViewById(R.id.name_item_expertassess);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExpertAssessInfo info = list.get(position);
		String date = info.getCreateDate();
		holder.date.setText(date == null ? "" : date.split(" ")[0]);
		holder.name.setText(info.getRecordName());
		return convertView;
	}

	class ViewHolder {
		TextView date;
		TextView name;
	}
}

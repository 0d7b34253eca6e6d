/*
 * ItemAdapter over ExpertAssessInfo rows: getView inflates item_expertassess only for new rows,
 * caches the two TextViews in a ViewHolder stored as the row's tag, then fills in the day and
 * record name.
 */
package com.bratezo.yilingdoctor.healthy.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.framework.ui.adapter.ItemAdapter;
import com.bratezo.yilingdoctor.healthy.info.ExpertAssessInfo;

import java.util.List;

/**
 * 专家评估报告列表：每项显示评估日期和记录名称
 */
public class MyExpertAssessAdapter extends ItemAdapter<ExpertAssessInfo> {
	/** 上下文环境 */
	private Context context;

	public MyExpertAssessAdapter(List<ExpertAssessInfo> list, Context context) {
		super(list);
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched with findViewById; a recycled convertView brings
		// its ViewHolder back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false applies the parent's layout params without
			// adding the row, which the list does itself.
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
		ExpertAssessInfo info = getItem(position);
		String date = info.getCreateDate();
		// Keeps the text before the first space, so "yyyy-MM-dd HH:mm:ss" shows only the day; a
		// null date shows empty, and text without a space is shown whole.
		holder.date.setText(date == null ? "" : date.split(" ")[0]);
		holder.name.setText(info.getRecordName());
		return convertView;
	}

	class ViewHolder {
		TextView date;
		TextView name;
	}
}

/*
 * ItemAdapter over ExpertFileInfo rows: getView inflates item_expertfile only for new rows, caches
 * avatar, name and title views in a ViewHolder tag, then loads the small avatar through
 * ImageLoader and sets the two texts.
 */
package com.bratezo.yilingdoctor.healthy.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.framework.ui.adapter.ItemAdapter;
import com.bratezo.yilingdoctor.healthy.info.ExpertFileInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专家档案列表：每项显示头像、姓名和职称
 */
public class MyExpertFileAdapter extends ItemAdapter<ExpertFileInfo> {
	/** 上下文环境 */
	private Context context;

	public MyExpertFileAdapter(List<ExpertFileInfo> list, Context context) {
		super(list);
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled convertView already carries its ViewHolder, so inflation and the three
		// findViewById lookups happen once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_expertfile, parent, false);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.icon_item_expertfile);
			holder.name = (TextView) convertView
					.findViewById(R.id.name_item_expertfile);
			holder.title = (TextView) convertView
					.findViewById(R.id.title_item_expertfile);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExpertFileInfo info = getItem(position);
		// ImageLoader loads asynchronously into the recycled ImageView; giving it the holder's
		// view on each bind lets the newest request for that view win over an older one.
		ImageLoader.getInstance().displayImage(info.getSmallUrl(), holder.icon);
		holder.name.setText(info.getName());
		holder.title.setText(info.getTitle());
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView title;
	}
}

package com.bratezo.yilingdoctor.mychat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;

import java.util.List;

/**
 * 消息界面Adapter
 *
 */
public class MyXiaoxiAdapter extends BaseAdapter {
	private List<TongxunluInfo> list;//对话人列表
	private LayoutInflater inflater;
	public Context context;
	public MyXiaoxiAdapter(List<TongxunluInfo> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.context=context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TongxunluInfo info=list.get(position);
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder=new ViewHolder();
			convertView = inflater.inflate(R.layout.item_xiaoxi, null);
			mHolder.icon_item = (ImageView) convertView.findViewById(R.id.icon_item);
			mHolder.name_item = (TextView) convertView.findViewById(R.id.name_item);
			mHolder.message_item = (TextView) convertView.findViewById(R.id.message_item);
			mHolder.badgeView = new BadgeView(context);
			mHolder.badgeView.setTargetView(mHolder.icon_item);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}

		mHolder.name_item.setText(info.getEnglish_name());
		mHolder.message_item.setSingleLine();
		mHolder.message_item.setText(info.getLastContent());

		int num = info.getNoReadNum();
		mHolder.badgeView.setBadgeCount(num);
		ImageLoader.getInstance().displayImage(list.get(position).getHeadImage(), mHolder.icon_item);
		return convertView;
	}

	public static class ViewHolder {
		ImageView icon_item;
		TextView name_item;
		TextView message_item;
		BadgeView badgeView;
	}
}

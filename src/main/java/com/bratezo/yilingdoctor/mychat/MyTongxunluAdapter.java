package com.bratezo.yilingdoctor.mychat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;

import java.util.List;

/**
 * 通讯录界面Adapter
 *
 */
public class MyTongxunluAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<TongxunluInfo> list;//通讯录列表
	private List<String> tags;//标签
	
	public MyTongxunluAdapter(Context context,List<String> tags, List<TongxunluInfo> list) {
	this.tags=tags;
	this.list=list;
	inflater = LayoutInflater.from(context);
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
		View view;
		TongxunluInfo info=list.get(position);
		if (tags.contains(info.getEnglish_name())) {
			view = inflater.inflate(R.layout.item_tongxunlutap, null);
			TextView tap=(TextView) view.findViewById(R.id.tap);
			tap.setText(list.get(position).getEnglish_name());
		}else{
			view = inflater.inflate(R.layout.item_tongxunlu, null);
			TextView name=(TextView) view.findViewById(R.id.name_item);
			ImageView imageView=(ImageView) view.findViewById(R.id.icon_item);
			if ("我的店家".equals(info.getType())) {
				name.setText(info.getUserName()+"("+info.getEnglish_name()+")");
			}else{
				name.setText(info.getEnglish_name());
			}
			ImageLoader.getInstance().displayImage(info.getHeadImage(), imageView);
		}
	return view;
	}
	@Override
	public boolean isEnabled(int position) {
	if (tags.contains(list.get(position).getEnglish_name())) {
		return false;
	}
	return super.isEnabled(position);
	}

}

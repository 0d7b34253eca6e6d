/*
 * Row adapter for the activity list: each row shows the activity name, hidden when empty, and an
 * image loaded from picway by ImageLoader. It hands the list to MyBaseAapter and keeps its own
 * reference to the same instance, which HuodongActivity refills.
 */
package com.bratezo.yilingdoctor.huodong;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.framework.util.DebugLog;

import java.util.List;

public class MyHuodongAdapter extends MyBaseAapter<HuodongInfo> {
	private List<HuodongInfo> list;
	private Context context;
	
	public MyHuodongAdapter(Context context, List<HuodongInfo> list) {
		super(context, list);
		this.list = list;
		this.context = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// inflater is inherited from MyBaseAapter.
			convertView = inflater.inflate(R.layout.activity_listview_item, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.avtivity_listview_item_image);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.activity_listview_item_text);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is logged, and the view is returned in whatever state it
		// reached.
		try {
			String txt = list.get(position).getActivityname();
			// Visibility is set in both branches because a recycled view may still have the text
			// hidden from an earlier row.
			if(txt==null||txt.equals("")){
				viewHolder.textView.setVisibility(View.GONE);
			}else{
				viewHolder.textView.setText(txt);
				viewHolder.textView.setVisibility(View.VISIBLE);
			}
			ImageLoader.getInstance().displayImage(list.get(position).getPicway(), viewHolder.imageView);
		} catch (Exception e) {
			DebugLog.e("MyHuodongAdapter", "getView()", e);
		}
		
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
}

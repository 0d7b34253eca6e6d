/*
 * A list adapter for SortModels that are already sorted by letter. Each row shows the name, plus a
 * letter header only on the first row of its letter group, found by a linear scan in
 * getPositionForSection.
 */
package com.bratezo.yilingdoctor.view.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.framework.ui.adapter.ItemAdapter;

import java.util.List;

/**
 * 按首字母分组的列表，每组第一项上方显示该字母
 */
public class SortAdapter extends ItemAdapter<SortModel> {
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		super(list);
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sortlistview, null);
			mHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog_sort);
			mHolder.tvTitle = (TextView) convertView.findViewById(R.id.title_sort);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		SortModel mContent = getItem(position);
		// 该项是其首字母的第一项时显示字母分组
		if (position == getPositionForSection(mContent.getSortLetters().charAt(0))) {
			mHolder.tvLetter.setVisibility(View.VISIBLE);
			mHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			mHolder.tvLetter.setVisibility(View.GONE);
		}
		mHolder.tvTitle.setText(mContent.getName());
		return convertView;
	}

	/**
	 * 首字母为 section 的第一项的位置，没有则为 -1
	 */
	public int getPositionForSection(int section) {
		// Scans from the top on every call, so each getView costs time linear in the list length.
		for (int i = 0; i < getCount(); i++) {
			// section is a character code, compared with the uppercased first letter; "A" matches
			// 65.
			if (getItem(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}

/*
 * Binds GoodsCategory items to rows that show a name and an image. Rows are recycled through a
 * ViewHolder kept in the view's tag. A tap starts O2OType_Welcome and passes the category's code
 * and guide string as extras.
 */
package com.bratezo.yilingdoctor.o2o.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.huodong.MyBaseAapter;
import com.bratezo.yilingdoctor.o2o.info.GoodsCategory;
import com.bratezo.yilingdoctor.o2o.ui.O2OType_Welcome;

import java.util.List;

/**
 * 商城首页的分类列表。点一行打开该分类的引导页（分类编码和逗号分隔的引导图地址）。
 */
public class O2O_MainListAdapter extends MyBaseAapter<GoodsCategory> {

	/**
	 * Kept so the click listener can start the activity.
	 */
	private Context context;

	public O2O_MainListAdapter(Context context, List<GoodsCategory> list) {
		super(context, list);
		this.context = context;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are cached in the tag. A recycled row reuses
		// that holder, so findViewById runs once per row view.
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.item_o2o_main, null);
			holder.image = (ImageView) v.findViewById(R.id.image_item);
			holder.name = (TextView) v.findViewById(R.id.name_item);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final GoodsCategory info = getItem(position);
		holder.name.setText(info.getCategoryName());
		ImageLoader.getInstance().displayImage(info.getCategoryImage(), holder.image);
		// The listener is set again on each bind and captures this row's info, so a recycled row
		// opens the category it now shows.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, O2OType_Welcome.class);
				// These extra keys must match the ones the target activity reads.
				intent.putExtra("O2OType_Welcome", info.getCategoryCode());
				intent.putExtra("O2OType_Welcome1", info.getYindaoUrl());
				context.startActivity(intent);
			}
		});
		return v;
	}

	class ViewHolder {
		private ImageView image;
		private TextView name;
	}
}

/*
 * Shows the goods of one order as detail rows, each with its first image, its name and its price
 * text. The adapter keeps the list reference it is given. notify swaps that list and redraws. A
 * null goods URL is passed to the image loader as null.
 */
package com.bratezo.yilingdoctor.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.o2o.info.GoodsInfo;

import java.util.List;

public class AdvanceOrderAdapters extends BaseAdapter {

	private int is = 1;

	private Context context;

	private List<GoodsInfo> mGoodsInfos;
	private LayoutInflater inflater;

	public AdvanceOrderAdapters(Context context, List<GoodsInfo> info_GoodsInfos) {
		this.context = context;
		this.mGoodsInfos = info_GoodsInfos;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Takes the new list by reference; later edits to it show only after another notify or rebind.
	 */
	public void notify(List<GoodsInfo> mGoodsInfos) {
		this.mGoodsInfos = mGoodsInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mGoodsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mGoodsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and reused through the tag on recycled rows.
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.item_detailadvancerecord, null);
			holder.image = (ImageView) v.findViewById(R.id.img_item);
			holder.name = (TextView) v.findViewById(R.id.name_item);
			holder.num = (TextView) v.findViewById(R.id.number_item);
			holder.price = (TextView) v.findViewById(R.id.price_item);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		GoodsInfo mGoodsInfo = mGoodsInfos.get(position);
		// Only the first of the comma-separated image URLs is shown.
		ImageLoader.getInstance().displayImage(mGoodsInfo.getGoodsUrl() == null ? null
				: mGoodsInfo.getGoodsUrl().split(",")[0], holder.image);
		holder.name.setText(mGoodsInfo.getGoodsName());
		// Concatenating with "" turns any price value into text; a null price would show as
		// "null".
		holder.price.setText("" + mGoodsInfo.getGoodsPrice());
		return v;
	}

	/**
	 * The num view is looked up when the row is inflated, but getView never sets its text.
	 */
	class ViewHolder {
		private TextView name;
		private TextView num;
		private TextView price;
		private ImageView image;
	}

}

/*
 * Adapts a list of photo groups to a list view; each row shows a text label and a grid of square
 * thumbnails built from the group's images. Rows are recycled through ViewHolder, but each bind
 * creates a fresh MyBeautyPhotoGridAdapter for that row's images. A tap on a thumbnail reports
 * both the row index and the image index to the onDeletePhotoListener passed to the constructor.
 * notify() swaps in a new list and delete flag and redraws, which is how a caller switches the
 * delete overlay on or off.
 */
package com.bratezo.yilingdoctor.beauty.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.beauty.info.BeautyPhotoInfo;
import com.bratezo.yilingdoctor.beauty.info.ImageUrlInfo;
import com.bratezo.yilingdoctor.view.NoScrollGridView;

import java.util.List;

/**
 * 个人中心  --  我的美佳档案
 *
 */
public class MyBeautyPhotoAdapter extends BaseAdapter{
	
	private static final String TAG = MyBeautyPhotoAdapter.class.getSimpleName();

	private List<BeautyPhotoInfo> mList;
	private Context mContext;
	/*是否显示删除按钮*/
	private boolean mFlag_delete;
	
	public MyBeautyPhotoAdapter(List<BeautyPhotoInfo> list, boolean isdelete, Context mContext, onDeletePhotoListener mPhotoListener) {
		this.mList = list;
		this.mFlag_delete = isdelete;
		this.mContext = mContext;
		this.mPhotoListener = mPhotoListener;
	}

	/* 更新数据  */
 	public void notify(List<BeautyPhotoInfo> list, boolean isdelete){
		this.mList = list;
		this.mFlag_delete = isdelete;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Inflates and looks up views only for a new row; a recycled row gets its holder back from
		// the tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_allfile, null);
			mHolder.date = (TextView) convertView.findViewById(R.id.date_allFileItem);
			mHolder.gridview = (NoScrollGridView) convertView.findViewById(R.id.images_allFileItem);
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		BeautyPhotoInfo item = mList.get(position);
		mHolder.date.setText(item.getId());
		List<ImageUrlInfo> imageUrls = item.getImages();
		// A new grid adapter is made on every bind, since a recycled row may now show a different
		// group's images.
		MyBeautyPhotoGridAdapter mBeautyPhotoGridAdapter = new MyBeautyPhotoGridAdapter(imageUrls);
		mHolder.gridview.setAdapter(mBeautyPhotoGridAdapter);
		// The listener is also replaced on every bind, so the captured row position matches the
		// current item; it fires whether or not mFlag_delete is set.
		mHolder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int imagePosition, long id) {
				
				mPhotoListener.onDeleteClick(position, imagePosition);
			}
		});
		return convertView;
	}
	
	private onDeletePhotoListener mPhotoListener;
	
	/**
	 * Callback for a thumbnail tap; groupPosition indexes the outer list and imagePosition indexes
	 * the image within that group.
	 */
	public interface onDeletePhotoListener{
		
		void onDeleteClick(int groupPosition, int imagePosition);
	}
	
	
	class ViewHolder{
		private TextView date;
		private NoScrollGridView gridview;
	}
	
	class MyBeautyPhotoGridAdapter extends BaseAdapter{
		
		private List<ImageUrlInfo> imageUrls;
		
		public MyBeautyPhotoGridAdapter(List<ImageUrlInfo> urls){
			this.imageUrls = urls;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return imageUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A cell is inflated anew on every call; convertView is not reused.
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_beautygridview, null);
			ImageView image = (ImageView) view.findViewById(R.id.iv_image);
			ViewGroup.LayoutParams params = image.getLayoutParams();
			// Each thumbnail is a square a quarter of the screen width, for example 270 by 270
			// pixels on a 1080-pixel screen; the delete icon gets the same size so it covers the
			// image.
			int mImageWidth = MyApplication.getInstance().getScreenWidth() / 4;
			params.width = mImageWidth;
			params.height = mImageWidth;
			image.setLayoutParams(params);
			ImageView deleteicon = (ImageView) view.findViewById(R.id.deleteicon);
			ViewGroup.LayoutParams params1 = deleteicon.getLayoutParams();
			params1.width = mImageWidth;
			params1.height = mImageWidth;
			deleteicon.setLayoutParams(params1);
			if (mFlag_delete) {
				deleteicon.setVisibility(View.VISIBLE);
			}else {
				deleteicon.setVisibility(View.GONE);
			}
			String url = imageUrls.get(position).getImageUrl();
			// Adds an http scheme to addresses that lack one. Only the lower-case and capitalised
			// http and https prefixes count as present, so a prefix in any other casing also gets
			// the scheme added.
			if (!url.startsWith("http://") && !url.startsWith("Http://")
					&& !url.startsWith("https://") && !url.startsWith("Https://")) {
				url = "http://" + url;
			}
			ImageLoader.getInstance().displayImage(url,
					image);
			return view;
		}
	}
}

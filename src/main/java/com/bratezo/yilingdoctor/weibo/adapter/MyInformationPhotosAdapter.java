/*
 * Lists a user's photos as rows of grids. The outer adapter shows one row per inner list of
 * attachments, or a single no-data row when the list is null or empty. Each row gets its own inner
 * grid adapter over that row's attachments. The inner adapter sizes every cell as a square a third
 * of the screen wide and loads the original image by URL. On tap it hands the row's list and the
 * tapped index to the picture viewer through static fields, then starts the viewer.
 */
package com.bratezo.yilingdoctor.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.view.NoScrollGridView;
import com.bratezo.yilingdoctor.view.ShowPicPageActivity;
import com.bratezo.yilingdoctor.weibo.info.WeiboAttachInfo;

import java.util.List;

/**
 * 我的相册适配器
 */

public class MyInformationPhotosAdapter extends BaseAdapter {
	private static final String TAG = "MyInformationPhotosAdapter";
	private Context mContext;
	/**
	 * Each inner list becomes one grid row; the outer list itself may be null.
	 */
	private List<List<WeiboAttachInfo>> mInfos;

	public MyInformationPhotosAdapter(Context mContext,
			List<List<WeiboAttachInfo>> mInfos) {
		super();
		this.mContext = mContext;
		this.mInfos = mInfos;
	}

	@Override
	public int getCount() {
		// Reports one row when there is no data, so getView can draw the no-data placeholder
		// instead of leaving the list empty.
		return mInfos != null && mInfos.size() != 0 ? mInfos.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// With no data, the placeholder row's item is the boxed Integer 1, not a list.
		return mInfos != null && mInfos.size() != 0 ? mInfos.get(position) : 1;
	}

	@Override
	public long getItemId(int position) {
		return mInfos != null && mInfos.size() != 0 ? position : 0;
	}

	@Override
	public View getView(final int listPosition, View convertView,
			ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_myinformation_photo, null);
			mHolder.mGridView = (NoScrollGridView) convertView
					.findViewById(R.id.gridView_item_photo);
			mHolder.mText_nodata = (TextView) convertView
					.findViewById(R.id.nodata_item_photo);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		if (mInfos != null && mInfos.size() != 0) {
			mHolder.mGridView.setVisibility(View.VISIBLE);
			mHolder.mText_nodata.setVisibility(View.GONE);

			if (mInfos !=null && mInfos.size() > 0) {
				// A new inner adapter is built on every bind, so a recycled row always shows the
				// attachments of the position now being drawn.
				MyGridViewAdaper mGridViewAdaper = new MyGridViewAdaper(mContext,
						mInfos.get(listPosition));
				mHolder.mGridView.setAdapter(mGridViewAdaper);
			}
		} else {
			mHolder.mGridView.setVisibility(View.GONE);
			mHolder.mText_nodata.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		private NoScrollGridView mGridView;
		private TextView mText_nodata;
	}

	class MyGridViewAdaper extends BaseAdapter {
		private Context mContext;
		private List<WeiboAttachInfo> mWeiboPhotoInfos;
		private int mImageWidth;

		public MyGridViewAdaper(Context mContext,
				List<WeiboAttachInfo> mWeiboPhotoInfos) {
			super();
			this.mContext = mContext;
			this.mWeiboPhotoInfos = mWeiboPhotoInfos;
			// Cell side in pixels is the screen width less 20 density-scaled units, split three
			// ways; for example, a 1080 px screen at density 3 gives (1080 - 60) / 3 = 340.
			mImageWidth = (int) ((MyApplication.getInstance().getScreenWidth() - 20
					* MyApplication.getInstance().getDesity()) / 3);
		}

		@Override
		public int getCount() {
			return mWeiboPhotoInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mWeiboPhotoInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a fresh cell on every call and ignores convertView, so the size and click
			// handler are set anew each time.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gridview, null);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.iv_image);
			ViewGroup.LayoutParams mLayoutParams = imageView.getLayoutParams();
			mLayoutParams.width = mImageWidth;
			mLayoutParams.height = mImageWidth;

			imageView.setLayoutParams(mLayoutParams);
			try {
				ImageLoader.getInstance().displayImage(
						mWeiboPhotoInfos.get(position).getAttach_origin(),
						imageView);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext
								.getApplicationContext(),
								ShowPicPageActivity.class);
						// The viewer reads its list and start index from static fields, so both
						// must be set before startActivity is called.
						ShowPicPageActivity.list = mWeiboPhotoInfos;
						ShowPicPageActivity.index = position;
						// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is not
						// an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						mContext.startActivity(intent);
					}
				});

			} catch (Exception e) {
				// An exception while loading or wiring a cell is only logged; the cell is still
				// returned, possibly without its image or click handler.
				DebugLog.e(TAG, "getView()", e);
			}

			return convertView;
		}

	}
}

/*
 * Fills a grid with square thumbnails of WeiboAttachInfo attachments, each one third of the screen
 * width less a fixed margin. Tapping a thumbnail stores the whole list and the tapped index in
 * static fields of ShowPicPageActivity and then starts that activity.
 */
package com.bratezo.yilingdoctor.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.view.ShowPicPageActivity;
import com.bratezo.yilingdoctor.weibo.info.WeiboAttachInfo;

import java.util.List;

public class MyWeiboGridViewAdaper extends BaseAdapter {

	private Context mContext;

	private List<WeiboAttachInfo> mImageUrlInfos;

	private int mImageWidth;

	public MyWeiboGridViewAdaper(Context mContext, List<WeiboAttachInfo> mImageUrlInfos) {
		this.mContext = mContext;
		this.mImageUrlInfos = mImageUrlInfos;
		// Screen width minus 30 density-scaled units, split three ways; for example a 1080 px
		// screen with density 3 gives (1080 - 90) / 3 = 330 px for both width and height.
		mImageWidth = (int) ((MyApplication.getInstance().getScreenWidth() - 30 * MyApplication.getInstance().getDesity()) / 3f);
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null, since its size is read directly.
		return mImageUrlInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageUrlInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each cell gets its
		// own layout params set to the square size.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview, null);
		ImageView mImage = (ImageView) convertView.findViewById(R.id.iv_image);
		ViewGroup.LayoutParams mLayoutParams = mImage.getLayoutParams();
		mLayoutParams.width = mImageWidth;
		mLayoutParams.height = mImageWidth;
		mImage.setLayoutParams(mLayoutParams);
		try {
			ImageLoader.getInstance().displayImage(mImageUrlInfos.get(position).getAttach_small(), mImage);
			mImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext.getApplicationContext(), ShowPicPageActivity.class);
					// The list and position go through static fields rather than Intent extras, so
					// they are set before startActivity.
					ShowPicPageActivity.list = mImageUrlInfos;
					ShowPicPageActivity.index = position;
					// NEW_TASK lets the start succeed when mContext is not an Activity, and
					// EXCLUDE_FROM_RECENTS keeps the viewer's task out of the recent-apps list.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					mContext.startActivity(mIntent);
				}
			});
		} catch (Exception e) {
			// Any failure while loading the image or setting the listener is only logged, and the
			// row is still returned, possibly without an image or tap handling.
			DebugLog.e("MyWeiboGridViewAdaper", "getView()", e);
		}
		return convertView;
	}
}

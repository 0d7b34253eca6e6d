/*
 * A grid adapter over the static state in Bimp: drr holds chosen image paths, bmp holds loaded
 * bitmaps, and max counts the paths already processed. update() runs on a new thread, locked on
 * Bimp.class. For each unprocessed path it decodes a bitmap with Bimp.revitionImageSize, posts it
 * to the handler thread to append to bmp, saves it through FileUtils.saveBitmap and advances max.
 * The grid shows every bitmap in bmp, followed by an add-image cell while bmp is below
 * Bimp.drrMaxSize.
 */
package com.bratezo.yilingdoctor.weibo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.FileUtils;
import com.bratezo.yilingdoctor.weibo.photo.Bimp;

/**
 * 发布时选中的图片，最后一格为添加按钮（未满 Bimp.drrMaxSize 张时）。
 * update() 在后台把 Bimp.drr 中新加的图片缩小后放进 Bimp.bmp，并存到 FileUtils.SDPATH 下以备上传
 */
public class MyUploadPhotoAdapter extends BaseAdapter {
	private static final String TAG = "MyUploadPhotoAdapter";
	private Context mContext;

	/**
	 * Created with no Looper argument, so it binds to the constructing thread, and posted work and
	 * messages run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	public MyUploadPhotoAdapter(Context context) {
		mContext = context;
	}

	/** 加载新选的图片 */
	public void update() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Serialises overlapping update() calls so two threads never process the same
				// index.
				synchronized (Bimp.class) {
					while (Bimp.max < Bimp.drr.size()) {
						String path = Bimp.drr.get(Bimp.max);
						try {
							final Bitmap bm = Bimp.revitionImageSize(path);
							// bmp grows only on the handler's thread, so the list the adapter
							// reads changes only on that thread.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Bimp.bmp.add(bm);
									notifyDataSetChanged();
								}
							});
							// The file name is the part between the last "/" and the last ".":
							// "/a/b/IMG_1.jpg" saves as "IMG_1".
							FileUtils.saveBitmap(bm, path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
							// max advances only on success. On failure the path at max is removed
							// instead, so the same index now holds the next path and the loop
							// continues.
							Bimp.max += 1;
						} catch (Exception e) {
							DebugLog.e(TAG, "update()", e);
							// 读不出的图片不再保留
							Bimp.drr.remove(Bimp.max);
						}
					}
				}
				// One last refresh after the loop runs, even when nothing was added.
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public int getCount() {
		// Example: with drrMaxSize 9, three bitmaps give four cells (the last is the add button);
		// nine bitmaps give nine cells with no add button.
		return Bimp.bmp.size() < Bimp.drrMaxSize ? Bimp.bmp.size() + 1 : Bimp.bmp.size();
	}

	@Override
	public Object getItem(int position) {
		// The add-button cell has no item, so it returns null.
		return position < Bimp.bmp.size() ? Bimp.bmp.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_upload_photo, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image_uploadPhoto);
		if (position < Bimp.bmp.size()) {
			image.setImageBitmap(Bimp.bmp.get(position));
		} else {
			image.setImageResource(R.drawable.icon_addpic_unfocused);
		}
		return convertView;
	}
}

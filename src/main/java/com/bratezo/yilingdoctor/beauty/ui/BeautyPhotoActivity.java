/*
 * Shows the current user's photos grouped by day, and lets the user view, delete or add photos.
 * Loading runs from the server to the local database to the list: getBeautyPhtoDataFromUrl
 * fetches, initBeautyPhotoDB stores rows, initBeautyPhotoListView rebuilds mBeautyPhotoInfos, and
 * mHandler tells the adapter to redraw. New photos come either through the camera path,
 * onActivityResult, or the gallery path, onRestart, and both end in uploadImg1. That method
 * shrinks the images queued in Bimp.drr on a worker thread, uploads them in two stages, then
 * reloads. Delete mode is one flag shared with the adapter; in that mode a tap deletes on the
 * server and then reloads.
 */
package com.bratezo.yilingdoctor.beauty.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.beauty.info.BeautyPhotoInfo;
import com.bratezo.yilingdoctor.beauty.info.ImageUrlInfo;
import com.bratezo.yilingdoctor.beauty.ui.MyBeautyPhotoAdapter.onDeletePhotoListener;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.FileUtils;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.HttpTools.onGetResultListener;
import com.bratezo.yilingdoctor.tools.SelectPhotosDialog;
import com.bratezo.yilingdoctor.tools.SelectPhotosDialog.onPhotosSelectListener;
import com.bratezo.yilingdoctor.tools.StorageTools;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.tools.ToastTools;
import com.bratezo.yilingdoctor.weibo.photo.Bimp;
import com.bratezo.yilingdoctor.weibo.photo.SelectPicActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美 界面
 */

public class BeautyPhotoActivity extends MyBaseActivity implements
		OnClickListener, onDeletePhotoListener, onPhotosSelectListener {
	private static final String TAG = "BeautyPhotoActivity";
	@ViewInject(R.id.lv_beautyphoto)
	private ListView mListView;
	@ViewInject(R.id.emptyView_beautyphoto)
	private ImageView mEmptyView;
	@ViewInject(R.id.back_title)
	private ImageView mBtn_back;
	@ViewInject(R.id.beautdelete)
	private TextView mBtn_delete;
	@ViewInject(R.id.content_title)
	private TextView mText_title;
	@ViewInject(R.id.tishi_title)
	private ImageView mBtn_tishi;
	@ViewInject(R.id.add_title)
	private ImageView mBtn_add;

	private final int show_dialog = 0;
	private final int dismiss_dialog = 1;
	private final int notify_adapter = 2;
	/**
	 * The Handler is built without a Looper while the activity is constructed, so it posts to that
	 * thread's queue. This lets the worker thread in uploadImg1 show or hide the dialog and
	 * refresh the adapter through messages.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case show_dialog:
				dialogOn(null);
				break;
			case dismiss_dialog:
				dialogOff();
				break;
			case notify_adapter:
				if (mAdapter != null) {
					// Hands the adapter the same list instance it was built with, plus the current
					// flag_delete, so a mode toggle and a data reload both redraw through this one
					// message.
					mAdapter.notify(mBeautyPhotoInfos, flag_delete);
				}
				break;
			}
		};
	};

	private MyBeautyPhotoAdapter mAdapter;
	/**
	 * Shared with the adapter. initBeautyPhotoListView clears and refills it in place instead of
	 * replacing it, so the adapter keeps pointing at the live data.
	 */
	private List<BeautyPhotoInfo> mBeautyPhotoInfos = new ArrayList<BeautyPhotoInfo>();
	private boolean flag_delete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_beauty_photo);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		mText_title.setText("岁月影集");
		mBtn_tishi.setVisibility(View.GONE);
		mBtn_add.setVisibility(View.VISIBLE);
		mBtn_delete.setVisibility(View.VISIBLE);
		mBtn_back.setOnClickListener(this);
		mBtn_delete.setOnClickListener(this);
		mBtn_add.setOnClickListener(this);
		mAdapter = new MyBeautyPhotoAdapter(mBeautyPhotoInfos, flag_delete,
				this, this);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(mEmptyView);
		getBeautyPhtoDataFromUrl();
	}

	/**
	 * 从服务器获取 靓颜机图片数据 信息
	 */
	private void getBeautyPhtoDataFromUrl() {
		// A result of -1 is treated as no network: only a toast is shown and the list keeps
		// whatever it already holds.
		if (MyApplication.getAPNType(BeautyPhotoActivity.this) == -1) {
			ToastTools.showToast(this, R.string.net_not_work);
		} else {
			mHandler.sendEmptyMessage(show_dialog);
			HttpTools.UserIdUpdateTime(HttpTools.beautyPhoto_yiling, 1,
					"updateTime_beautyPhoto", new onGetResultListener() {
						@Override
						public void getResult(Object object) {
							// The callback may arrive after the activity has gone. In that case
							// nothing runs, including dismissing the dialog or touching the
							// database.
							if (GlobalTools.isActivityExistence(BeautyPhotoActivity.this)) {
								mHandler.sendEmptyMessage(dismiss_dialog);
								if (object == null) {
									ToastTools.showToast(BeautyPhotoActivity.this, R.string.net_not_work);
								} else {
									initBeautyPhotoDB(object.toString());
								}
							}
						}
					});
		}
	}

	/**
	 * 存储 靓颜机图片数据 信息 到数据库中
	 * 
	 * @param responseBody
	 */
	protected void initBeautyPhotoDB(String responseBody) {
		try {
			JSONObject json = new JSONObject(responseBody);
			JSONArray array1 = json.getJSONArray("photoData");

			// Read once, before any saves. It is used to drop an older stored row with the same id
			// before the new one is saved, so fetching again replaces rows instead of duplicating
			// them.
			List<ImageUrlInfo> infos = mFinalDb.findAll(ImageUrlInfo.class);

			for (int i = 0; i < array1.length(); i++) {
				JSONObject photoDataObject = array1.getJSONObject(i);
				JSONArray dayPhotoesList = photoDataObject
						.getJSONArray("dayPhotoesList");
				String day = photoDataObject.getString("day");
				for (int j = 0; j < dayPhotoesList.length(); j++) {
					JSONObject dayPhotoes = dayPhotoesList.getJSONObject(j);
					String id = dayPhotoes.getString("id");
					String url = dayPhotoes.getString("url");
					String isDelete = dayPhotoes.getString("isDelete");
					// An id flagged "1" only removes its local row; nothing is saved for it.
					if ("1".equals(isDelete)) {
						mFinalDb.deleteById(ImageUrlInfo.class, id);
					} else {
						ImageUrlInfo info = new ImageUrlInfo();
						info.setId(id);
						info.setImageUrl(url);
						info.setIsDelete(isDelete);
						Log.i("aaaa", url + "===");
						info.setUserId(UserModel.getInstance().getUserId());
						info.setLabel(day);

						for (int k = 0; k < infos.size(); k++) {
							if (infos.get(k).getId().equals(id)) {
								mFinalDb.deleteById(ImageUrlInfo.class, id);
							}
						}
						/**
						 * 初始化 靓颜机图片数据 数据库 信息
						 */
						mFinalDb.save(info);
					}
				}
			}
		} catch (JSONException e) {
			// On a parse error, rows already saved by earlier iterations stay, and the list below
			// is still rebuilt from the database.
			DebugLog.e(TAG, "initBeautyPhotoDB()", e);
		}
		initBeautyPhotoListView();
	}

	/**
	 * 查找数据库中 靓颜机图片数据 信息
	 */
	private void initBeautyPhotoListView() {
		mBeautyPhotoInfos.clear();
		// Reads every stored row and keeps only those whose user id equals the current user's.
		// infos2 keeps the full filtered set for grouping, while infos is cut down to one row per
		// label.
		List<ImageUrlInfo> infoss = mFinalDb.findAll(ImageUrlInfo.class);
		List<ImageUrlInfo> infos = new ArrayList<ImageUrlInfo>();
		for (int i = 0; i < infoss.size(); i++) {
			if (infoss.get(i).getUserId()
					.equals(UserModel.getInstance().getUserId())) {
				infos.add(infoss.get(i));
			}
		}
		List<ImageUrlInfo> infos2 = new ArrayList<ImageUrlInfo>();
		infos2.addAll(infos);
		// 去掉日期重复 的数据
		for (int i = 0; i < infos.size() - 1; i++) {
			// Walks from the end down to i+1, so removing entry j never shifts an index that is
			// still to be checked. With labels A, B, A, the third row is removed and A, B remain.
			for (int j = infos.size() - 1; j > i; j--) {
				if (infos.get(i).getLabel().equals(infos.get(j).getLabel())) {
					infos.remove(j);
				}
			}
		}
		long[] dates = new long[infos.size()];
		// 日期转换为时间戳
		for (int i = 0; i < infos.size(); i++) {
			// Each label must convert to a numeric timestamp string; otherwise Long.parseLong
			// throws, and nothing here catches it.
			dates[i] = Long.parseLong(TimeTools.changeYMDToTamp(infos.get(i).getLabel()));
		}

		// 按日期从新到旧排序
		for (int i = 0; i < dates.length - 1; i++) {
			for (int j = i + 1; j < dates.length; j++) {
				// Swaps whenever a later entry is larger, giving newest first. With stamps 100,
				// 300, 200 the result is 300, 200, 100.
				if (dates[i] < dates[j]) {
					long temp = dates[i];
					dates[i] = dates[j];
					dates[j] = temp;
				}
			}
		}

		for (int i = 0; i < dates.length; i++) {
			// The group key is the timestamp formatted back to yyyy-MM-dd, and the test below
			// compares it with each stored label. Rows are therefore grouped only when their label
			// is in exactly that form.
			String date = TimeTools.changeTampToDate("yyyy-MM-dd", dates[i]
					+ "");
			BeautyPhotoInfo info = new BeautyPhotoInfo();
			info.setId(date);
			List<ImageUrlInfo> imgInfos = new ArrayList<ImageUrlInfo>();
			for (int j = 0; j < infos2.size(); j++) {
				String date1 = infos2.get(j).getLabel();
				if (date.equals(date1)) {
					String id = infos2.get(j).getId();
					String attachmentUrl = infos2.get(j).getImageUrl();
					// Each grouped image carries only its id and URL; the user id and label are
					// not copied.
					ImageUrlInfo imgInfo = new ImageUrlInfo();
					imgInfo.setId(id);
					imgInfo.setImageUrl(attachmentUrl);
					imgInfos.add(imgInfo);
				}
			}

			info.setImages(imgInfos);
			mBeautyPhotoInfos.add(info);
		}
		mHandler.sendEmptyMessage(notify_adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			finish();
			break;
		case R.id.beautdelete:
			// Toggles delete mode and swaps the button text between the two labels, then redraws
			// so the adapter picks up the new flag.
			if (flag_delete) {
				mBtn_delete.setText("全部");
				flag_delete = false;
			} else {
				mBtn_delete.setText("删除");
				flag_delete = true;
			}
			mHandler.sendEmptyMessage(notify_adapter);
			break;
		case R.id.add_title:
			Bimp.drrMaxSize = 5;
			new SelectPhotosDialog(this, this).show();
			break;
		}
	}

	@Override
	public void onDeleteClick(int position, int imageIndex) {
		BeautyPhotoInfo mBeautyPhotoInfo = mBeautyPhotoInfos.get(position);
		List<ImageUrlInfo> images = mBeautyPhotoInfo.getImages();
		ImageUrlInfo mImageUrlInfo = images.get(imageIndex);
		// The static YingJiActivity.items is refilled with the URLs of the tapped group in both
		// modes, before the branch.
		YingJiActivity.items.clear();
		for (int i = 0; i < images.size(); i++) {
			YingJiActivity.items.add(images.get(i).getImageUrl());
		}
		if (flag_delete) {
			showDeleteDialog(mImageUrlInfo.getId());
		} else {
			Intent intent = new Intent(getApplicationContext(),
					YingJiActivity.class);
			// The index is the image's position inside its day group, which matches the order of
			// items just filled.
			YingJiActivity.Index = imageIndex;
			startActivity(intent);
		}
	}

	private void showDeleteDialog(final String imgId) {
		HttpTools.showDeleteDialog(BeautyPhotoActivity.this, HttpTools.deleteBeautyPhoto_yiling, imgId,
				new onGetResultListener() {
					@Override
					public void getResult(Object object) {
						// A non-null result means the delete succeeded. The local row is removed, then
						// the list is reloaded from the server.
						if (object != null) {
							ToastTools.showToast(BeautyPhotoActivity.this,
									"删除成功！");
							mFinalDb.deleteById(ImageUrlInfo.class, imgId);
							getBeautyPhtoDataFromUrl();
						} else {
							ToastTools
									.showToast(BeautyPhotoActivity.this, "删除失败！");
						}
					}
				});
	}

	/**
	 * Set by openCamere and read back in onActivityResult, where the captured image is decoded and
	 * then overwritten.
	 */
	private String picturePath = "";
	private int mLength_SB = 0;
	private List<String> mImagePaths;
	private static final int TAKE_PICTURE = 1;
	/**
	 * True only after the gallery was opened. onRestart then uploads the queue, while the camera
	 * path sets it false and uploads from onActivityResult instead, so a return from the camera
	 * does not start a second upload.
	 */
	private boolean mFlag_photo = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Uploads only when the picker left paths in Bimp.drr. The first-stage callback clears
		// drr, so a later restart does not repeat the upload.
		if (Bimp.drr.size() > 0 && mFlag_photo) {
			uploadImg1();
		}
	}

	@Override
	public void openGallery() {
		mFlag_photo = true;
		Intent intent = new Intent(this,SelectPicActivity.class);
		startActivity(intent);
	}

	@Override
	public void openCamere() {
		mFlag_photo = false;
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		 // Names the file after the current timestamp under a fixed directory, and deletes any
		 // file already there, so the camera writes into an empty target given through
		 // EXTRA_OUTPUT.
		 File file = new
		 File("/sdcard/yilingdoctor/一龄博士/",TimeTools.getTimeTamp()+".jpg");
		 if (file.exists()) {
		 file.delete();
		 }
		 picturePath = file.getPath();
		 Uri imageUri = Uri.fromFile(file);
		 openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			// A new path is queued only while drr holds fewer than two entries. With two or more,
			// the photo is still decoded and rewritten, but only the earlier queue is uploaded.
			if (Bimp.drr.size() < 2) {
				Bimp.drr.add(picturePath);
			}

			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			/**
			 * 最关键在此，把options.inJustDecodeBounds = true;
			 * 这里再decodeFile()
			 * ，返回的bitmap为空，但此时调用options.outHeight时，已经包含了图片的高了
			 */
			options.inJustDecodeBounds = true;
			// The first pass reads only the bounds, which the sample size below is computed from.
			// The second pass at 543 decodes pixels at that reduced size.
			bitmap = BitmapFactory.decodeFile(picturePath, options); // 此时返回的bitmap为null
			/**
			 * 计算缩放比
			 */
			options.inSampleSize = GlobalTools.computeSampleSie(options, -1,
					512 * 512);

			/**
			 * 把options.inJustDecodeBounds = false; 重新读入图片
			 */
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(picturePath, options);

			File myCaptureFile = null;

			try {
				myCaptureFile = new File(picturePath);
			} catch (Exception e) {
				DebugLog.e(TAG, "onActivityResult()", e);
			}
			TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// Devices whose model name contains one of these substrings get the photo turned by
			// the degree read from the file before the file is rewritten.
			if (bitmap != null && (Build.MODEL.contains("N7") || Build.MODEL.contains("SM")
					|| Build.MODEL.contains("GT"))) {
				int degree = StorageTools.getPictureDegree(picturePath);
				bitmap = StorageTools.rotateBitmapByDegree(bitmap, degree);
			}
			
			if (bitmap != null) {
				BufferedOutputStream bos = null;
				// Overwrites the camera file at picturePath with the decoded, possibly rotated
				// bitmap. The format is PNG even though the name ends in .jpg, and PNG ignores the
				// quality value of 100.
				try {
					bos = new BufferedOutputStream(new FileOutputStream(
							myCaptureFile));
					// 将图片压缩到流中
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					// 调用flush()方法，更新BufferStream
					bos.flush();
				} catch (FileNotFoundException e) {
					DebugLog.e(TAG, "onActivityResult()", e);
					e.printStackTrace();
				} catch (IOException e) {
					DebugLog.e(TAG, "onActivityResult()", e);
					e.printStackTrace();
				} finally {
					if (bos != null) {
						try {
							bos.close();
						} catch (IOException e) {
							DebugLog.e(TAG, "onActivityResult()", e);
						}
					}
				}
			}
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			// Runs even when decoding gave null, so the queue is uploaded in any case after a
			// successful capture.
			uploadImg1();
		}
	}

	private void uploadImg1() {
		mHandler.sendEmptyMessage(show_dialog);

		// Decoding and saving bitmaps happen on this thread; all UI changes go back through
		// mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initImgPaths();
			}
		}).start();
	}

	private void initImgPaths() {
		mImagePaths = new ArrayList<String>();
		// Reset on each run, because the upload callbacks compare the counter with the size of
		// this list.
		mLength_SB = 0;
		for (int i = 0; i < Bimp.drr.size(); i++) {
			// Takes the base name between the last "/" and the last ".", so "/a/b/123.jpg" gives
			// "123". Each path needs a "." after its last "/", or substring throws.
			String Str = Bimp.drr.get(i).substring(
					Bimp.drr.get(i).lastIndexOf("/") + 1,
					Bimp.drr.get(i).lastIndexOf("."));
			/**
			 * 获取压缩后的图片
			 */
			Bitmap bm = null;
			try {
				bm = Bimp.revitionImageSize(Bimp.drr.get(i));
			} catch (IOException e) {
				DebugLog.e(TAG, "initImgPaths()", e);
			}
			// A single image that fails to shrink stops the whole batch before any upload starts;
			// the dialog is dismissed and Bimp.drr is left as it was.
			if (bm == null) {
				mHandler.sendEmptyMessage(dismiss_dialog);
				return;
			}
			/**
			 * 保存到SD卡中
			 */
			FileUtils.saveBitmap(bm, "" + Str);
			mImagePaths.add(FileUtils.SDPATH + Str + ".jpg");
		}
		for (int i = 0; i < mImagePaths.size(); i++) {

			HttpTools.updateImage(mImagePaths.get(i),
					new onGetResultListener() {
						@Override
						public void getResult(Object object) {
							if (GlobalTools.isActivityExistence(BeautyPhotoActivity.this)) {
								// Every first-stage callback clears the shared Bimp state and the
								// saved directory. After the first one, the rest repeat the same
								// clearing.
								FileUtils.deleteDir();
								Bimp.bmp.clear();
								Bimp.drr.clear();
								Bimp.max = 0;
								Bimp.act_bool = true;
								// Counts finished first-stage uploads, failed ones included.
								// uploadImg2 reloads the list when the count reaches
								// mImagePaths.size(), e.g. on the third of three.
								mLength_SB++;
								if (object != null) {
									// Passes the completion count, not the photo's position, so
									// the photo number in both failure toasts is the order in
									// which callbacks finished.
									uploadImg2((String) object, mLength_SB);
								} else {// 图片上传 失败时，判断关闭进度条
									// When the last first-stage upload fails, no uploadImg2 call
									// gets the full count, so the dialog is closed here and the
									// list is not reloaded.
									if (mLength_SB == mImagePaths.size()) {
										mHandler.sendEmptyMessage(dismiss_dialog);
									}
									ToastTools.showToast(BeautyPhotoActivity.this,
											"第" + mLength_SB + "张照片上传失败！");
								}
							}
						}
					});
		}
	}

	/**
	 * The parameter hides the field and keeps the count as it was when this call was made.
	 */
	protected void uploadImg2(String filePaths, final int mLength_SB) {
		HttpTools.upLoad(HttpTools.uploadBeautyPhoto_yiling, "", filePaths, "",
				new onGetResultListener() {
					@Override
					public void getResult(Object object) {
						if (GlobalTools.isActivityExistence(BeautyPhotoActivity.this)) {
							// Only the call whose count equals the list size reloads. The reload's
							// own callback then dismisses the dialog opened by uploadImg1.
							if (mLength_SB == mImagePaths.size()) {
								/**
								 * 从服务器获取 靓颜机图片数据 信息
								 */
								getBeautyPhtoDataFromUrl();
							}
							// The result is unboxed as a Boolean, so this callback expects a
							// non-null Boolean. False shows a failure toast.
							if (!(Boolean) object) {
								ToastTools.showToast(BeautyPhotoActivity.this,
										"第" + mLength_SB + "张照片上传失败！");
							}
						}
					}
				});
	}
}

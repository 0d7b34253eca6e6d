/*
 * Composes and sends one of four kinds of post: plain text, text with up to nine pictures, a
 * repost or a comment, chosen by the type string in the launching intent. Picked pictures live in
 * the static Bimp lists, which the picker and delete screens also change; camera shots are
 * downsampled, sometimes rotated, and written back over the captured file before joining the list.
 * On send, text-only kinds call HttpTools.uploadWeibo directly. Image posts first upload each
 * picture with HttpTools.updateImage and join the returned results with commas in mSB, then a
 * handler message makes uploadImage send the text with that list. mHandler also shows or hides the
 * progress dialog and locks the send button and grid meanwhile, and onDestroy resets the shared
 * picture state.
 */
package com.bratezo.yilingdoctor.weibo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.FileUtils;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.SelectPhotosDialog;
import com.bratezo.yilingdoctor.tools.StorageTools;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.tools.ToastTools;
import com.bratezo.yilingdoctor.weibo.WeiboManager;
import com.bratezo.yilingdoctor.weibo.adapter.MyUploadPhotoAdapter;
import com.bratezo.yilingdoctor.weibo.info.WeiboInfo;
import com.bratezo.yilingdoctor.weibo.photo.Bimp;
import com.bratezo.yilingdoctor.weibo.photo.DelPhotoActivity;
import com.bratezo.yilingdoctor.weibo.photo.SelectPicActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布微博
 */
public class WBUploadActivity extends MyBaseActivity implements View.OnClickListener,
		SelectPhotosDialog.onPhotosSelectListener {

	/**
	 * Used as the log tag and also as the extras key for the repost WeiboInfo and for the comment
	 * feed id.
	 */
	public static final String TAG = "UploadTextActivity";
	/**
	 * Request code passed to startActivityForResult in openCamere and matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000001;
	/**
	 * Extras key whose value must be one of the UploadWeibo_Type names; initView calls equals on
	 * it, so the extra must be present.
	 */
	public static final String TYPE = "UploadWeibo_Type";
	// 控件
	@ViewInject(R.id.content_uploadWeibo)
	private EditText mEdit_content;// 文本框
	@ViewInject(R.id.textsubmit)
	private TextView mBtnsend;// 发送
	@ViewInject(R.id.textback)
	private TextView mBtncancel;// 取消
	private MyUploadPhotoAdapter mPhotosAdapter;
	@ViewInject(R.id.gv_uploadWeibo)
	private GridView mGridView;
	// 文本框艾特内容
	private String aitiString = "";
	// 文本框图片地址
	private String picturePath = "";
	// 微博类型
	public enum UploadWeibo_Type {
		/**
		 * Constant names are compared to the TYPE extra through toString, so renaming one changes
		 * the value callers must send.
		 */
		post, repost, postimg,comment
	};

	private String mType;
	// 转发
	@ViewInject(R.id.layout_repost)
	private RelativeLayout mLayout_repost;
	@ViewInject(R.id.icon_uploadWeibo)
	private ImageView mImg_icon_repost;
	@ViewInject(R.id.name_uploadWeibo)
	private TextView mText_name_repost;
	@ViewInject(R.id.reContent_uploadWeibo)
	private TextView mText_content_repost;
	// 转发实例
	private WeiboInfo mWeiboInfo;
	// 转发说说的id
	private String mFeed_id;

	/**
	 * Message codes for mHandler; uploadImage is sent once every picture upload has returned a
	 * result.
	 */
	private static final int uploadImage = 0x002;
	private static final int show_progress = 0x000;
	private static final int dismiss_progress = 0x001;
	// 待上传图片的路径
	private List<String> mImagePaths;

	// 拼接上传后的图片网络地址
	private StringBuffer mSB;

	/**
	 * Counts successful picture callbacks; at mImagePaths.size() the last result is appended
	 * without a comma, e.g. three results give "a,b," then "c", so "a,b,c".
	 */
	private int mLength_SB = 0;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

		setOnclick();
	}

	private void initView() {
		setContentView(R.layout.activity_uploadtext);
		ViewUtils.inject(this);
		mType = getIntent().getStringExtra(TYPE);

		// Repost receives a serialized WeiboInfo under TAG and shows the original author's avatar,
		// name and text in the repost panel.
		if (mType.equals(UploadWeibo_Type.repost.toString())) {
			mWeiboInfo = (WeiboInfo) getIntent().getExtras().getSerializable(TAG);
			mFeed_id = mWeiboInfo.getFeed_id();
			mLayout_repost.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					mWeiboInfo.getUser_info().getAvatar().getAvatar_middle(), mImg_icon_repost);
			mText_name_repost.setText(mWeiboInfo.getUser_info().getUname());
			mText_content_repost.setText(mWeiboInfo.getContent());
		}
		else if(mType.equals(UploadWeibo_Type.comment.toString())){
			// Comment mode receives only the feed id string under TAG.
			mFeed_id = getIntent().getStringExtra(TAG);
		} 
		else if (mType.equals(UploadWeibo_Type.postimg.toString())) {
			// When WeiboManager.weiboType is 1 the topic text is prefilled and the cursor placed
			// after it.
			if(WeiboManager.weiboType == 1){
				mEdit_content.setText("#格调人生# ");
				mEdit_content.setSelection("#格调人生# ".length());
			}
			// Only the image-post type shows the grid, so mPhotosAdapter stays null for other
			// types.
			initGridView();
		}
		else if(mType.equals(UploadWeibo_Type.post.toString())){
			if(WeiboManager.weiboType == 1){
				mEdit_content.setText("#格调人生# ");
				mEdit_content.setSelection("#格调人生# ".length());
			}
		}
	}

	private void setOnclick() {

		mBtncancel.setOnClickListener(this);
		mBtnsend.setOnClickListener(this);

	}

	private void initGridView() {
		mGridView.setVisibility(View.VISIBLE);
		// Transparent selector, so tapped cells get no highlight.
		mGridView.setSelector(new ColorDrawable(0));
		mPhotosAdapter = new MyUploadPhotoAdapter(WBUploadActivity.this);
		mGridView.setAdapter(mPhotosAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cap of nine is set on every tap. Index Bimp.bmp.size(), one past the last
				// picked bitmap, opens the photo source dialog; any lower index opens
				// DelPhotoActivity for that picture.
				Bimp.drrMaxSize = 9;
				if (position == Bimp.bmp.size()) {
					new SelectPhotosDialog(WBUploadActivity.this, WBUploadActivity.this).show();
				} else {
					Intent rIntent = new Intent(WBUploadActivity.this, DelPhotoActivity.class);
					rIntent.putExtra("ID", position);
					startActivity(rIntent);
				}
			}
		});
	}

	/**
	 * 更新图片选择
	 */
	@Override
	protected void onRestart() {
		// Returning from the picker or delete screen changes Bimp, so the grid is redrawn from it.
		if (mPhotosAdapter != null)
			mPhotosAdapter.update();
		super.onRestart();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发送
		case R.id.textsubmit:
			// Whitespace-only text is refused for every type, so image posts also need text.
			if (mEdit_content.getText().toString().trim().equals("")) {
				showToast("发布内容不能为空");
			} else {
				upload();
			}
			break;

			// 返回键
		case R.id.textback:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Created on the main thread, so callbacks that send messages here get their UI changes run on
	 * that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case show_progress:
				mBtnsend.setEnabled(false);
				mGridView.setEnabled(false);
				dialogOn(null);
				break;
			case dismiss_progress:
				mBtnsend.setEnabled(true);
				mGridView.setEnabled(true);
				dialogOff();
				break;
			case uploadImage:
				uploadImage();
				break;

			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bimp is static, so without this reset the pictures from this post would appear in the
		// next one.
		FileUtils.deleteDir();
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		Bimp.act_bool = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 拍照
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
			// Past nine the path is not added, but the file below is still resized.
			if (Bimp.drr.size() < 9) {
				Bimp.drr.add(picturePath);
			}

			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Bounds-only decode reads the size without pixels so GlobalTools can pick
			// inSampleSize before the real decode.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picturePath, opt);
			opt.inSampleSize = GlobalTools.computeSampleSie(opt, -1, 128 * 128 * 16);
			opt.inJustDecodeBounds = false;

			Bitmap smallBitmap = BitmapFactory.decodeFile(picturePath, opt);
			File myCaptureFile = null;
			try {
				myCaptureFile = new File(picturePath);
			} catch (Exception e) {
				DebugLog.e(TAG, "onActivityResult()", e);
			}
			// 这些机型拍出的照片按文件记录的角度旋转
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Rotation by the file's recorded angle happens only when the model name contains N7,
			// SM or GT.
			if (smallBitmap != null && (Build.MODEL.contains("N7") || Build.MODEL.contains("SM") || Build.MODEL.contains("GT"))) {
				smallBitmap = StorageTools.rotateBitmapByDegree(smallBitmap,
						StorageTools.getPictureDegree(picturePath));
			}
			/** 使用完后覆盖原照片大小，调整成符合规则的照片 */
			if (smallBitmap != null) {
				BufferedOutputStream bos = null;
				try {
					// The captured file is overwritten with the smaller bitmap as PNG data;
					// quality 100 has no effect for PNG.
					bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
					smallBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
				} catch (FileNotFoundException e) {
					DebugLog.e(TAG, "onActivityResult()", e);
				} catch (IOException e) {
					DebugLog.e(TAG, "onActivityResult()", e);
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
			if (smallBitmap != null) {
				if (!smallBitmap.isRecycled()) {
					// The bitmap is no longer needed once written, so its pixel memory is freed
					// now.
					smallBitmap.recycle();
				}
			}
			// onRestart ran before this result arrived, so the grid is refreshed here for the shot.
			mPhotosAdapter.update();
		}
	}

	@Override
	public void openGallery() {
		// Same nine-picture limit as the camera, counted on Bimp.drr.
		if (Bimp.drr.size() < 9) {
			Intent intent = new Intent(this, SelectPicActivity.class);
			startActivity(intent);
		} else {
			ToastTools.showToast(this, "只能九张!");
		}
	}

	@Override
	public void openCamere() {
		if (Bimp.drr.size() < 9) {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A timestamped name avoids clashes; picturePath is kept because onActivityResult
			// reads the photo from it, not from the result intent.
			File file = new File("/sdcard/yilingdoctor/一龄博士/", TimeTools.getTimeTamp() + ".jpg");
			if (file.exists()) {
				file.delete();
			}
			picturePath = file.getPath();
			Uri imageUri = Uri.fromFile(file);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		} else {
			ToastTools.showToast(this, "只能九张!");
		}
	}

	/**
	 * 上传微博
	 */
	private void upload() {
		String act = null;
		String feed_id = null;
		mImagePaths = null;
		String content = mEdit_content.getText().toString();
		// Any emoji stops the send with a toast, before the progress dialog is shown.
		if(GlobalTools.containsEmoji(content)){
			ToastTools.showToast(this, "暂不支持系统表情~");
		}else{

		// 纯文字微博
		if (mType.equals(UploadWeibo_Type.post.toString())) {
			act = "post_weibo";
			// 图片微博
		} else if (mType.equals(UploadWeibo_Type.postimg.toString())) {
			act = "ylbs_photo";
			// An image post with no pictures returns before the progress dialog appears.
			if (Bimp.drr.size() == 0) {
				ToastTools.showToast(this, "图片不能为空！");
				return;
			}
			mImagePaths = new ArrayList<String>();
			for (int i = 0; i < Bimp.drr.size(); i++) {
				// Takes each picture's base name and points to a .jpg under FileUtils.SDPATH, e.g.
				// "/a/IMG_1.png" becomes SDPATH + "IMG_1.jpg".
				String fileName = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1,
						Bimp.drr.get(i).lastIndexOf("."));
				mImagePaths.add(FileUtils.SDPATH + fileName + ".jpg");

			}

			// 转发微博
		} else if (mType.equals(UploadWeibo_Type.repost.toString())) {
			act = "repost_weibo";
			feed_id = mFeed_id;
			//评论
		}else if(mType.equals(UploadWeibo_Type.comment.toString())){
			act = "comment_weibo";
			feed_id = mFeed_id;
		}

		// The progress dialog covers both branches; each hides it via dismiss_progress when a
		// result arrives.
		mHandler.sendEmptyMessage(show_progress);

		
		
		// 文字上传
		if (mImagePaths == null) {
			// feed_id stays null for text posts and the image list argument is null.
			HttpTools.uploadWeibo(act, content, feed_id, null, new HttpTools.onGetResultListener() {

				@Override
				public void getResult(Object object) {
					if (GlobalTools.isActivityExistence(WBUploadActivity.this)) {
						mHandler.sendEmptyMessage(dismiss_progress);
						if (object != null) {
							JSONObject json;
							try {
								json = new JSONObject(object.toString());
								ToastTools.showToast(WBUploadActivity.this, json.getString("message"));
								int status = json.getInt("status");
								// Status 0 closes the screen; any other status only shows the
								// server message.
								if (status == 0) {
									onBackPressed();
								}
							} catch (JSONException e) {
								DebugLog.e(TAG, "upload()", e);
							}
						}
					}
				}
			});
			// 图片上传
		} else {

			// A fresh buffer per send; callbacks hold sb and compare it with mSB, so results from
			// an earlier send are dropped.
			mSB = new StringBuffer();
			mLength_SB = 0;
			final StringBuffer sb = mSB;

			// The upload loop runs on the handler's thread after the show_progress message.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < mImagePaths.size(); i++) {

						HttpTools.updateImage(mImagePaths.get(i), new HttpTools.onGetResultListener() {

							@Override
							public void getResult(Object object) {
								if (GlobalTools.isActivityExistence(WBUploadActivity.this) && sb == mSB) {
									if (object != null) {
										mLength_SB++;
										if (mLength_SB == mImagePaths.size()) {

											mSB.append(object.toString());

											mHandler.sendEmptyMessage(uploadImage);
										} else {
											mSB.append(object.toString() + ",");
										}

									} else {
										// A null result hides the progress dialog and shows a
										// failure toast.
										mHandler.sendEmptyMessage(dismiss_progress);
										ToastTools.showToast(WBUploadActivity.this, "上传失败！");
									}
								}
							}
						});
					}
				}
			});
		}
		}

	}

	// 上传图片
	protected void uploadImage() {

		// The text is read again at send time and the joined upload results go as the image list.
		HttpTools.uploadWeibo("ylbs_photo", mEdit_content.getText().toString(), null, mSB.toString(),
				new HttpTools.onGetResultListener() {

					@Override
					public void getResult(Object object) {
						if (GlobalTools.isActivityExistence(WBUploadActivity.this)) {
							mHandler.sendEmptyMessage(dismiss_progress);
							if (object != null) {
								JSONObject json;
								try {
									json = new JSONObject(object.toString());
									ToastTools.showToast(WBUploadActivity.this, json.getString("message"));
									int status = json.getInt("status");
									if (status == 0) {
										onBackPressed();
									}
								} catch (JSONException e) {
									DebugLog.e(TAG, "uploadImage()", e);
								}
							}
						}
					}
				});
	}

}

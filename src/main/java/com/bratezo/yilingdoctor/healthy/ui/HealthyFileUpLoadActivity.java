/*
 * Lets the user choose a health-record photo from the camera or the gallery, choose a category
 * with two radio buttons, and upload both to the server in two chained requests. A chosen photo
 * lands in picturePath through onActivityResult, or through onRestoreInstanceState after
 * recreation. A preview limited by 256*256 is then decoded into bitmap1 and shown on the add-image
 * view. Camera shots always go to one fixed file, which is decoded downsampled, rotated on some
 * models and written back before the preview is built. Submission first uploads the file to get an
 * id, then sends that id with memType. The handler toggles the submit button so it stays disabled
 * while a submission is in flight.
 */
package com.bratezo.yilingdoctor.healthy.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.StorageTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 健康档案上传
 * 
 */
public class HealthyFileUpLoadActivity extends MyBaseActivity implements
		View.OnClickListener {
	private static final String TAG = "HealthyFileUpLoadActivity";
	/**
	 * Bottom sheet built anew by each showPhotoDialog call; the camera, gallery and cancel cases
	 * in onClick dismiss it, so it must have been shown before those cases run.
	 */
	private Dialog dialog;
	@ViewInject(id = R.id.textsubmit)
	private TextView btn_submit;
	@ViewInject(id = R.id.textback)
	private TextView btn_back;
	@ViewInject(id = R.id.addimage_upload)
	private ImageView btn_addimage;
	@ViewInject(id = R.id.yiling_upload)
	private RadioButton btn_yiling;
	@ViewInject(id = R.id.disanfang_upload)
	private RadioButton btn_disanfang;
	@ViewInject(id = R.id.radioGroup_upload)
	private RadioGroup radioGroup;
	@ViewInject(id = R.id.progressBar)
	private ProgressBar progressBar;
	/**
	 * Absolute path of the file to upload; it is null until a photo is chosen, and submitImage
	 * refuses to upload while it is null. It is saved across recreation under the key
	 * "picturePath".
	 */
	private String picturePath = null;
	/**
	 * Full-size working bitmap for the camera file, used only while that file is rewritten and
	 * recycled right after.
	 */
	private Bitmap bitmap;
	/**
	 * Preview bitmap shown on btn_addimage; freed in onDestroy.
	 */
	private Bitmap bitmap1;
	private String userId;
	/**
	 * Category sent with the upload, set only by the radio group listener; it stays null until a
	 * button is checked, which blocks submission.
	 */
	private String memType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthyfileupload);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the path is saved; the bitmaps are rebuilt from files in onRestoreInstanceState.
		outState.putString("picturePath", picturePath);
	}

	/**
	 * Activity 被系统回收后重建时，从固定路径重新加载照片并压缩保存，再显示所选照片的预览。
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Kept aside because picturePath is pointed at the camera file below and set back to this
		// value afterwards.
		String chosenPath = savedInstanceState.getString("picturePath");
		// 拿到照片路径
		picturePath = "/sdcard/yilingdoctor/photo/tupian.jpg";
		// 设置解码器压缩解码后的图片
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 不为图片开配置内存空间，只记录图片尺寸
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
		// outHeight, which computeSampleSie reads next. If it returns 4, a 4000x3000 photo then
		// decodes as 1000x750.
		bitmap = BitmapFactory.decodeFile(picturePath, options);
		// 计算图片缩放比例
		options.inSampleSize = GlobalTools.computeSampleSie(options, -1,
				720 * 720);
		// 为图片开配置内存空间
		options.inJustDecodeBounds = false;
		// 得到图片bitmap
		bitmap = BitmapFactory.decodeFile(picturePath, options);
		File myCaptureFile = null;
		try {
			myCaptureFile = new File(picturePath);
		} catch (Exception e) {
			DebugLog.e(TAG, "onRestoreInstanceState()", e);
			CustomToast.makeText(HealthyFileUpLoadActivity.this, "照片获取失败！", 1000)
					.show();
		}
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The bitmap is rotated by the degree StorageTools.getPictureDegree reports only when
		// Build.MODEL contains one of these substrings; on other models it is written back
		// unrotated.
		if (bitmap != null && (Build.MODEL.contains("N7") || Build.MODEL.contains("SM")
				|| Build.MODEL.contains("GT"))) {
			bitmap = StorageTools.rotateBitmapByDegree(bitmap,
					StorageTools.getPictureDegree(picturePath));
		}
		// 将bitmap对象的图片存到/sdcard/yilingdoctor/photo/tupian.jpg
		if (bitmap != null) {
			BufferedOutputStream bos = null;
			try {
				// Overwrites the same camera file that was just decoded, so the upload sends the
				// downsampled, possibly rotated image rather than the camera's original.
				bos = new BufferedOutputStream(
						new FileOutputStream(myCaptureFile));
				// PNG is lossless, so the quality value 100 has no effect here.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
			} catch (FileNotFoundException e) {
				DebugLog.e(TAG, "onRestoreInstanceState()", e);
			} catch (IOException e) {
				DebugLog.e(TAG, "onRestoreInstanceState()", e);
			} finally {
				// Closing in finally releases the file even when compress or flush throws; all of
				// these errors are only logged.
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						DebugLog.e(TAG, "onRestoreInstanceState()", e);
					}
				}
			}
		}
		// Freed at once, so only the smaller preview bitmap1 stays in memory.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		// From here the preview uses the path saved before recreation, which may be a gallery file
		// rather than the camera file processed above.
		picturePath = chosenPath;
		// 为解码器新建解码属性对象
		BitmapFactory.Options options1 = new BitmapFactory.Options();
		// 不为图片开配置内存空间，只记录图片尺寸
		options1.inJustDecodeBounds = true;
		// A second two-pass decode, limited by 256*256 (65,536) instead of 720*720 (518,400),
		// keeps the on-screen preview small.
		bitmap1 = BitmapFactory.decodeFile(picturePath, options1);
		// 计算图片缩放比例
		options1.inSampleSize = GlobalTools.computeSampleSie(options1, -1,
				256 * 256);
		// 为图片开配置内存空间
		options1.inJustDecodeBounds = false;
		// 得到图片bitmap
		bitmap1 = BitmapFactory.decodeFile(picturePath, options1);
		// 预览上传的图片
		if (null != bitmap1) {
			// If decoding fails, the image view keeps whatever it showed before.
			btn_addimage.setImageBitmap(bitmap1);
		}

	}

	private void initView() {
		userId = UserModel.getInstance().getUserId();
		btn_addimage.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Any checked id other than btn_disanfang's, including btn_yiling's, gives
						// "111"; the value is passed unchanged as memType in the upload.
						if (checkedId == btn_disanfang.getId()) {
							memType = "11";
						} else {
							memType = "111";
						}

					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("健康档案上传");
		// Re-enables submit each time the activity resumes, for example after returning from the
		// camera or gallery.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textsubmit:
			// Submit is disabled before submitImage runs. Each failure branch in submitImage sends
			// message 0 to enable it again, except when the activity no longer exists, so the
			// button cannot fire twice during the two network calls.
			handler.sendEmptyMessage(1);
			submitImage();
			break;
		case R.id.addimage_upload:
			showPhotoDialog();
			break;
		case R.id.camera_dialog:
			dialog.dismiss();
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			// 调用系统相机
			File file = new File("/sdcard/yilingdoctor/photo/tupian.jpg");
			// 如果该文件存在就删除
			if (file.exists()) {
				// Deleted first so that, if the camera writes nothing, a later decode of this path
				// finds no file rather than an old photo. The camera writes to this exact path
				// through EXTRA_OUTPUT, and request code 1 reads it back from there.
				file.delete();
			}
			Uri uri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// 启动系统相机
			startActivityForResult(intent, 1);
			break;
		case R.id.gallery_dialog:
			dialog.dismiss();
			// 调用系统相册
			Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
			intent2.setType("image/jpeg");
			// Both branches launch the same intent; only the request code differs. In
			// onActivityResult, 2 resolves the Uri through MyApplication.getPath and 3 queries the
			// MediaStore DATA column.
			if (Build.VERSION.SDK_INT >= 19) {
				startActivityForResult(intent2, 2); // 启动系统相册
			} else {
				startActivityForResult(intent2, 3);
			}
			break;
		case R.id.cancel_dialog:
			dialog.dismiss();
			break;
		case R.id.textback:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示底部拍照对话框
	 */
	private void showPhotoDialog() {
		View view = this.getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		Button btn = (Button) view.findViewById(R.id.gallery_dialog);
		btn.setOnClickListener(this);
		btn = (Button) view.findViewById(R.id.camera_dialog);
		btn.setOnClickListener(this);
		btn = (Button) view.findViewById(R.id.cancel_dialog);
		btn.setOnClickListener(this);
		// A new Dialog replaces the field on each call, so onClick dismisses the most recent one.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// y is set to the display height, pushing the window toward the bottom edge; width fills
		// the screen and height wraps the inflated layout.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The changed attributes take effect by passing them back through
		// onWindowAttributesChanged.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 提交图片
	 */
	private void submitImage() {
		// getAPNType returning -1 counts as no network; that case shows net_not_work and
		// re-enables submit without sending any request.
		if (MyApplication.getAPNType(this) != -1) {
			String memtype = memType;
			// The checks run in the order path, category, file existence; the first one that fails
			// shows its own message and stops.
			if (picturePath == null) {
				CustomToast.makeText(getApplicationContext(), "请选择照片！", 1000)
						.show();
				handler.sendEmptyMessage(0);
			} else if (memType == null || memType.equals("")) {
				CustomToast.makeText(getApplicationContext(), "请选择类别！", 1000)
						.show();
				handler.sendEmptyMessage(0);
			} else {
				/* 上传图片 */
				File file = null;
				try {
					file = new File(picturePath);
				} catch (Exception e) {
					DebugLog.e(TAG, "submitImage()", e);
				}
				// A path from the gallery may not point at an existing file, so existence is
				// checked before any request.
				if (file == null || !file.exists()) {
					CustomToast.makeText(getApplicationContext(), "请选择照片！", 1000)
							.show();
					handler.sendEmptyMessage(0);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					// The first request uploads the image file; its callback receives an id
					// string, where null or empty means failure.
					HttpTools.updateImage(picturePath,
							new HttpTools.onGetResultListener() {

								public void getResult(Object obj) {
									// The callback may arrive after the activity is gone, so it
									// returns before touching views or the handler.
									if (!GlobalTools
											.isActivityExistence(HealthyFileUpLoadActivity.this)) {
										return;
									}
									String imgbakid = (String) obj;
									if (obj == null || obj.equals("")) {
										progressBar.setVisibility(View.GONE);
										CustomToast.makeText(
												getApplicationContext(),
												"上传失败！", 1000).show();
										handler.sendEmptyMessage(0);
									} else {
										// The second request sends the id from the first one
										// together with memType to
										// HttpTools.uploadHealthyFile_yiling; its result is read
										// as a Boolean.
										HttpTools.upLoad(
												HttpTools.uploadHealthyFile_yiling,
												memType,
												imgbakid,
												"",
												new HttpTools.onGetResultListener() {

													public void getResult(
															Object object) {
														if (!GlobalTools
																.isActivityExistence(HealthyFileUpLoadActivity.this)) {
															return;
														}
														progressBar
																.setVisibility(View.GONE);
														if ((Boolean) object) {
															Intent intent = new Intent(
																	HealthyFileUpLoadActivity.this,
																	HealthyActivity.class);
															// RESULT_OK tells the caller the upload succeeded;
															// the intent carries no extras.
															setResult(RESULT_OK,
																	intent);
															finish();
															CustomToast
																	.makeText(
																			getApplicationContext(),
																			"上传成功！",
																			0)
																	.show();
														} else {
															CustomToast
																	.makeText(
																			getApplicationContext(),
																			"上传失败！",
																			0)
																	.show();
															handler.sendEmptyMessage(0);
														}
													}
												});
									}
								}
							});

				}
			}
		} else {
			CustomToast.makeText(this, R.string.net_not_work, 3500L).show();
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request code 1 is the camera; since EXTRA_OUTPUT was set, the photo is read from the
			// fixed file and not from data.
			if (requestCode == 1) {
				// 相机返回图片：
				// 拿到照片路径
				picturePath = "/sdcard/yilingdoctor/photo/tupian.jpg";
				// 设置解码器压缩解码后的图片
				BitmapFactory.Options options = new BitmapFactory.Options();
				// 不为图片开配置内存空间，只记录图片尺寸
				options.inJustDecodeBounds = true;
				// The same bounds-only decode, sample-size computation, rotation and rewrite
				// follow as in onRestoreInstanceState, limited by 720*720.
				bitmap = BitmapFactory.decodeFile(picturePath, options);
				// 计算图片缩放比例
				options.inSampleSize = GlobalTools.computeSampleSie(options, -1,
						720 * 720);
				// 为图片开配置内存空间
				options.inJustDecodeBounds = false;
				// 得到图片bitmap
				bitmap = BitmapFactory.decodeFile(picturePath, options);

				File myCaptureFile = null;
				try {
					myCaptureFile = new File(picturePath);
				} catch (Exception e) {
					DebugLog.e(TAG, "onActivityResult()", e);
					CustomToast.makeText(HealthyFileUpLoadActivity.this,
							"照片获取失败！", 1000).show();
				}

				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				if (bitmap != null && (Build.MODEL.contains("N7") || Build.MODEL.contains("SM")
						|| Build.MODEL.contains("GT"))) {
					bitmap = StorageTools.rotateBitmapByDegree(bitmap,
							StorageTools.getPictureDegree(picturePath));
				}

				// 将bitmap对象的图片存到/sdcard/yilingdoctor/photo/tupian.jpg
				if (bitmap != null) {
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(
								new FileOutputStream(myCaptureFile));
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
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

				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
			} else if (requestCode == 2) {
				// 系统相册返回图片
				Uri originalUri = data.getData(); // 获得图片的uri
				// getPath turns the content Uri into a file path, and its result replaces
				// picturePath as returned.
				picturePath = MyApplication.getInstance().getPath(
						getApplicationContext(), originalUri);
			} else if (requestCode == 3) {
				// 系统相册返回图片，4.4以下版本
				ContentResolver resolver = getContentResolver();
				Cursor cursor = null;
				try {
					Uri originalUri = data.getData(); // 获得图片的uri
					String[] proj = { MediaStore.Images.Media.DATA };
					cursor = resolver.query(originalUri, proj, null,
							null, null);
					// getColumnIndexOrThrow throws if DATA is missing; that error and any other
					// here is logged, and picturePath keeps its previous value.
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					// Only the first row is read; for a single-image Uri that row is the chosen
					// picture.
					picturePath = cursor.getString(column_index);
				} catch (Exception e) {
					DebugLog.e(TAG, "onActivityResult()", e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

			}
			// 为解码器新建解码属性对象
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 不为图片开配置内存空间，只记录图片尺寸
			options.inJustDecodeBounds = true;
			// Runs for every successful result, including request codes other than 1, 2 and 3, and
			// decodes whatever picturePath holds now for the preview.
			bitmap1 = BitmapFactory.decodeFile(picturePath, options);
			// 计算图片缩放比例
			options.inSampleSize = GlobalTools.computeSampleSie(
					options, -1, 256 * 256);
			// 为图片开配置内存空间
			options.inJustDecodeBounds = false;
			// 得到图片bitmap
			bitmap1 = BitmapFactory.decodeFile(picturePath, options);
			// 预览上传的图片
			if (null != bitmap1) {
				btn_addimage.setImageBitmap(bitmap1);
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// bitmap is already recycled after each camera rewrite, so only the preview needs freeing
		// here.
		if (bitmap1 != null && !bitmap1.isRecycled()) {
			bitmap1.recycle();
			bitmap1 = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("健康档案上传");
	}

	/**
	 * Bound to the main looper when the activity is created, so messages sent from any thread
	 * change the button there. what 0 enables submit, 1 disables it, and other values are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				btn_submit.setClickable(true);
				break;
			case 1:
				btn_submit.setClickable(false);
				break;
			}
		}
	};
}

/*
 * Lets the user pick one photo from the camera or the gallery, choose one of eight category
 * labels, add a description and upload them. Tapping the image opens a chooser dialog, and the
 * picker's result comes back through onActivityResult, which sets picturePath and shows a
 * downsampled preview. Submit checks that a photo and a category are set and disables itself
 * through the handler. It then uploads the image file and, only if that returns a value, sends
 * that value with the category and description in a second request. On success it returns
 * RESULT_OK to the caller and finishes.
 */
package com.bratezo.yilingdoctor.beauty.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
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

public class RiXiuRiJinPhotoImageUpload extends MyBaseActivity implements
		OnClickListener {
	private static final String TAG = "RiXiuRiJinPhotoImageUpload";
	private ImageView addimage;
	private Bitmap bitmap;
	private Dialog dialog;
	/**
	 * Null until a pick succeeds; onActivityResult sets it and submit refuses to upload while it
	 * is null or empty.
	 */
	private String picturePath;
	/**
	 * Preview bitmap shown in addimage; recycled in onDestroy.
	 */
	private Bitmap bitmap1;
	private TextView textblack, textsbumit, miaoshu;
	private String userId;
	private SharedPreferences sp_updateTime;
	private String updateTime;
	@ViewInject(id = R.id.progressBar)
	private ProgressBar progressBar;
	private int i = 1;

	private TextView faxing, fushi, peishi, fuzhi, shencai, neizaixiuyang,
			zhuangrong, wuguanlunkuo;
	/**
	 * The eight category labels, in the order initView assigns them; each label's tag is its index
	 * here.
	 */
	private TextView[] btns = new TextView[8];
	/**
	 * Empty until a category label is tapped, then holds that label's index plus two, as a string.
	 */
	private String type = "";
	/**
	 * Message 1 makes the submit button unclickable while an upload runs; message 0 makes it
	 * clickable again after the upload ends and on every resume.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				textsbumit.setClickable(false);
				break;
			case 0:
				textsbumit.setClickable(true);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rixiurijinimageupload);
		init();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Makes sure submit is clickable whenever the screen comes back to the foreground.
		handler.sendEmptyMessage(0);
	}

	public void init() {
		faxing = (TextView) findViewById(R.id.faxing);
		fushi = (TextView) findViewById(R.id.fushi);
		peishi = (TextView) findViewById(R.id.peishi);
		fuzhi = (TextView) findViewById(R.id.fuzhi);
		shencai = (TextView) findViewById(R.id.shencai);
		neizaixiuyang = (TextView) findViewById(R.id.neizaixiuyang);
		zhuangrong = (TextView) findViewById(R.id.zhuangrong);
		wuguanlunkuo = (TextView) findViewById(R.id.wuguanlunkuo);
		textblack = (TextView) findViewById(R.id.textback);
		textsbumit = (TextView) findViewById(R.id.textsubmit);
		addimage = (ImageView) findViewById(R.id.addimage);
		miaoshu = (TextView) findViewById(R.id.miaoshu);
		addimage.setOnClickListener(this);
		textsbumit.setOnClickListener(this);
		textblack.setOnClickListener(this);
		SharedPreferences sp_userInfo = getSharedPreferences("SP_userInfo", Context.MODE_PRIVATE);
		// Falls back to an empty string when no user id has been stored.
		userId = sp_userInfo.getString("userInfo_userId", "");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks leave picturePath and the preview as they were.
		if (resultCode == RESULT_OK) {
			// The camera result is read from the fixed file that onClick passed to the camera
			// through EXTRA_OUTPUT, not from the returned intent.
			if (requestCode == 1) {
				picturePath = "/sdcard/yilingdoctor/photo/tupian.jpg";
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true; // 只为获取拍摄图片的宽高，不为解析他
				// With inJustDecodeBounds set, this pass only fills opt with the image size and
				// returns no pixels.
				bitmap = BitmapFactory.decodeFile(picturePath, opt);
				opt.inSampleSize = GlobalTools.computeSampleSie(opt, -1,
						518400);
				opt.inJustDecodeBounds = false;
				// Second decode, subsampled by the factor computed from the bounds, so the
				// full-size photo is not loaded into memory.
				bitmap = BitmapFactory.decodeFile(picturePath, opt);

				File myCaptureFile = new File(picturePath);
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// On models whose name contains these substrings, the photo is turned by the degree
				// read from the file.
				// It is then written back over the same file as PNG, and the preview and upload
				// read that rotated copy.
				if (bitmap != null && (Build.MODEL.contains("N7") || Build.MODEL.contains("SM") || Build.MODEL
						.contains("GT"))) {
					int degree = StorageTools.getPictureDegree(picturePath);
					bitmap = StorageTools.rotateBitmapByDegree(bitmap, degree);
				}
				// The decoded photo is written back as PNG, so the file read below is this decoded
				// copy rather than the camera's original.
				if (bitmap != null) {
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(
								myCaptureFile));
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
				// The large bitmap is no longer needed, because the preview is decoded again from
				// the file below.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
			} else if (requestCode == 2) {
				// 获取系统返回的照片的Uri
				Uri uri = data.getData();
				MyApplication.getInstance();
				// Request code 2 is used on API 19 and above, where the returned Uri is resolved
				// to a file path by MyApplication.getPath.
				picturePath = MyApplication.getPath(this.getApplicationContext(), uri);
			} else if (requestCode == 3) {
				// Request code 3 is used below API 19; the path is read from the DATA column of
				// the returned Uri. If the query throws, the error is logged and picturePath keeps
				// its previous value.
				ContentResolver resolver = getContentResolver();
				Cursor cursor = null;
				try {
					Uri originalUri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					cursor = resolver.query(originalUri, proj, null,
							null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					picturePath = cursor.getString(column_index);
				} catch (Exception e) {
					DebugLog.e(TAG,"onActivityResult()",e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			//图片
			BitmapFactory.Options opt1 = new BitmapFactory.Options();
			opt1.inJustDecodeBounds = true; // 只为获取拍摄者图片的宽高，不为解析它
			// Runs after all three request codes; the preview uses a much smaller limit than the
			// camera decode above.
			bitmap1 = BitmapFactory.decodeFile(picturePath, opt1);
			opt1.inSampleSize = GlobalTools.computeSampleSie(opt1, -1, 16384);
			opt1.inJustDecodeBounds = false;
			bitmap1 = BitmapFactory.decodeFile(picturePath, opt1);
			// If decoding fails, the previous preview stays on screen.
			if (bitmap1 != null) {
				addimage.setImageBitmap(bitmap1);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap1 != null) {
			bitmap1.recycle();
			bitmap1 = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_dialog:
			dialog.dismiss();
			Intent openCameraIntent = new Intent();
			openCameraIntent.setAction("android.media.action.IMAGE_CAPTURE"); // 照相的Action
			openCameraIntent.addCategory("android.intent.category.DEFAULT");
			// 指定调用相机拍照后照片的储存路径
			File file = new File("/sdcard/yilingdoctor/photo/tupian.jpg");
			// Removing the old file first means the file read in onActivityResult comes from this
			// capture.
			if (file.exists())
			{
				file.delete();
			}
			Uri	uri = Uri.fromFile(file);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(openCameraIntent, 1);
			break;
		case R.id.gallery_dialog:
			dialog.dismiss();
			Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
			intent1.setType("image/jpeg");

			// The request code records which path-resolving branch onActivityResult must take for
			// this API level.
			if (Build.VERSION.SDK_INT >= 19) {
				startActivityForResult(intent1, 2);
			} else {
				startActivityForResult(intent1, 3);
			}
			break;
		case R.id.cancel_dialog:
			dialog.dismiss();
			break;
		case R.id.addimage:
			showPhotoDialog();
			break;
		case R.id.textback:
			finish();
			break;
		case R.id.textsubmit:
			// The photo is checked before the category, so a user missing both sees only the photo
			// prompt.
			if (picturePath != null && !picturePath.equals("")) {
				if (type != null && !"".equals(type)) {
					handler.sendEmptyMessage(1);
					progressBar.setVisibility(View.VISIBLE);
					// The description is read now, before the asynchronous upload starts.
					final String maioshu = miaoshu.getText().toString();
					// 上传图片
					HttpTools.updateImage(picturePath,
							new HttpTools.onGetResultListener() {

								@Override
								public void getResult(Object object) {
									// Both callbacks are skipped if the activity is gone, so no
									// views of a closed screen are touched.
									if (GlobalTools
											.isActivityExistence(RiXiuRiJinPhotoImageUpload.this)) {
										// A non-null result from the image upload is passed on as
										// a String to the second request; null ends the flow with
										// a failure toast.
										if (object != null) {
											HttpTools
													.upLoad(
															HttpTools.uploadRixiurijin_yiling,
															type,
															(String) object,
															maioshu,
															new HttpTools.onGetResultListener() {
																@Override
																public void getResult(
																		Object object) {
																	progressBar
																			.setVisibility(View.GONE);
																	handler.sendEmptyMessage(0);
																	// The second request reports a Boolean; on failure
																	// the screen stays open with the photo and category
																	// kept, so the user can submit again.
																	if ((Boolean) object) {
																		
																		CustomToast
																		.makeText(
																				RiXiuRiJinPhotoImageUpload.this
																						.getApplicationContext(),
																				"上传成功！",
																				0000L)
																		.show();
																		// finish结束之前上传时，通知上个页面刷新界面
																		Intent intent = new Intent(
																				RiXiuRiJinPhotoImageUpload.this,
																				BeautyActivity.class);
																		// Tells the calling screen the upload succeeded, so
																		// it can refresh before this one closes.
																		RiXiuRiJinPhotoImageUpload.this.setResult(
																				RESULT_OK,
																				intent);
																		finish();
																	} else {
																		CustomToast
																		.makeText(
																				RiXiuRiJinPhotoImageUpload.this
																						.getApplicationContext(),
																				"上传失败！",
																				0000L)
																		.show();
																	}
																}
															});
										} else {
											// Image upload failed: submit is re-enabled and the
											// spinner hidden.
											handler.sendEmptyMessage(0);
											CustomToast.makeText(
													RiXiuRiJinPhotoImageUpload.this,
													"上传失败！", 0000L).show();
											progressBar
													.setVisibility(View.GONE);
										}
									}
								}
							});

				} else {
					CustomToast.makeText(this.getApplicationContext(), "请选择类别!",
							1000L).show();
				}
			}

			else {
				CustomToast
						.makeText(this.getApplicationContext(), "请选择照片!", 1000L)
						.show();
			}

			break;
		}
	}

	// 处理图片点击事件
	private void showPhotoDialog() {
		// This activity is the click listener for all three dialog buttons, so their clicks arrive
		// in onClick above; a new dialog replaces the field on every call.
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);
		Button btn_gallery = (Button) view.findViewById(R.id.gallery_dialog);
		btn_gallery.setOnClickListener(this);
		Button btn_camera = (Button) view.findViewById(R.id.camera_dialog);
		btn_camera.setOnClickListener(this);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_dialog);
		btn_cancel.setOnClickListener(this);

		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Offsets the window vertically by the full display height.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Tags each label with its array index and makes all of them enabled and black.
	 */
	private void initView() {
		btns[0] = faxing;
		btns[1] = zhuangrong;
		btns[2] = fushi;
		btns[3] = peishi;
		btns[4] = fuzhi;
		btns[5] = wuguanlunkuo;
		btns[6] = shencai;
		btns[7] = neizaixiuyang;
		for (int i = 0; i < btns.length; i++) {
			btns[i].setTag(i);
			btns[i].setEnabled(true);
			btns[i].setTextColor(Color.parseColor("#000000"));
			btns[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every label is reset first, so only the newly tapped one ends up
					// highlighted.
					for (int j = 0; j < btns.length; j++) {
						btns[j].setEnabled(true);
						btns[j].setTextColor(Color.parseColor("#000000"));
					}
					// Example: tapping zhuangrong, tag 1, sets type to "3"; tapping neizaixiuyang,
					// tag 7, sets "9".
					type = (((Integer) v.getTag()) + 2) + "";
					// The chosen label is disabled, so tapping it again does nothing until another
					// label is chosen.
					btns[(Integer) v.getTag()].setEnabled(false);
					btns[(Integer) v.getTag()].setTextColor(Color
							.parseColor("#00B0EF"));
				}
			});
		}
	}

}

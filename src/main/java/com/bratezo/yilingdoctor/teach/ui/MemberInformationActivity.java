/*
 * Shows a form where the signed-in user enters name, ID number, phone, bank details and five ID
 * and bank card photos, then posts them to the server to create or update a teacher authentication
 * record. On creation it posts the user id to fetch any existing record into teachinfo and fills
 * the form from it. Tapping a photo slot records the slot in Imgtype and opens a gallery-or-camera
 * dialog. onActivityResult then turns the result into a file path, and the camera branch rotates
 * and rewrites the photo before updateImage uploads it and stores the returned URL in teachinfo.
 * The OK button validates the fields and those five URLs before submitting, with progress dialogs
 * shown and hidden through the handler's two message codes.
 */
package com.bratezo.yilingdoctor.teach.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.main.WebActivity;
import com.bratezo.yilingdoctor.teach.info.TeacherInfo;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.MyHttpUtils;
import com.bratezo.yilingdoctor.tools.StorageTools;
import com.bratezo.yilingdoctor.tools.ToastTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener both for the page's views and for the photo dialog's buttons, and
 * onClick tells them apart by view id.
 */
public class MemberInformationActivity extends  MyBaseActivity
		implements
			View.OnClickListener {
	/**
	 * Holds the photo source dialog most recently built by showPhotoDialog; the cancel, gallery
	 * and camera branches of onClick dismiss whichever one is current.
	 */
	private Dialog dialog;
	private Button mBtn_OK;
	private EditText mTv_card, mTv_name, mTv_phone, mTv_bank, mTv_banknumber,
			mEdit_kaihuren;
	private TextView mBtn_xieyi;
	private String mpiccards, mpiccardhand, mpiccardthe, mpicbank, mpicbankthe;
	private CheckBox mCh_check;
	private ImageView back_title;
	private TextView content_title;
	/**
	 * Names the photo slot last tapped, as one of five view-id strings. updateImage's callback
	 * reads it when the upload returns to choose which teachinfo field and ImageView receive the
	 * result.
	 */
	private String Imgtype;
	/**
	 * Message codes for the handler.
	 */
	public final int show_Dialog = 0;
	public final int dissmiss_Dialog = 1;
	public static final String TAG = "memberInformationActivity";
	/**
	 * Set by updateTeachInof to the create or edit wording and used for the button, the page title
	 * and the agreement toast; it stays null when the lookup fails or returns a non-zero status.
	 */
	private String mTitle;// 标题
	private ImageView mImg_cards, mImg_cardhand, mImg_cardthe, mImg_bank,
			mImg_bankthe;
	/**
	 * Created when the activity is constructed, so it runs on the UI thread and lets network
	 * callbacks show or hide the progress dialog by posting show_Dialog or dissmiss_Dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case show_Dialog :
					dialogOn(null);
					break;
				case dissmiss_Dialog :
					dialogOff();
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menberinformation);
		// initView must run before setOnclick, which registers listeners on the views that
		// initView looks up.
		initView();
		setOnclick();
	}

	/**
	 * 初始化所有的组件
	 */

	private void initView() {
		// Keeps the keyboard closed on entry even though the form opens with editable text fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		content_title = (TextView) this.findViewById(R.id.content_title);
		back_title = (ImageView) this.findViewById(R.id.back_title);
		mTv_card = (EditText) findViewById(R.id.Tv_card);
		mTv_name = (EditText) findViewById(R.id.Tv_name);
		mTv_phone = (EditText) findViewById(R.id.Tv_phone);
		mTv_bank = (EditText) findViewById(R.id.Tv_bank);
		mTv_banknumber = (EditText) findViewById(R.id.Tv_banknumber);
		mEdit_kaihuren = (EditText) findViewById(R.id.edit_kaihuren);
		mBtn_OK = (Button) findViewById(R.id.Btn_OK);
		// 同意
		mCh_check = (CheckBox) findViewById(R.id.Ch_check);
		mImg_cards = (ImageView) findViewById(R.id.Img_cards);
		mImg_cardhand = (ImageView) findViewById(R.id.Img_cardhand);
		mImg_cardthe = (ImageView) findViewById(R.id.Img_cardthe);
		mImg_bank = (ImageView) findViewById(R.id.Img_bank);
		mImg_bankthe = (ImageView) findViewById(R.id.Img_bankthe);
		// 协议
		mBtn_xieyi =  (TextView) findViewById(R.id.xieyi_memberInformation);
		// Asynchronous. teachinfo stays empty until this request returns and is handled.
		getTeacherInfo();
	}
	/**
	 * Starts as an empty record and is replaced by the server copy in getTeacherInfo. Upload
	 * callbacks write the five photo URLs into it and the submit reads them back, so it is the one
	 * holder of the image URLs and of the record id.
	 */
	private TeacherInfo teachinfo = new TeacherInfo();// 导师认证信息
	/**
	 * 跟新UI
	 */
	private void updateTeachInof() {

		// 没有认证信息
		if (teachinfo.getId() == null || "".equals(teachinfo.getId())) {

			// A null or empty id means the user has no record yet, so only the title changes and
			// the form stays blank; otherwise every text field and all five images are filled from
			// teachinfo.
			mTitle = "认证";
		}
		// 有认证信息
		else {

			mTitle = "修改";
			// 更新每一个文本
			mTv_name.setText(teachinfo.getUserName());
			mTv_card.setText(teachinfo.getCard());
			mTv_phone.setText(teachinfo.getPhone());
			mTv_bank.setText(teachinfo.getBankAccount());
			mTv_banknumber.setText(teachinfo.getBankNumber());
			mEdit_kaihuren.setText(teachinfo.getRemark());
			// 跟新图片
			ImageLoader.getInstance().displayImage(teachinfo.getHandIdCard(),
					mImg_cardhand);
			// ImageLoader loads each stored URL in the background. Because the same URLs stay in
			// teachinfo, an unchanged photo is resubmitted without being uploaded again.
			ImageLoader.getInstance().displayImage(
					teachinfo.getPositiveIdCard(), mImg_cards);
			ImageLoader.getInstance().displayImage(
					teachinfo.getOppositeIdCard(), mImg_cardthe);
			ImageLoader.getInstance().displayImage(
					teachinfo.getPositiveBankCard(), mImg_bank);
			ImageLoader.getInstance().displayImage(
					teachinfo.getOppositeBankCard(), mImg_bankthe);
		}
		// 更新
		mBtn_OK.setText(mTitle);
		content_title.setText(mTitle);
	}

	/**
	 * 用户已认证信息
	 */
	private void getTeacherInfo() {

		// Posts only the user id; the success callback returns early if the activity is gone, so a
		// late reply never touches destroyed views.
		RequestParams params = new RequestParams();// 添加参数
		params.addBodyParameter("userId",
				UserModel.getInstance().getUserId());// 账号
		MyHttpUtils
				.getInstance()
				.send(HttpRequest.HttpMethod.POST,
						HttpTools.information_daoshi_O2O,
						params, new RequestCallBack<Object>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// On a network failure the form stays empty, mTitle stays null and
								// the button keeps its layout text.
								showToast("获取导师认证信息失败！");
							}
							@Override
							public void onSuccess(
									ResponseInfo<Object> arg0) {

								if (GlobalTools
										.isActivityExistence(MemberInformationActivity.this)) {

									Object result = arg0.result;
									try {
										// Expected shape is status 0 with the record under
										// data.teacherInfo, e.g.
										// {"status":0,"data":{"teacherInfo":{...}}}.
										JSONObject json = new JSONObject(result
												.toString());
										// A non-zero status shows the server message and returns
										// before updateTeachInof. teachinfo stays empty and the
										// title is left unset.
										if (json.getInt("status") != 0) {
											showToast(json
													.getString("message"));
											return;
										}
										// Any parse failure, including a missing data or
										// teacherInfo key, lands in the catch, which resets to an
										// empty record so updateTeachInof shows the create state.
										teachinfo = GlobalTools.fastJsonObj(
												json.getJSONObject("data")
														.getJSONObject(
																"teacherInfo")
														.toString(),
												TeacherInfo.class);
									} catch (Exception e) {
										DebugLog.e(TAG, "getTeacherInfo()", e);
										teachinfo = new TeacherInfo();
									}
									updateTeachInof();
								}
							}
						});
	}

	/**
	 * 设置所有的监听
	 */

	private void setOnclick() {

		// The text fields get no listeners because their values are read only when OK is pressed.
		back_title.setOnClickListener(this);
		mImg_cards.setOnClickListener(this);
		mImg_cardhand.setOnClickListener(this);
		mImg_cardthe.setOnClickListener(this);
		mImg_bank.setOnClickListener(this);
		mImg_bankthe.setOnClickListener(this);
		mBtn_OK.setOnClickListener(this);
		mBtn_xieyi.setOnClickListener(this);
	}

	/** 选择图片来源（图库或拍照） */
	private void showPhotoDialog() {
		// 获取dialog特定layout（需先载入xml）
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with no parent, so the layout params are supplied in setContentView below; each
		// call builds a new dialog and overwrites the dialog field.
		View dialoglayout = inflater.inflate(R.layout.photo_choose_dialog,
				null);

		Button btn_gallery = (Button) dialoglayout
				.findViewById(R.id.gallery_dialog);
		// The dialog's buttons share this activity's onClick, which matches them by their ids in
		// the dialog layout.
		btn_gallery.setOnClickListener(this);
		Button btn_camera = (Button) dialoglayout
				.findViewById(R.id.camera_dialog);
		btn_camera.setOnClickListener(this);
		Button btn_cancel = (Button) dialoglayout
				.findViewById(R.id.cancel_dialog);
		btn_cancel.setOnClickListener(this);

		// 构建dialog
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(dialoglayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置显示位置
		wl.x = 0;
		// Setting y to the full display height with x at 0 pushes the window to the bottom edge,
		// so the dialog appears as a full-width bottom sheet using the animation style set above.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽度
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the changed position and size attributes to the dialog window.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.Img_cardhand :// 拿认证身份证头像点击事件
				// 设置第一个
				Imgtype = "Img_cardhand";
				showPhotoDialog();
				break;
			case R.id.Img_cards :// 身份证正面
				Imgtype = "Img_cards";
				showPhotoDialog();
				break;
			case R.id.Img_cardthe :// 身份证反面
				Imgtype = "Img_cardthe";
				showPhotoDialog();
				break;
			case R.id.Img_bank :// 银行正面
				// 设置第三个
				Imgtype = "Img_bank";
				showPhotoDialog();
				break;
			case R.id.Img_bankthe :// 银行反面
				// 设置第四个
				Imgtype = "Img_bankthe";

				showPhotoDialog();
				break;

			case R.id.xieyi_memberInformation://协议
				
				// Opens the bundled agreement page in WebActivity, passing the URL and the page
				// title under the two extra keys.
				Intent intent = new Intent();
				intent.setClass(this, WebActivity.class);
				intent.putExtra("WebActivity",
						"file:///android_asset/xieyi2.html");// 跳转到用户协议
				intent.putExtra("WebActivity1", "用户协议");// 跳转到用户协议
				startActivity(intent);
				break;
			case R.id.Btn_OK :// 提交
				getStoreCheckDataFromUrl();
				break;
			//对话框点击事件
			case R.id.cancel_dialog :
				// Tip:按下取消按钮后直接关闭窗口
				dialog.dismiss();
				break;
			case R.id.back_title :
				finish();
				break;
			case R.id.gallery_dialog :
				dialog.dismiss();
				Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT);
				intentGallery.setType("image/jpeg");

				// Both branches send the same picker intent. The request code only chooses how
				// onActivityResult turns the returned URI into a path: 2 (API 19 and later) uses
				// MyApplication.getPath, and 3 (older versions) queries the MediaStore DATA
				// column.
				int currentapiVersion = android.os.Build.VERSION.SDK_INT;

				if (currentapiVersion >= 19) {
					startActivityForResult(intentGallery, 2);
				} else {
					startActivityForResult(intentGallery, 3);
				}

				// 直接跳转到本地图库
				break;
			case R.id.camera_dialog :

				dialog.dismiss();
				// 调用照相机
				Intent intentCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				intentCamera.addCategory(Intent.CATEGORY_DEFAULT);
				// 拍照后照片存储路径
				String sdcardpath = "/sdcard/yilingdoctor/photo";
				File file = new File(sdcardpath + "/" + "tupian.jpg");
				if(file.exists()){
					file.delete();
				}
				Uri imageuri = Uri.fromFile(file);
				// 指定照片保存路径
				intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
				// EXTRA_OUTPUT makes the camera write the full image to that file, so the result
				// intent's data is not used for this request code.
				startActivityForResult(intentCamera, 1);

				break;
			default :
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// RESULT_OK
		if (resultCode == RESULT_OK) {
			// Get the photo after the camera
			if (requestCode == 1) {

				picturePath = "/sdcard/yilingdoctor/photo/tupian.jpg";

				// Two-pass decode: the bounds-only pass fills outWidth and outHeight without
				// allocating pixels and returns null. The computed sample size then shrinks each
				// side by that factor, e.g. 4 turns a 4000x3000 photo into 1000x750.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeFile(
						picturePath, opts);
				// 按约720*720像素计算采样率
				opts.inSampleSize = GlobalTools.computeSampleSie(opts, -1, 720 * 720);
				opts.inJustDecodeBounds = false;

				bitmap = BitmapFactory.decodeFile(
						picturePath, opts);
				File mycaptureFile = new File(picturePath);
				BufferedOutputStream bos = null;

				TelephonyManager tm = (TelephonyManager) this
						.getSystemService(Context.TELEPHONY_SERVICE);

				// 按照片的EXIF方向旋转
				int degree = StorageTools.getPictureDegree(picturePath);
				 // Rotates the pixels to the EXIF orientation before rewriting, because the PNG
				 // written below carries no EXIF data and would otherwise display unrotated.
				 if( degree != 0 && bitmap != null){
					
					bitmap =
							StorageTools.rotateBitmapByDegree(bitmap, degree);
				}

				if (bitmap != null) {
					try {

						// Overwrites the captured file in place with the downsampled, rotated
						// image as PNG; quality 100 has no effect for lossless PNG, and the file
						// keeps its .jpg name.
						bos = new BufferedOutputStream(
								new FileOutputStream(mycaptureFile));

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
				// The full-size bitmap is freed once written, since updateImage reads the image
				// from disk.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
				// 照片写回后再上传
				updateImage(picturePath);

			} else if (requestCode == 2) {
				Uri originalUri = data.getData(); // Get the picture uri

				picturePath = MyApplication.getInstance().getPath(this.getApplicationContext(), originalUri);
				
				updateImage(picturePath);

			} else if (requestCode == 3) {

				// If the query returns null or the DATA column is missing, the exception is caught
				// and logged and no upload starts.
				ContentResolver resolver = getContentResolver();
				Cursor cursor = null;

				try {

					Uri originalUri = data.getData(); // 获得图片的uri

					String[] proj = { MediaStore.Images.Media.DATA };

					cursor = resolver.query(originalUri, proj, null,
							null, null);

					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					picturePath = cursor
							.getString(column_index);

					updateImage(picturePath);

				} catch (Exception e) {
					DebugLog.e(TAG, "onActivityResult()", e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			
			//---------------------
			//选择照片后，显示在页面
			//---------------------
			BitmapFactory.Options opts=new BitmapFactory.Options();
			// Runs for every successful result after the upload is requested, decoding a thumbnail
			// with a budget of 128*128 = 16,384 pixels into bitmap1, which updateImage's callback
			// shows in the tapped slot.
			opts.inJustDecodeBounds=true;
			bitmap1=BitmapFactory.decodeFile(picturePath,opts);
			opts.inSampleSize = GlobalTools.computeSampleSie(opts, -1, 128*128);
			opts.inJustDecodeBounds=false;
			bitmap1=BitmapFactory.decodeFile(picturePath,opts);
		}
	}
	
	public void updateImage(String file) {
		// Shows the progress dialog through the handler and hides it when HttpTools reports back;
		// a null result is treated as a failed upload.
		handler.sendEmptyMessage(show_Dialog);

		HttpTools.updateImage(file, new HttpTools.onGetResultListener() {

			@Override
			public void getResult(Object object) {
				// Skips all UI work if the activity has gone before the upload returns.
				if (GlobalTools
						.isActivityExistence(MemberInformationActivity.this)) {
					handler.sendEmptyMessage(dissmiss_Dialog);
					if (object == null) {
						ToastTools.showToast(MemberInformationActivity.this,
								"上传失败！");
					} else {
						// The returned object's text is taken as the uploaded image URL and stored
						// in the teachinfo field for the slot in Imgtype, e.g. Img_bank sets
						// positiveBankCard.
						String url = object.toString();
						// 第一个
						if (Imgtype.equals("Img_cardhand")) {
							teachinfo.setHandIdCard(url);
						}
						// 第二了
						if (Imgtype.equals("Img_cards")) {
							teachinfo.setPositiveIdCard(url);
						}
						// 第三个
						if (Imgtype.equals("Img_cardthe")) {
							teachinfo.setOppositeIdCard(url);
						}
						// 第四了
						if (Imgtype.equals("Img_bank")) {
							teachinfo.setPositiveBankCard(url);
						}
						// 第五了
						if (Imgtype.equals("Img_bankthe")) {
							teachinfo.setOppositeBankCard(url);
						}

						// The thumbnail replaces the slot's image only when bitmap1 decoded;
						// otherwise the slot keeps its old picture although the new URL is stored.
						if (Imgtype.equals("Img_cardhand")) {
							if (bitmap1 != null && teachinfo.getHandIdCard() != null ) {
								mImg_cardhand.setImageBitmap(bitmap1);
							}
						}
						if (Imgtype.equals("Img_cards")) {
							if (bitmap1 != null&& teachinfo.getPositiveIdCard() != null ) {
								mImg_cards.setImageBitmap(bitmap1);
							}
						}
						if (Imgtype.equals("Img_cardthe")) {
							if (bitmap1 != null&& teachinfo.getOppositeIdCard() != null ) {
								mImg_cardthe.setImageBitmap(bitmap1);
							}
						}
						if (Imgtype.equals("Img_bank")) {
							if (bitmap1 != null&& teachinfo.getPositiveBankCard() != null ) {
								mImg_bank.setImageBitmap(bitmap1);
							}
						}
						if (Imgtype.equals("Img_bankthe")) {
							if (bitmap1 != null&& teachinfo.getOppositeBankCard() != null) {
								mImg_bankthe.setImageBitmap(bitmap1);
							}
						}
					}

				}
				
			}
		});
	}

	private void getStoreCheckDataFromUrl() {
		// 获取页面信息
		String name = mTv_name.getText().toString();
		String card = mTv_card.getText().toString();
		String phone = mTv_phone.getText().toString();
		String bank = mTv_bank.getText().toString();
		String banknumber = mTv_banknumber.getText().toString();
		String kaihuren = mEdit_kaihuren.getText().toString();

		if (name.equals("")) {
			CustomToast.makeText(getApplicationContext(), "真实姓名不能为空", 1000)
					.show();// 真实姓名
			return;
		}
		// 身份证号
		else if ("".equals(card)) {
			CustomToast.makeText(getApplicationContext(), "身份证号不能为空", 1000)
					.show();
			return;
		} else if (card.length() != 15 && card.length() != 18) {
			CustomToast.makeText(getApplicationContext(), "身份证号格式不对", 1000)
					.show();
			return;
		} else if ("".equals(kaihuren.trim())) {
			CustomToast.makeText(getApplicationContext(), "开户人不能为空", 1000)
					.show();
			return;
		}
		// 手机号码
		else if (phone.equals("")) {
			CustomToast.makeText(getApplicationContext(), "手机号码不能为空", 1000)
					.show();
			return;
			// 格式是否正确
		} else if (!GlobalTools.MatchRegex(phone, "^1\\d{10}$")) {
			CustomToast.makeText(getApplicationContext(), "手机号码格式不对", 1000)
					.show();
			return;
		}
		// 判断银行地址
		else if (bank.equals("")) {
			CustomToast.makeText(getApplicationContext(), "开户银行不能为空", 1000)
					.show();
			return;
		} else if (bank.length() > 50) {
			// This branch has no return, but the remaining checks and the submit are later
			// branches of the same chain, so a bank name over 50 characters still stops the
			// request.
			CustomToast.makeText(getApplicationContext(), "开户银行地址错误", 1000)
					.show();
		}
		// 银行卡号
		else if (banknumber.equals("")) {
			CustomToast.makeText(getApplicationContext(), "银行卡卡号不能为空", 1000)
					.show();
			return;
		} else if (teachinfo.getHandIdCard() == null || teachinfo.getHandIdCard().equals("")) {
			CustomToast.makeText(getApplicationContext(), "手持身份为必填项", 1000)
					.show();
			return;
		} else if (teachinfo.getPositiveIdCard() == null
				|| teachinfo.getPositiveIdCard().equals("")) {
			CustomToast.makeText(getApplicationContext(), "身份证正面照为必填项", 1000)
					.show();
			return;
		} else if (teachinfo.getOppositeIdCard() == null
				|| teachinfo.getOppositeIdCard().equals("")) {
			CustomToast.makeText(getApplicationContext(), "身份证反面照为必填项", 1000)
					.show();
			return;
		} else if (teachinfo.getPositiveBankCard() == null
				|| teachinfo.getPositiveBankCard().equals("")) {
			CustomToast.makeText(getApplicationContext(), "银行卡正面照为必填项", 1000)
					.show();
			return;
		} else if (teachinfo.getOppositeBankCard() == null
				|| teachinfo.getOppositeBankCard().equals("")) {
			ToastTools.showToast(getApplicationContext(), "银行卡反面照为必填项");
			return;
		}
		
		
		else if (!mCh_check.isChecked()) {
			ToastTools.showToast(getApplicationContext(), "同意后才可" + mTitle);
		} else {
			handler.sendEmptyMessage(show_Dialog);
			AjaxParams params = new AjaxParams();
			// The id is added only when an existing record was loaded, so a first submission goes
			// without one.
			if (teachinfo.getId() != null && !teachinfo.getId().equals("")) {
				params.put("id", teachinfo.getId());
			}
			params.put("userId", UserModel.getInstance().getUserId());
			params.put("userLoginName", UserModel.getInstance().getLoginName());
			params.put("userName", name);
			params.put("card", card);
			params.put("handIdCard", teachinfo.getHandIdCard());
			params.put("positiveIdCard", teachinfo.getPositiveIdCard());
			params.put("oppositeIdCard", teachinfo.getOppositeIdCard());
			params.put("phone", phone);
			params.put("bankAccount", bank);
			params.put("bankNumber", banknumber);
			params.put("positiveBankCard", teachinfo.getPositiveBankCard());
			params.put("oppositeBankCard", teachinfo.getOppositeBankCard());
			params.put("remark", kaihuren);

			// 请求
			MyFinalHttp
					.getInstance()
					.post(HttpTools.O2oBaseUrl
							+ "teacherAuthentication/saveOrUpdateTeacherAuthentication.do",
							params, new AjaxCallBack<Object>() {

								@Override
								public void onSuccess(Object t) {
									super.onSuccess(t);
									if (GlobalTools
											.isActivityExistence(MemberInformationActivity.this)) {
										try {

											// The progress dialog is dismissed after the status
											// check, even after finish() on success; a
											// JSONException skips the toast but still reaches the
											// dismiss.
											JSONObject jo = new JSONObject(t
													.toString());
											String status = jo
													.getString("status");
											String Messageinfo = jo
													.getString("message");
											// Status is read as a string here, and a numeric 0 in
											// the JSON also comes back as "0".
											if (status.equals("0")) {
												CustomToast
														.makeText(
																getApplicationContext(),
																Messageinfo,
																1000).show();
												// On success the page closes after the toast; on any
												// other status it stays open so the user can correct
												// the form.
												finish();

											} else {

												CustomToast
														.makeText(
																getApplicationContext(),
																Messageinfo,
																1000).show();
											}

										}
	
										catch (JSONException e) {
											 DebugLog.e(TAG,"getStoreCheckDataFromUrl()",e);
										}
										handler.sendEmptyMessage(dissmiss_Dialog);
									}
								}

								@Override
								public void onFailure(Throwable t,
										int errorNo, String strMsg) {
									if (GlobalTools
											.isActivityExistence(MemberInformationActivity.this)) {
										// The dialog is hidden and the error shown only while the
										// activity still exists.
										super.onFailure(t, errorNo, strMsg);
										handler.sendEmptyMessage(dissmiss_Dialog);
										ToastTools.toastException(t,
												getApplicationContext());
									}
								}
							});
		}
	}

	
	/**
	 * bitmap holds the full decoded camera photo only during onActivityResult; bitmap1 holds the
	 * latest thumbnail for updateImage's callback; picturePath is the file most recently chosen or
	 * captured.
	 */
	private Bitmap bitmap, bitmap1;
	private String picturePath;

	/**
	 * 获取图片方向角
	 * 
	 * @param path
	 *            图片的绝对路径
	 */
	private int getBitmapDegree(String path) {

		// Maps the EXIF orientation to a clockwise angle: rotate 90, 180 and 270 give those
		// degrees, while normal, a missing tag, mirrored values and any IOException all give 0.
		int degree = 0;

		try {

			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(
					path);

			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {

				case ExifInterface.ORIENTATION_ROTATE_90 :

					degree = 90;

					break;

				case ExifInterface.ORIENTATION_ROTATE_180 :

					degree = 180;

					break;

				case ExifInterface.ORIENTATION_ROTATE_270 :

					degree = 270;

					break;

			}

		} catch (IOException e) {
			DebugLog.e(TAG, "getBitmapDegree()", e);
		}

		return degree;

	}

	/**
	 * 旋转图片
	 * 
	 * @param degree
	 *            旋转角度
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		// Returns a rotated, filtered copy; if memory runs out the error is logged and the input
		// is returned unchanged.
		Bitmap returnBm = null;

		// Constructor of the Matrix type
		Matrix matrix = new Matrix();

		// Set the rotation angle of Matrix
		matrix.postRotate(degree);

		// Rotate bitmap
		try {
			returnBm = (Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true));
		} catch (OutOfMemoryError e) {
			DebugLog.e(TAG, "rotateBitmapByDegree()", e);
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		// createBitmap may return the source itself when the matrix changes nothing, e.g. degree
		// 0, so the input is recycled only when a distinct bitmap was made. The caller must use
		// the return value and stop using bm afterwards.
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}
}

/*
 * Shows the signed-in user's profile screen: name, head image, and a QR code built from the user
 * id that can be enlarged in a dialog. initView must run first in onCreate, because it creates the
 * share helper and reads the user id that the share setup and QR creation then use. A tutor sees
 * only the settings row and can change the head image. Picking from the gallery or the camera ends
 * in uploadIcon1, which uploads the image file and then hands the returned URL to uploadIcon2 to
 * record it on the server. The progress dialog opened for an upload is closed by sending any
 * message to mHander; the gallery and camera paths share state through pickingIcon, picturePath
 * and the static Bimp lists.
 */
package com.bratezo.yilingdoctor.information;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.dialog.CustomDialog;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.main.WebActivity;
import com.bratezo.yilingdoctor.push.PushInfo;
import com.bratezo.yilingdoctor.simcpux.CustomShareBoard;
import com.bratezo.yilingdoctor.simcpux.WXShare;
import com.bratezo.yilingdoctor.tools.FileUtils;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.SelectPhotosDialog;
import com.bratezo.yilingdoctor.tools.StorageTools;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.view.CircleImageView;
import com.bratezo.yilingdoctor.weibo.photo.Bimp;
import com.bratezo.yilingdoctor.weibo.photo.SelectPicActivity;
import com.bratezo.yilingdoctor.weibo.ui.WBInformationActivity;
import com.bratezo.yilingdoctor.weibo.ui.WeiboLoginActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class InformateActivity extends MyBaseActivity implements SelectPhotosDialog.onPhotosSelectListener, CustomShareBoard.huidiao {
	private static final String TAG="InformateActivity";
	/**
	 * Request code for the camera intent; onActivityResult acts only on this code with RESULT_OK.
	 */
	private static final int TAKE_PICTURE = 1;

	public static Integer Num = 0;
	public static List<PushInfo> list = new ArrayList<PushInfo>();
	public static List<PushInfo> listTwo = new ArrayList<PushInfo>();
	private String mUserName;
	private String headImage;
	@ViewInject(id = R.id.information)
	private RelativeLayout information;

	@ViewInject(id = R.id.weiboinformate)
	private RelativeLayout mBtn_weiboInformate;
	
	@ViewInject(id = R.id.name_informate)
	private TextView name_informate;
	@ViewInject(id = R.id.icon_informate)
	private CircleImageView icon_informate;

	@ViewInject(id = R.id.setting_title)
	private ImageView mBtn_setting;
	@ViewInject(id = R.id.back_title)
	private ImageView back_title;
	@ViewInject(id = R.id.content_title)
	private TextView content_title;
	@ViewInject(id = R.id.cloudsurvey)
	private RelativeLayout cloudsurvey;
	@ViewInject(id = R.id.fenxiang)
	private RelativeLayout mBtn_fenxiang;
	@ViewInject(id = R.id.setting)
	private RelativeLayout mLayout_setting;
	@ViewInject(id = R.id.twocode_informate)
	private ImageView image_twoCode;
	
	/**
	 * Pixel size of the generated QR bitmap, so the pixel buffer holds 400 * 400 = 160000 ints.
	 */
	private int QR_WIDTH = 400;
	private int QR_HEIGHT = 400;
	private CreateQRImageTest imageTest;

	private String userId;
	private WXShare share;
	private CustomDialog menuWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_informate);
		MyApplication.getInstance().addActivity(this);
		initView(); 

		
		// 点击分享按钮弹出分享面板
		mBtn_fenxiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String shareUrl = MyApplication.getInstance().getConfig().getShareUrl();
				if (shareUrl == null) {
					CustomToast.makeText(getApplicationContext(),
							"该信息不能被分享", 1000L).show();
				} else {
					menuWindow = new CustomShareBoard(InformateActivity.this,
							InformateActivity.this);
					menuWindow.show(Gravity.BOTTOM, 0, 0);
				}
			}
		});
		isFenXiang = 1;
		share.addWX();
		share.addQQQZonePlatform();
		share.wxShare();
		
		// Runs after initView has set userId; an empty id leaves the image cleared, because
		// createQRImage then returns null.
		createTwoCode();
	
	}

	/**
	 * Keeps the writer in imageTest so showErweimaDialog can reuse it for the enlarged code.
	 */
	private void createTwoCode(){
		imageTest = new CreateQRImageTest();
		Bitmap bitmap = imageTest.createQRImage(userId);
		image_twoCode.setImageBitmap(bitmap);
	}
	/**
	 * Refreshes name and head image on every return to the screen, so a head image saved by
	 * uploadIcon2 or changed on another screen shows up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的信息");
		changeMsg();
	}
 
	private void changeMsg() {
		mUserName = UserModel.getInstance().getUserName();
		headImage = UserModel.getInstance().getHeadImage();
		name_informate.setText(mUserName);
		if(headImage==null||headImage.equals("")||headImage.equals("null")){
			icon_informate.setImageBitmap(MyApplication.getInstance().readBitmap(R.drawable.default_head));
		}else{
			if (!headImage.startsWith("Http://")&&!headImage.startsWith("http://")&&!headImage.startsWith("https://")) {
				headImage = "Http://" + headImage;
			}
			ImageLoader.getInstance().displayImage(headImage, icon_informate);
		}
	}

	/**
	 * Splits the screen on getIsTutor() == 1: tutors get only the settings row and head-image
	 * picking, while everyone else gets the survey, information, weibo and title-bar settings
	 * entries. The QR click is wired for both.
	 */
	private void initView() {
		content_title.setText("我的信息");
		share = new WXShare(this);
		userId = UserModel.getInstance().getUserId();
		mBtn_setting.setVisibility(View.VISIBLE);
		back_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (UserModel.getInstance().getIsTutor() == 1) {
			mBtn_setting.setVisibility(View.GONE);
			mBtn_weiboInformate.setVisibility(View.GONE);
			cloudsurvey.setVisibility(View.GONE);
			information.setVisibility(View.GONE);
			mBtn_fenxiang.setVisibility(View.GONE);
			mLayout_setting.setVisibility(View.VISIBLE);

			mLayout_setting.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(InformateActivity.this, SettingActivity.class));
				}
			});
			// 导师添加修改头像的方法
			icon_informate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Limits selection to one picture, which onRestart relies on when it checks
					// that Bimp.drr holds exactly one path.
					Bimp.drrMaxSize = 1;
					new SelectPhotosDialog(InformateActivity.this,
							InformateActivity.this).show();
				}
			});

		} else {
			mLayout_setting.setVisibility(View.GONE);
			mBtn_setting.setVisibility(View.VISIBLE);

			cloudsurvey.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// For example, userId "42" gives dayimei_web +
					// "userId=42&currDate=0&updateTime=0&serviceAttr=3".
					String clodtable = HttpTools.dayimei_web + "userId=" + userId
							+ "&currDate=0&updateTime=0&serviceAttr=3";

					Intent it1 = new Intent(getApplicationContext(), WebActivity.class);
					it1.putExtra("WebActivity", clodtable);
					it1.putExtra("WebActivity1", "云平台调查问卷");
					startActivity(it1);
				}
			});
			information.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(InformateActivity.this, MyInformateActivity.class));
				}
			});
			mBtn_weiboInformate.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					// A null or blank uid opens the weibo login with flag 1; otherwise the weibo
					// profile opens for that uid.
					if(UserModel.getInstance().getUid()==null||UserModel.getInstance().getUid().trim().equals("")){
						intent.setClass(InformateActivity.this, WeiboLoginActivity.class);
						intent.putExtra("WeiboLoginActivity",1);
					}else{
						intent.setClass(InformateActivity.this, WBInformationActivity.class);
						intent.putExtra("MyInformationActivity", UserModel.getInstance().getUid());
					}
					startActivity(intent);
				}
			});
			mBtn_setting.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(InformateActivity.this, SettingActivity.class));
				}
			});
		}
		image_twoCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showErweimaDialog();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的信息");
	}

	/**
	 * 二维码
	 */
	public class CreateQRImageTest {
		/**
		 * Returns null for a null or empty input, and on any encoding exception after logging it.
		 * Each QR module becomes one opaque black pixel and each blank becomes opaque white,
		 * stored row by row at y * QR_WIDTH + x; for example, x = 5 and y = 2 land at index 805.
		 */
		public Bitmap createQRImage(String url) {
			try {
				Bitmap bitmap = null; 
				// 判断URL合法性
				if (url == null || "".equals(url) || url.length() < 1) {
					return null;
				}
				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				// 图像数据转换，使用了矩阵转换
				BitMatrix bitMatrix = new QRCodeWriter().encode(url,
						BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
				int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
				// 下面这里按照二维码的算法，逐个生成二维码的图片，
				// 两个for循环是图片横列扫描的结果
				for (int y = 0; y < QR_HEIGHT; y++) {
					for (int x = 0; x < QR_WIDTH; x++) {
						if (bitMatrix.get(x, y)) {
							pixels[y * QR_WIDTH + x] = 0xff000000;
						} else {
							pixels[y * QR_WIDTH + x] = 0xffffffff;
						}
					}
				}
				// 生成二维码图片的格式，使用ARGB_8888
				bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
						Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
				return bitmap;
			} catch (Exception e) {
				DebugLog.e(TAG, "CreateQRImageTest()", e);
				return null;
			}
		}
	}

	/**
	 * Encodes the code again at the same 400 by 400 size into its own layout. It depends on
	 * imageTest having been set by createTwoCode in onCreate, and a touch outside the dialog
	 * dismisses it.
	 */
	private void showErweimaDialog() {
		View 	mLayout_erweima = getLayoutInflater().inflate(R.layout.layout_twocode, null);
		ImageView mImg_erweima = (ImageView) mLayout_erweima.findViewById(R.id.img_erweima);
		mImg_erweima.setImageBitmap(imageTest.createQRImage(userId));
		Dialog dialog = new Dialog(this,R.style.transparentFrameWindowStyle);
		dialog.setContentView(mLayout_erweima, new ViewGroup.LayoutParams(-2,-2));
		dialog.setContentView(mLayout_erweima);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	@Override
	public void openGallery() {
		Intent intent = new Intent(InformateActivity.this,
				SelectPicActivity.class);
		pickingIcon = true;

		startActivity(intent);
	}

	@Override
	public void openCamere() {
	    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        // 创建图片文件  
        File file = new File("/sdcard/yilingdoctor/一龄博士/", TimeTools.getTimeTamp() + ".jpg");
        if (file.exists()) {  
            file.delete();  
        }  
        picturePath = file.getPath();
        Uri imageUri = Uri.fromFile(file);  
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
        InformateActivity.this.startActivityForResult(openCameraIntent, TAKE_PICTURE);  
	}

	/**
	 * One-shot flag linking openGallery to the next onRestart.
	 */
	private boolean pickingIcon = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is read and cleared before the check, so a later restart without a new
		// selection uploads nothing.
		boolean picked = pickingIcon;
		pickingIcon = false;
		if (picked && Bimp.drr.size() == 1) {
			uploadIcon1(Bimp.drr.get(0));
		}
	}
	
	private String picturePath = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture leaves the file untouched and nothing is uploaded.
		if (requestCode==TAKE_PICTURE&&resultCode== RESULT_OK) {
			// Two decoding passes: the first reads only the bounds, then computeSampleSie derives
			// a sample size from them for the real decode, keeping memory down on large photos.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picturePath, options);
			options.inSampleSize = GlobalTools.computeSampleSie(options, -1, 262144);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
			File myCaptureFile = null;
			try {
				myCaptureFile = new File(picturePath);
			} catch (Exception e) {
				DebugLog.e(TAG, "onActivityResult()", e);
			}
			TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		    // Only on devices whose model name contains "N7", "SM" or "GT" is the photo turned by the
		    // degree read from the file before it is written back.
		    if (bitmap != null && (Build.MODEL.contains("N7")||Build.MODEL.contains("SM")||Build.MODEL.contains("GT"))){
		    	int degree = StorageTools.getPictureDegree(picturePath);
				bitmap = StorageTools.rotateBitmapByDegree(bitmap, degree);
		    }
			// Writes the decoded, possibly rotated bitmap back over the captured file, so the
			// upload reads the adjusted image rather than the raw capture.
			if (bitmap != null) {
				BufferedOutputStream bos = null;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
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
			
			// Frees the pixel memory here; the upload later reads the image again from
			// picturePath.
			if (bitmap != null && bitmap.isRecycled() == false) {
				bitmap.recycle();
			}
			// Called even when decoding failed; uploadIcon1 then closes the dialog once
			// revitionImageSize gives no bitmap.
			uploadIcon1(picturePath);
		}
	}

	/**
	 * Opens the progress dialog, then works on a background thread: it resizes the image, saves it
	 * under FileUtils.SDPATH and uploads that file. The callback acts only while the activity
	 * still exists. It clears the temp folder and the static Bimp state, then either closes the
	 * dialog with a failure toast on a null result or passes the returned URL to uploadIcon2.
	 */
	private void uploadIcon1(final String path) {
		dialogOn(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = null;
				try {
					bm = Bimp.revitionImageSize(path);
				} catch (IOException e) {
					DebugLog.e(TAG, "uploadIcon1()", e);
				}
				if (bm != null) {
					// Takes the name between the last "/" and the last "."; for example,
					// ".../abc.jpg" gives "abc", which is saved and uploaded as SDPATH +
					// "abc.jpg". The path must contain a "." after its last "/".
					String newStr = path.substring(path.lastIndexOf("/") + 1,
							path.lastIndexOf("."));

					FileUtils.saveBitmap(bm, "" + newStr);
					HttpTools.updateImage(FileUtils.SDPATH + newStr + ".jpg",
							new HttpTools.onGetResultListener() {
								@Override
								public void getResult(Object result) {
									if (GlobalTools
											.isActivityExistence(InformateActivity.this)) {
										FileUtils.deleteDir();
										Bimp.bmp.clear();
										Bimp.drr.clear();
										Bimp.max = 0;
										Bimp.act_bool = true;
										if (result == null) {
											mHander.sendEmptyMessage(0);
											showToast("上传失败");
										} else {
											uploadIcon2(result.toString());
										}
									}
								}
							});
				} else {
					mHander.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Sends the user id and the uploaded image URL to the server. On failure it shows the server's
	 * message and closes the dialog. On success it closes the dialog, then on the main thread
	 * shows the new image and stores the URL in UserModel, persisting it with saveUserInfo so
	 * later changeMsg calls read it.
	 */
	private void uploadIcon2(final String url) {
		AjaxParams params = new AjaxParams();
		params.put("id", UserModel.getInstance().getUserId());
		params.put("url", url);
		MyFinalHttp.getInstance().get(HttpTools.changeIcon_daoshi_yiling,
				params, new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (GlobalTools
								.isActivityExistence(InformateActivity.this)) {
							showToast(strMsg);
							mHander.sendEmptyMessage(0);
						}
					}
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if (GlobalTools
								.isActivityExistence(InformateActivity.this)) {
							mHander.sendEmptyMessage(0);
							mHander.post(new Runnable() {
								@Override
								public void run() {
									ImageLoader.getInstance().displayImage(url,
											icon_informate);
									UserModel.getInstance().setHeadImage(url);
									MyApplication.getInstance().saveUserInfo();
								}
							});
						}
					}
				});
	}

	/**
	 * Created as a field on the main thread, so messages sent from the upload thread close the
	 * progress dialog on the UI thread; the message content is ignored.
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialogOff();
		}
	};

	private int isFenXiang = 0;
	@Override
	public void fenxiang(int code) {
		if (menuWindow.isShowing()) {
			isFenXiang = 0;
			menuWindow.dismiss();
		}
	}

}

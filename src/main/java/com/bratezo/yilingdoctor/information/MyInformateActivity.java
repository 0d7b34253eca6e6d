/*
 * Shows and edits the signed-in user's profile: initView copies fields from the UserModel
 * singleton into labels, and the rows open dialogs or ChangeInformationActivity to change them.
 * Pressing back does not leave directly; it reads the labels back, sends them to the profile
 * endpoint and finishes once the reply is handled. Avatar changes run separately through
 * onActivityResult, which takes a camera or gallery picture, uploads the file, then registers the
 * returned URL and updates the stored user. One onClick serves the page rows and the buttons of
 * both bottom dialogs, which is why the dialogs are kept in fields.
 */
package com.bratezo.yilingdoctor.information;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.dialog.AlertDialogBuilder;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.StorageTools;
import com.bratezo.yilingdoctor.tools.ToastTools;
import com.bratezo.yilingdoctor.view.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInformateActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(id = R.id.icon)
    private CircleImageView image_icon;
    @ViewInject(id = R.id.icon_myInformate)
    private RelativeLayout btn_icon;
    @ViewInject(id = R.id.name)
    private TextView text_name;
    @ViewInject(id = R.id.name_myInformate)
    private RelativeLayout btn_name;
    @ViewInject(id = R.id.sex)
    private TextView text_sex;
    @ViewInject(id = R.id.suoshudianjia)
    private TextView text_suoshudianjia;
    @ViewInject(id = R.id.sex_myInformate)
    private RelativeLayout btn_sex;
    @ViewInject(id = R.id.borthday)
    private TextView text_borthday;
    @ViewInject(id = R.id.borthday_myInformate)
    private RelativeLayout btn_borthday;
    @ViewInject(id = R.id.phone)
    private TextView text_phone;
    @ViewInject(id = R.id.phone_myInformate)
    private RelativeLayout btn_phone;
    @ViewInject(id = R.id.address)
    private TextView text_address;
    @ViewInject(id = R.id.address_myInformate)
    private RelativeLayout btn_address;
    @ViewInject(id = R.id.content_title)
    private TextView content_title;
    @ViewInject(id = R.id.back_title)
    private ImageView back_title;

    /**
     * Working copies of the profile, filled from UserModel in initView and refilled from the
     * labels in saveDataToUrl before sending; mBirthday also takes each date the picker reports.
     */
    private String mBirthday;
    private String mStoreName;
    private String mHeadImg;
    private String mSex;
    private String mUserName;
    private String mMobilePhone;
    private String mAddress;
    private String mUserId;
    private static final String TAG = "MyInformateActivity";
    /**
     * bitmap lives only while a camera picture is re-encoded in onActivityResult; bitmap1 is the
     * downsampled avatar preview shown after a successful upload and recycled in onDestroy.
     */
    private Bitmap bitmap, bitmap1;
    /**
     * dialog is the photo source sheet and dialog_date the birthday sheet; onClick dismisses
     * through these fields, so each holds the latest one created.
     */
    private Dialog dialog, dialog_date;
    /**
     * True when the last successful avatar upload came from the camera (request code 1); written
     * in onSaveInstanceState and read back in onRestoreInstanceState.
     */
    private boolean captureShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinformate);
        initView();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onStart, so initView has already shown the remote avatar; the
        // camera file below replaces it only when captureShown is set.
        captureShown = savedInstanceState.getBoolean("captureShown");
        // Reloads the camera output file after the activity is recreated, so a photo taken just
        // before recreation still shows when it was the avatar last shown.
        String picturePath = "/sdcard/yilingdoctor/photo/tupian.jpg";
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image bounds into options (decodeFile returns null then);
        // computeSampleSie derives inSampleSize from those bounds with the arguments -1 and 16384,
        // and the second pass decodes the scaled bitmap.
        options.inJustDecodeBounds = true;
        bitmap1 = BitmapFactory.decodeFile(picturePath, options);
        options.inSampleSize = GlobalTools.computeSampleSie(options, -1, 1024 * 16);
        options.inJustDecodeBounds = false;
        bitmap1 = BitmapFactory.decodeFile(picturePath, options);
        // A missing or undecodable file leaves bitmap1 null and the avatar as initView set it.
        if (captureShown && bitmap1 != null) {
            image_icon.setImageBitmap(bitmap1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only this flag survives recreation; the picture itself is re-read from the fixed camera
        // path.
        outState.putBoolean("captureShown", captureShown);
    }

    private void initView() {
        content_title.setText("个人信息");
        // Reloads stored user data into UserModel before the getters below read it. onRestart runs
        // this whole method again, so labels are refreshed and listeners set again each time the
        // page comes back to the front.
        MyApplication.getInstance().getUserInfo();
        mUserId = UserModel.getInstance().getUserId();
        mUserName = UserModel.getInstance().getUserName();
        mSex = UserModel.getInstance().getSex();
        mBirthday = UserModel.getInstance().getBirthday();
        mMobilePhone = UserModel.getInstance().getMobilePhone();
        mHeadImg = UserModel.getInstance().getHeadImage();
        mAddress = UserModel.getInstance().getAddress();
        mStoreName = UserModel.getInstance().getStroeName();

        // Keeps the date part of a value like "1990-03-05 00:00:00.0", giving "1990-03-05"; any
        // value without a dash, including null, shows the not-set placeholder instead.
        if (mBirthday != null && mBirthday.contains("-"))
            mBirthday = mBirthday.split(" ")[0];
        else
            mBirthday = "未设置";
        // Both an empty string and the literal text "null" mean no avatar, so the bundled default
        // head drawable is shown.
        if (!mHeadImg.equals("") && !mHeadImg.equals("null")) {
            if (!mHeadImg.startsWith("Http://") && !mHeadImg.startsWith("http://")
                    && !mHeadImg.startsWith("Https://") && !mHeadImg.startsWith("https://")) {
                mHeadImg = "Http://" + mHeadImg;
            }
            ImageLoader.getInstance().displayImage(mHeadImg, image_icon);
        } else {
            image_icon.setImageBitmap(MyApplication.getInstance().readBitmap(R.drawable.default_head));
        }
        text_name.setText(mUserName);
        text_sex.setText(mSex);
        text_suoshudianjia.setText(mStoreName);
        text_borthday.setText(mBirthday);
        text_address.setText(mAddress);
        text_phone.setText(mMobilePhone);
        // Every row and the title's back image use this activity as listener, so their clicks land
        // in onClick's switch by view id.
        back_title.setOnClickListener(this);
        btn_name.setOnClickListener(this);
        btn_borthday.setOnClickListener(this);
        btn_icon.setOnClickListener(this);
        btn_phone.setOnClickListener(this);
        btn_sex.setOnClickListener(this);
        btn_address.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the activity returns from a stopped state, such as after
        // ChangeInformationActivity closes, so the labels show what UserModel holds at that time.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only bitmap1 needs releasing here; the camera-step bitmap is already recycled inside
        // onActivityResult.
        if (bitmap1 != null) {
            if (!bitmap1.isRecycled()) {
                bitmap1.recycle();
                bitmap1 = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids from the two dialogs are handled here as well, since showPhotoDialog and
        // showDateDialog register this activity on their buttons.
        switch (v.getId()) {
            case R.id.icon_myInformate:
                showPhotoDialog();
                break;
            case R.id.name_myInformate:
                intentChange(ChangeInformationActivity.NAME);
                break;
            case R.id.sex_myInformate:
                showSexDialog();
                break;
            case R.id.borthday_myInformate:
                showDateDialog();
                break;
            case R.id.address_myInformate:
                intentChange(ChangeInformationActivity.ADDRESS);
                break;
            case R.id.phone_myInformate:
                intentChange(ChangeInformationActivity.MOBILEPHONE);
                break;
            case R.id.cancel_dateDialog:
                dialog_date.dismiss();
                break;
            case R.id.submit_dateDialog:
                dialog_date.dismiss();
                // mBirthday was last set by the picker callback, e.g. "1990-3-5 00:00:00.0", so
                // the label shows "1990-3-5"; if the picker never moved, the field still holds its
                // earlier value and the label gets that text. Nothing is sent until back is
                // pressed.
                text_borthday.setText(mBirthday.split(" ")[0]);
                break;
            case R.id.cancel_dialog:
                dialog.dismiss();
                break;
            case R.id.back_title:
                onBackPressed();
                break;
            case R.id.gallery_dialog:
                dialog.dismiss();
                Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
                intent2.setType("image/jpeg");
                // Request code 2 (API 19 and later) is resolved to a file path through
                // MyApplication.getPath, code 3 by querying the DATA column; see onActivityResult.
                if (Build.VERSION.SDK_INT >= 19) {
                    startActivityForResult(intent2, 2);// 判断系统版本
                } else {
                    startActivityForResult(intent2, 3);
                }
                break;
            case R.id.camera_dialog:
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Any earlier capture is deleted so the camera writes a fresh file at this fixed
                // path, which onActivityResult and onRestoreInstanceState read back.
                File file = new File("/sdcard/yilingdoctor/photo/tupian.jpg");
                if (file.exists()) {
                    file.delete();
                }
                Uri uri = Uri.fromFile(file);
                // With EXTRA_OUTPUT the full-size picture goes to the file, so request code 1
                // reads the fixed path rather than the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }
    
    /**
     * 返回时提交修改的数据
     */
    private void saveDataToUrl() {
        // getAPNType returning -1 is taken as no network: the page closes without sending, so
        // edits made on this page are not stored.
        if (MyApplication.getAPNType(this) == -1) {
            CustomToast.makeText(this, R.string.net_not_work, 0).show();
            finish();
        } else {
            dialogOn(null);

            AjaxParams params = new AjaxParams();
            // Values are read from the labels, not the fields, because the sex dialog changes only
            // its label and the date submit writes the label.
            mUserName = text_name.getText().toString();
            mBirthday = text_borthday.getText().toString();
            mMobilePhone = text_phone.getText().toString();
            mSex = text_sex.getText().toString();
            mAddress = text_address.getText().toString();

            params.put("id", mUserId);
            params.put("memName", mUserName);
            params.put("memBirth", mBirthday);
            params.put("memPhone", mMobilePhone);
            // Only the two labels that showSexDialog can set map to "1" and "2"; any other text
            // sends no sex parameter at all.
            if (mSex.equals("男")) {
                params.put("sex", "1");
            } else if (mSex.equals("女")) {
                params.put("sex", "2");
            }
            params.put("address", mAddress);
            MyFinalHttp.getInstance().get(HttpTools.changeInformation_yiling, params, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);
                    // Callbacks arrive after the request returns; the existence check skips UI
                    // work once the activity is gone. Success closes the page only when updateSP
                    // sees status 0.
                    if (GlobalTools.isActivityExistence(MyInformateActivity.this)) {
                        updateSP(t);
                        dialogOff();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (GlobalTools.isActivityExistence(MyInformateActivity.this)) {
                        // On a failed request the page still closes, so the user leaves without
                        // the changes being stored.
                        ToastTools.toastException(t, getApplicationContext());
                        dialogOff();
                        finish();
                    }
                }
            });
        }
    }
    
    @Override
    public void onBackPressed() {
        // super is not called, so leaving depends on saveDataToUrl: it finishes when offline, on
        // request failure, or on a status-0 reply; any other status keeps the page open with a
        // toast.
        saveDataToUrl();
    }

    /**
     * Expects the reply as a JSON string with an integer status; status 0 copies the sent values
     * into UserModel, persists them with saveUserInfo and closes the page. A JSON parse error is
     * only logged, so the page stays open.
     */
    private void updateSP(Object t) {
        try {
            JSONObject jsonObj = new JSONObject((String) t);
            if (jsonObj.getInt("status") == 0) {
                UserModel.getInstance().setUserName(mUserName);
                UserModel.getInstance().setBirthday(mBirthday);
                UserModel.getInstance().setMobilePhone(mMobilePhone);
                UserModel.getInstance().setSex(mSex);
                UserModel.getInstance().setAddress(mAddress);
                MyApplication.getInstance().saveUserInfo();
                finish();
            } else {
                CustomToast.makeText(this, "提交失败！", 0).show();
            }
        } catch (JSONException e) {
            DebugLog.e(TAG, "updateSP()", e);
        }
    }

    private void showDateDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_date, null);
        TextView btn_cancle = (TextView) view.findViewById(R.id.cancel_dateDialog);
        btn_cancle.setOnClickListener(this);
        TextView btn_submit = (TextView) view.findViewById(R.id.submit_dateDialog);
        btn_submit.setOnClickListener(this);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker_dateDialog);

        // The picker starts at today's date, not at the stored birthday.
        Calendar calendar = Calendar.getInstance();
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so picking 5 March 1990 gives month 2 and
                        // stores "1990-3-5 00:00:00.0", with no leading zeros; the submit button
                        // trims the time part for the label.
                        mBirthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " 00:00:00.0";
                    }
                });

        // The listener writes mBirthday on every change even if the dialog is later cancelled;
        // cancel only dismisses, and only submit copies the date into the label that gets sent.
        dialog_date = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog_date.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog_date.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The window is full width with wrap-content height, offset by the display height on y and
        // animated by the given style; showPhotoDialog builds its sheet the same way.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog_date.onWindowAttributesChanged(wl);
        dialog_date.setCanceledOnTouchOutside(true);
        dialog_date.show();
    }

    private void showSexDialog() {
        // Each button only rewrites the sex label; the value reaches the server and UserModel when
        // back is pressed.
        new AlertDialogBuilder(this).setTitle("性别").setPositiveButton("男", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                text_sex.setText("男");
            }
        }).setNegativeButton("女", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                text_sex.setText("女");
            }
        }).create().show();
    }

    private void intentChange(int type) {
        Intent intent = new Intent(this, ChangeInformationActivity.class);
        // The extra key is the target class name and the value one of its NAME, ADDRESS or
        // MOBILEPHONE constants, chosen in onClick.
        intent.putExtra("ChangeInformationActivity", type);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String picturePath = null;
        // Cancelled or failed picks do nothing. Each branch below tries to set picturePath, then
        // the shared code after the branches decodes a preview and uploads that file.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                picturePath = "/sdcard/yilingdoctor/photo/tupian.jpg";
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(picturePath, options);
                // Same two-pass scaled decode as onRestoreInstanceState, here with 262144 as the
                // last argument, for the copy that is rewritten to disk.
                options.inSampleSize = GlobalTools.computeSampleSie(options, -1, 1024 * 256);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(picturePath, options);

                File myCaptureFile = null;
                try {
                    myCaptureFile = new File(picturePath);
                } catch (Exception e) {
                    DebugLog.e(TAG, "onActivityResult()", e);
                }
                TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

                // Devices whose model name contains "N7", "SM" or "GT" are rotated by the degree
                // read from the picture.
                if (bitmap != null && (Build.MODEL.contains("N7") || Build.MODEL.contains("SM") || Build.MODEL.contains("GT"))) {
                    bitmap = StorageTools.rotateBitmapByDegree(bitmap, StorageTools.getPictureDegree(picturePath));
                }
                // The scaled, possibly rotated picture overwrites the capture file as PNG at
                // quality 100, so the upload below sends this copy even though the name still ends
                // in .jpg.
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
                        // Closing in finally releases the file handle even when compress or flush
                        // fails.
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                DebugLog.e(TAG, "onActivityResult()", e);
                            }
                        }
                    }
                }

                // The re-encoded bitmap is no longer needed; the preview is decoded from the file
                // again below.
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
            } else if (requestCode == 2) {
                Uri originalUri = data.getData();// 获得图片的uri
                // getPath turns the picked content URI into a file path for decodeFile and the
                // upload.
                picturePath = MyApplication.getInstance().getPath(getApplicationContext(), originalUri);
            }else if(requestCode == 3){
                ContentResolver resolver = getContentResolver();
                Cursor cursor = null;
                try {
                    Uri originalUri = data.getData(); // 获得图片的uri
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Cursor 操作
                    cursor = resolver.query(originalUri, proj, null, null, null);
                    // Reads the file path from the first row of the query; any exception, such as
                    // a null cursor, is logged and leaves picturePath null.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    picturePath = cursor.getString(column_index);
                } catch (Exception e) {
                    DebugLog.e(TAG, "onActivityResult()", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // The bar is hidden again only inside the upload callbacks.
            progressBar.setVisibility(View.VISIBLE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap1 = BitmapFactory.decodeFile(picturePath, options);
            // Preview decode with 16384 as the last argument; a null result, e.g. for an
            // unreadable file, skips the upload entirely.
            options.inSampleSize = GlobalTools.computeSampleSie(options, -1, 1024 * 16);
            options.inJustDecodeBounds = false;
            bitmap1 = BitmapFactory.decodeFile(picturePath, options);

            if (bitmap1 != null) {
                // Two steps: updateImage uploads the file and reports its URL, or null on failure;
                // upLoad then sends that URL to the avatar endpoint and reports a Boolean result.
                HttpTools.updateImage(picturePath, new HttpTools.onGetResultListener() {
                    @Override
                    public void getResult(Object url) {
                        if (GlobalTools.isActivityExistence(MyInformateActivity.this)) {
                            if (url == null) {
                                progressBar.setVisibility(View.GONE);
                                CustomToast.makeText(MyInformateActivity.this, "上传失败！", 1000).show();
                            } else {
                                HttpTools.upLoad(HttpTools.changeIcon_huiyuan_yiling, "", (String) url, "",
                                        new HttpTools.onGetResultListener() {

                                            @Override
                                            public void getResult(Object flag) {
                                                if (GlobalTools.isActivityExistence(MyInformateActivity.this)) {
                                                    progressBar.setVisibility(View.GONE);
                                                    if ((Boolean) flag) {
                                                        image_icon.setImageBitmap(bitmap1);
                                                        // Marks whether the shown preview is the camera
                                                        // file, which onRestoreInstanceState re-reads;
                                                        // gallery picks set it false.
                                                        captureShown = requestCode == 1;
                                                        // The stored head image becomes the URL returned by
                                                        // the upload, so initView loads it from the network
                                                        // later.
                                                        UserModel.getInstance().setHeadImage((String) url);
                                                        MyApplication.getInstance().saveUserInfo();
                                                    } else {
                                                        CustomToast.makeText(MyInformateActivity.this, "上传失败！", 1000)
                                                                .show();
                                                    }
                                                }
                                            }
                                        });
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Bottom sheet with gallery, camera and cancel buttons, each routed to onClick; the dialog
     * field keeps it so those cases can dismiss it.
     */
    private void showPhotoDialog() {
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        Button btn_gallery = (Button) view.findViewById(R.id.gallery_dialog);
        btn_gallery.setOnClickListener(this);
        Button btn_camera = (Button) view.findViewById(R.id.camera_dialog);
        btn_camera.setOnClickListener(this);
        Button btn_cancel = (Button) view.findViewById(R.id.cancel_dialog);
        btn_cancel.setOnClickListener(this);

        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the same label so the analytics library can pair them across
        // resume and pause.
        MobclickAgent.onPageStart("修改个人信息");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改个人信息");
    }
}

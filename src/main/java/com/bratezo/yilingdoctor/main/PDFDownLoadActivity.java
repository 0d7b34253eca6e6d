/*
 * Lets the user fetch a PDF named by an intent URL and open it in an external viewer. It downloads
 * the PDF only when no saved record points to a file that still exists. initView reads the URL and
 * optional text from the intent and fixes a timestamped target path, and onResume looks up a saved
 * PDFInfo record for that URL in mFinalDb. onClick then chooses between opening the stored file
 * and downloading, and after a successful download openNewPDF saves a URL-to-path record so later
 * visits open the local copy. The download button is disabled on each press and enabled again on
 * its failure paths or on the next onResume.
 */
package com.bratezo.yilingdoctor.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.healthy.info.PDFInfo;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.tools.ToastTools;

import java.io.File;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * *****************************************************************************
 * Title: PDFDownLoadActivity
 * Description:
 * 用于PDF文档的下载
 * *******************************************************************************
 */
public class PDFDownLoadActivity extends MyBaseActivity implements View.OnClickListener {
    public static final String TAG = "PDFDownLoadActivity";

    /**
     * Remote address from the URL_PDF extra; it is also the key matched against stored records in
     * onResume.
     */
    private String url;
    /**
     * Local file for a new download, fixed once per activity instance in initView, so repeated
     * downloads from one instance write to the same path.
     */
    private String targetPath;
    /**
     * Stored record whose URL equals url, or null when none was found; a non-null value makes
     * onClick try the local file before downloading.
     */
    private PDFInfo info;

    // ~ publicies ============================================================================================
    public static final String URL_PDF = "URL_PDF";
    public static final String CONTENT_PDF = "CONTENT_PDF";


    // ~ ui ====================================================================================================
    @ViewInject(id = R.id.back_title)
    private ImageView btn_back;
    @ViewInject(id = R.id.content_title)
    private TextView text_title;

    @ViewInject(id = R.id.content_pdfdownLoad)
    private TextView text_content;

    @ViewInject(id = R.id.downLoad_pdfdownLoad)
    private TextView btn_downLoad;
    @ViewInject(id = R.id.percent_pdfdownLoad)
    private TextView text_percent;

    /**
     * Optional text from the CONTENT_PDF extra; shown above the button only when it holds a real
     * value.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs after setContentView, since it writes into the layout's views.
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_pdfdownload);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PDF打开");// 统计页面
        // onClick disables the button, so returning from the PDF viewer must make it usable again.
        // A download that fails or cannot start makes it usable again at once.
        btn_downLoad.setClickable(true);
        // 在数据库中查询所有的pdf,确认是否已经下载
        List<PDFInfo> infos = mFinalDb.findAll(PDFInfo.class);

        // When several records share the URL the last one wins; if none matches, info keeps its
        // previous value, so a record found on an earlier resume is not cleared.
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getUrl().equals(url)) {
                info = infos.get(i);
            }
        }
    }

    private void initView() {
        // The name comes from the current time to the second, so downloads started in different
        // seconds get different files.
        targetPath = "/sdcard/yilingdoctor/file/" + TimeTools.getDate("yyyyMMddHHmmss")
                + ".pdf";
        url = getIntent().getStringExtra(URL_PDF);
        try {
            content = getIntent().getStringExtra(CONTENT_PDF);
        } catch (Exception e) {
            DebugLog.e(TAG, "initView()", e);
        }

        text_title.setText("PDF文档下载");

        // Text is shown, with a label in front, only when it is non-null, non-empty and not the
        // literal string "null"; otherwise the view is set to GONE.
        if (content != null && !content.equals("") && !content.equals("null")) {
            text_content.setVisibility(View.VISIBLE);
            text_content.setText("审核意见：" + content);
        } else {
            text_content.setVisibility(View.GONE);
        }
        btn_back.setOnClickListener(this);
        btn_downLoad.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downLoad_pdfdownLoad:
                // 防止多次点击
                btn_downLoad.setClickable(false);
                // 如果未发现该url的信息，则进行下载，否则，打开本地文件

                if (info == null) {
                    downLoadPDF();// 没有文件，则下载
                } else {
                    // A record exists, but its file may have been deleted since it was saved; the
                    // existence check below falls back to a new download in that case.
                    String path = info.getPath();

                    File file = null;
                    try {
                        file = new File(path);
                    } catch (Exception e) {
                        DebugLog.e(TAG, "onClick()", e);
                    }

                    if (file.exists()) {
                        openOldPDF();// 文件已存在，则直接打开
                    } else {
                        downLoadPDF();
                    }
                }
                break;

            case R.id.back_title:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * 下载PDF文档
     */
    private void downLoadPDF() {

        // getAPNType returning -1 is treated as no network: the user is told and the button is
        // enabled again without any request.
        if (MyApplication.getAPNType(PDFDownLoadActivity.this) == -1) {
            CustomToast.makeText(PDFDownLoadActivity.this, R.string.net_not_work,
                    3500L).show();
            btn_downLoad.setClickable(true);
        } else {
            if (url.startsWith("http://") || url.startsWith("Http://")
                    || url.endsWith(".pdf")) {

                // 下载文件
                MyFinalHttp.getInstance().download(url, targetPath, true,
                        new AjaxCallBack<File>() {
                            // Each callback checks that the activity still exists before touching
                            // the UI, because the download can finish after the user has left the
                            // screen.
                            @Override
                            public void onStart() {
                                super.onStart();
                                if (GlobalTools
                                        .isActivityExistence(PDFDownLoadActivity.this)) {
                                    CustomToast
                                            .makeText(PDFDownLoadActivity.this
                                                            .getApplicationContext(), "开始下载！",
                                                    0L).show();
                                }
                            }

                            @Override
                            public void onLoading(long count, long current) {
                                super.onLoading(count, current);
                                // Progress shows raw byte counts, current first, e.g. 512 of 2048
                                // bytes reads "512/2048".
                                if (GlobalTools
                                        .isActivityExistence(PDFDownLoadActivity.this)) {
                                    text_percent.setText(current + "/" + count);// 显示进度
                                }
                            }

                            @Override
                            public void onSuccess(File t) {
                                super.onSuccess(t);
                                // The button stays disabled on success; onResume enables it when
                                // the user returns from the viewer, or openNewPDF does if no
                                // viewer exists.
                                if (GlobalTools
                                        .isActivityExistence(PDFDownLoadActivity.this)) {
                                    text_percent.setVisibility(View.GONE);

                                    openNewPDF();// 下载完成后直接打开
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                // Failure hides the progress text, reports the error and enables
                                // the button again so the user can retry.
                                if (GlobalTools
                                        .isActivityExistence(PDFDownLoadActivity.this)) {
                                    text_percent.setVisibility(View.GONE);

                                    ToastTools.toastException(t,
                                            getApplicationContext());
                                    btn_downLoad.setClickable(true);
                                }
                            }
                        });
            } else {
                CustomToast.makeText(PDFDownLoadActivity.this, "地址不符合！",
                        3500L).show();
                btn_downLoad.setClickable(true);
            }
        }

    }

    /**
     * 下载完成后打开PDF文档
     */
    private void openNewPDF() {
        // The record is saved before the viewer is launched, so the next onResume finds it and a
        // later press opens this file instead of downloading, even if no viewer is installed.
        PDFInfo newInfo = new PDFInfo();
        newInfo.setPath(targetPath);
        newInfo.setUrl(url);
        mFinalDb.save(newInfo);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A file URI to the downloaded path, typed as application/pdf so the system offers PDF
        // handlers.
        Uri uri = Uri.fromFile(new File(targetPath));
        intent.setDataAndType(uri, "application/pdf");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.e(TAG, "openNewPDF()", e);
            CustomToast.makeText(PDFDownLoadActivity.this, "未找到可以打开PDF的应用！",
                    3500L).show();
            btn_downLoad.setClickable(true);
        }

    }

    /**
     * 打开本地已经下载PDF文档
     */
    private void openOldPDF() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Same launch as openNewPDF, but the path comes from the stored record rather than
        // targetPath.
        Uri uri = Uri.fromFile(new File(info.getPath()));
        intent.setDataAndType(uri, "application/pdf");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.e(TAG, "openOldPDF()", e);
            CustomToast.makeText(PDFDownLoadActivity.this, "未找到可以打开PDF的应用！",
                    3500L).show();
            btn_downLoad.setClickable(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page opened in onResume under the same name.
        MobclickAgent.onPageEnd("PDF打开");
    }
}

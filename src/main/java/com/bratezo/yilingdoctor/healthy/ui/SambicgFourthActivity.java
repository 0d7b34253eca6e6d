/*
 * Lists the current user's stored SambicgInfo records whose type contains the type passed in the
 * launching intent, and opens a row's url when it is tapped. Image urls go to FullImageActivity.
 * PDF urls are looked up in the PDFInfo table and opened from disk if the saved file still exists;
 * otherwise the PDF is downloaded to external storage, recorded, and opened in an external viewer.
 * A Handler shows and hides a loading dialog around the PDF path. The url and targetPath fields
 * carry state from openPDF into the asynchronous download callback.
 */
package com.bratezo.yilingdoctor.healthy.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.healthy.info.PDFInfo;
import com.bratezo.yilingdoctor.healthy.info.SambicgInfo;
import com.bratezo.yilingdoctor.main.FullImageActivity;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.tools.ToastTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class SambicgFourthActivity extends MyBaseActivity {

    public static final String TAG = "SambicgFourthActivity";

    /**
     * MyAdapter holds this same list instance, so refilling it in initListView and then calling
     * notifyDataSetChanged is what updates the rows.
     */
    private List<SambicgInfo> list = new ArrayList<SambicgInfo>();

    private MyAdapter myAdapter;

    private String type;

    @ViewInject(id = R.id.content_title)
    private TextView text_title;

    @ViewInject(id = R.id.back_title)
    private ImageView btn_back;

    private String userId;

    @ViewInject(id = R.id.lv_list)
    private ListView listView;

    @ViewInject(id = R.id.emptyView)
    private ImageView emptyView;

    private String url;// pdf地址

    /**
     * Reassigned on every PDF open before the database lookup, so a cached file reopens from its
     * stored path and only a download writes to this value.
     */
    private String targetPath;// 存放地址

    /**
     * Message 0 shows the loading dialog and message 1 closes it. openPDF sends 0 first; 1 is sent
     * right before a PDF opens or when no download can start or it fails.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialogOn(null);
                    break;
                case 1:
                    dialogOff();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sambicgfourth);
        MyApplication.getInstance().addActivity(this);
        userId = UserModel.getInstance().getUserId();
        initView();
        initListView();
    }

    private void initView() {
        // The extra is read with this class's simple name as its key. It serves both as the filter
        // text for initListView and, with any "SAMBICG" marker removed, as the title; for example
        // "SAMBICGHeart" shows "Heart".
        type = getIntent().getStringExtra("SambicgFourthActivity");
        String title = type;
        if(title.contains("SAMBICG")){
            title = title.replace("SAMBICG", "");
        }
        text_title.setText(title);
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        myAdapter = new MyAdapter(list);
        listView.setAdapter(myAdapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position indexes the same list the adapter displays, so this is the tapped
                // row's record.
                SambicgInfo info = (SambicgInfo) myAdapter.getItem(position);
                openPDF(info.getUrl());
            }
        });
    }

    /**
     * 打开PDF
     * 
     * @param url
     */
    protected void openPDF(String url) {
        // Only these two spellings count, so a url ending in ".Pdf" matches neither this test nor
        // the image test and falls through to the unsupported-format toast.
        if (url.endsWith(".pdf") || url.endsWith(".PDF")) {// 以PDF结尾
            // Message 0 shows the loading dialog; the open, no-network, rejected-address and
            // download-result paths below send message 1 to close it.
            handler.sendEmptyMessage(0);
            this.url = url;
            PDFInfo info = null;
            // The file name is the current time from year down to second, giving a 14-digit name
            // plus ".pdf".
            targetPath = "/sdcard/yilingdoctor/file/" + TimeTools.getDate("yyyyMMddHHmmss") + ".pdf";
            List<PDFInfo> infos = mFinalDb.findAll(PDFInfo.class);
            // All saved records are scanned; if several share the url, the last one in the
            // returned order wins.
            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i).getUrl().equals(url)) {
                    info = infos.get(i);
                }
            }
            if (info == null) {// 是否存在？如果说不存在，下载并打开，保存。
                downLoadPDF();
            }
            else {// 存在->到该目录找文件，如果存在打开，其他操作。不存在->删除保存信息，下载并打开，保存；
                String path = info.getPath();
                File file = null;
                try {
                    file = new File(path);
                } catch (Exception e) {
                    DebugLog.e(TAG, "openPDF()", e);
                }
                // A record whose file has been removed from storage is deleted, with the url
                // passed as the id, and the PDF is fetched again, so the table stops pointing at
                // the missing file.
                if (file.exists()) {
                    openOldPDF(path);
                }
                else {
                    mFinalDb.deleteById(PDFInfo.class, url);
                    downLoadPDF();
                }
            }
        }
        else if (url.endsWith(".png") || url.endsWith(".PNG") || url.endsWith(".jpg")
                || url.endsWith(".JPG") || url.endsWith(".jpeg") || url.endsWith(".JPEG")) {

            // Images are not cached; the url itself is handed to FullImageActivity under the
            // "URLString" key.
            Intent intent = new Intent(this, FullImageActivity.class);
            intent.putExtra("URLString", url);
            startActivity(intent);

        }
        else {
            // The text after the last dot is shown as the format. A url with no dot shows in full,
            // because lastIndexOf returns -1 and the substring then starts at 0.
            String str = url.substring(url.lastIndexOf(".") + 1);
            showToast("只能看图片和PDF。你的格式是：" + str + "。");
        }
    }

    /**
     * Closes the dialog, then asks the system for any app that handles application/pdf on a file
     * Uri. NEW_TASK runs the viewer in its own task. If no such app exists, the
     * ActivityNotFoundException is caught and a toast is shown instead.
     */
    private void openOldPDF(String path) {
        handler.sendEmptyMessage(1);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(path));
        intent.setDataAndType(uri, "application/pdf");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.e(TAG, "openOldPDF()", e);
            CustomToast.makeText(this, "未找到可以打开PDF的应用！", 3500L).show();
        }
    }

    /**
     * 从网上下载PDF
     */
    private void downLoadPDF() {
        // A getAPNType result of -1 is treated as no network: the dialog is closed and nothing is
        // downloaded.
        if (MyApplication.getAPNType(this) == -1) {
            handler.sendEmptyMessage(1);
            CustomToast.makeText(this, R.string.net_not_work, 3500L).show();
        }
        else {
            if (!url.startsWith("http://") && !url.startsWith("Http://") && !url.endsWith(".pdf")) {
                handler.sendEmptyMessage(1);
                CustomToast.makeText(this, "地址不符合！", 3500L).show();
            }
            else {
                // 开始下载
                MyFinalHttp.getInstance().download(url, targetPath, true, new AjaxCallBack<File>() {
                    @Override
                    public void onSuccess(File t) {
                        super.onSuccess(t);
                        if (GlobalTools.isActivityExistence(SambicgFourthActivity.this)) {
                            openNewPDF();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (GlobalTools.isActivityExistence(SambicgFourthActivity.this)) {
                            handler.sendEmptyMessage(1);
                            ToastTools.toastException(t, getApplicationContext());
                        }
                    }
                });

            }
        }
    }

    // 下载成功
    private void openNewPDF() {
        // 保存
        handler.sendEmptyMessage(1);
        // Saves the url-to-path pair so the next openPDF for the same url finds the file and skips
        // the download, then opens the file. Both fields hold whatever the latest openPDF call
        // set.
        PDFInfo newInfo = new PDFInfo();
        newInfo.setPath(targetPath);
        newInfo.setUrl(url);
        mFinalDb.save(newInfo);
        openOldPDF(targetPath);
    }

    private void initListView() {
        // Clearing first means a repeated call does not duplicate rows.
        list.clear();
        List<SambicgInfo> infos = mFinalDb.findAll(SambicgInfo.class);
        for (int i = 0; i < infos.size(); i++) {
            String type1 = infos.get(i).getType();
            // contains is a substring test, so a record typed "A,B" matches a passed type of
            // either "A" or "B". Records of other users are skipped.
            if (type1.contains(type) && userId.equals(infos.get(i).getUserId())) {
                list.add(infos.get(i));
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the activity's list. A ViewHolder is cached in each row's tag, so findViewById
     * runs only when a row is first inflated.
     */
    class MyAdapter extends BaseAdapter {

        private List<SambicgInfo> list;

        public MyAdapter(List<SambicgInfo> list) {
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_lv, null);
                mHolder.content = (TextView) convertView.findViewById(R.id.name_item);
                convertView.setTag(mHolder);
            }
            else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the record's title.
            mHolder.content.setText(list.get(position).getTitle());
            return convertView;
        }

        class ViewHolder {
            private TextView content;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same label so the analytics library
        // can pair them.
        MobclickAgent.onPageStart("sambicg四级");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("sambicg四级");
    }
}

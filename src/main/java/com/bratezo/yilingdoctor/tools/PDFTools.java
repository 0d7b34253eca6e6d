/*
 * Keeps one instance holding the application context and starts PDFDownLoadActivity for URLs that
 * end in .pdf.
 */
package com.bratezo.yilingdoctor.tools;

import android.content.Context;
import android.content.Intent;

import com.bratezo.yilingdoctor.main.PDFDownLoadActivity;

/**
 * 打开网上的PDF：交给 PDFDownLoadActivity 下载、缓存并打开。
 */
public class PDFTools {

    private static PDFTools instance;
    private Context context;

    private PDFTools(Context context) {
        this.context = context;
    }

    public static PDFTools getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no Activity. Later calls
            // with other contexts reuse the first one.
            instance = new PDFTools(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return -1 已打开PDF下载界面；0 地址不是PDF
     */
    public int openPDF(String url) {
        // Only the exact suffixes .pdf and .PDF count; "a.Pdf" or "a.pdf?v=2" returns 0.
        if (url == null || !(url.endsWith(".pdf") || url.endsWith(".PDF"))) {
            return 0;
        }
        Intent intent = new Intent(context, PDFDownLoadActivity.class);
        // Required because the stored context is the application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PDFDownLoadActivity.URL_PDF, url);
        context.startActivity(intent);
        return -1;
    }
}

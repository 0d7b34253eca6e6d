/*
 * Writes bitmaps as JPEG files into one folder on external storage, and empties that folder.
 */
package com.bratezo.yilingdoctor.tools;

import android.graphics.Bitmap;

import com.bratezo.yilingdoctor.framework.util.DebugLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传前压缩的图片存放目录
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Computed once, when the class loads, from the external storage root.
     */
    public static final String SDPATH = android.os.Environment.getExternalStorageDirectory()
            + "/yilingdoctor/formats/";

    /** 保存为 SDPATH + picName + ".jpg" */
    public static void saveBitmap(Bitmap bm, String picName) {
        try {
            File dir = new File(SDPATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Opening an existing name truncates that file, so saving the same picName twice keeps
            // only the latest image.
            FileOutputStream out = new FileOutputStream(new File(SDPATH, picName + ".jpg"));
            try {
                // JPEG at quality 90 out of 100.
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Errors are only logged and the method returns nothing, so callers can't tell that a
            // save failed.
            DebugLog.e(TAG, "saveBitmap()", e);
        }
    }

    /** 删除 SDPATH 下的所有文件 */
    public static void deleteDir() {
        File[] files = new File(SDPATH).listFiles();
        // listFiles returns null when the folder is missing or unreadable; then there is nothing
        // to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only plain files are removed; subfolders and the folder itself remain.
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}

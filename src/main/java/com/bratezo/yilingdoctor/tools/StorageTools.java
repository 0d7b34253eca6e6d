/*
 * Holds static helpers for files under fixed external-storage paths: formatting a file's
 * last-modified time, writing raw bytes to a file, and fixing photo orientation. The orientation
 * helpers are meant to be used in sequence: getPictureDegree reads the EXIF rotation of a saved
 * photo and rotateBitmapByDegree turns the decoded bitmap by that angle. Failures are logged
 * through DebugLog instead of being thrown, so callers get a default result rather than an
 * exception.
 */
package com.bratezo.yilingdoctor.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.bratezo.yilingdoctor.framework.util.DebugLog;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StorageTools {


    private static final String TAG = "StorageTools";
    public static final String filePath = "/sdcard/yilingdoctor/file/";

    public static final String chatPath = "/sdcard/yilingdoctor/chat/";

    public static final String mp3Path = "/sdcard/yilingdoctor/mp3/";

    public static final String userXuzhiPath = "/sdcard/yilingdoctor/file/userxuzhi.docx";
    public static final String mianzePath = "/sdcard/yilingdoctor/file/mianze.docx";

    public static final String camerePhotoPath = "/sdcard/yilingdoctor/photo/tupian.jpg";

    public static final String photoPath = "/sdcard/yilingdoctor/一龄博士/";


    /**
     * File.lastModified returns 0 for a missing file, so a bad path yields the epoch formatted in
     * the device time zone rather than an error.
     */
    public static String getFileLast(String filePath) {
        File videoFile = new File(filePath);
        Calendar cal = Calendar.getInstance();
        long time = videoFile.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }

    /**
     * Instance method unlike the rest, so it needs a StorageTools object; returns false when
     * nothing was deleted.
     */
    public boolean deleteFile(String filepath) {
        File file = new File(filepath);
        return file.delete();
    }

    /**
     * 既可以保存图片也可以保存mp3
     */
    public static void writeImgOrMp3ToSdcard(String fileName, byte[] bytes) {
        File file = new File(fileName);
        // Parent folders are not created here, so the caller must make sure the directory exists;
        // otherwise the open below fails and the failure is only logged.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                DebugLog.e(TAG, "writeImgOrMp3ToSdcard()", e);
            }
        }

        DataOutputStream output = null;
        try {
            // FileOutputStream without append mode truncates an existing file, so the bytes
            // replace any previous content.
            output = new DataOutputStream(new BufferedOutputStream(
                    new FileOutputStream(file)));
            output.write(bytes);
            output.flush();
        } catch (FileNotFoundException fnfe) {
            DebugLog.e(TAG, "writeImgOrMp3ToSdcard()", fnfe);
        } catch (IOException ioe) {
            DebugLog.e(TAG, "writeImgOrMp3ToSdcard()", ioe);
        } finally {
            // Closing in finally releases the file even when the write fails partway.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    DebugLog.e(TAG, "writeImgOrMp3ToSdcard()", e);
                }
            }
        }
    }


    /**
     * 读取照片旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public static int getPictureDegree(String path) {
        // Stays 0 when the tag is missing, when the orientation is a value other than the three
        // rotations (for example a mirrored one), or when the file cannot be read.
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // For example, an EXIF orientation of ORIENTATION_ROTATE_90 gives 90, which
            // rotateBitmapByDegree then applies to turn the image upright.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            DebugLog.e(TAG, "getPictureDegree()", e);
        }
        return degree;
    }

    /**
     * 将图片纠正到正确方向
     *
     * @param bm     要纠正的图片
     * @param degree 角度
     * @return 纠正后的图片
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotating a full bitmap allocates a second one of the same size, which is why
        // OutOfMemoryError is caught here.
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            DebugLog.e(TAG, "rotateBitmapByDegree()", e);
        }
        // If the allocation failed, the original bitmap is returned unrotated instead of null.
        if (returnBm == null) {
            returnBm = bm;
        }
        // The input is recycled only when a new bitmap was produced, so callers must use the
        // returned bitmap and not touch bm afterwards unless the two are the same object.
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }
}

/*
 * Groups static helpers with app-wide mutable state: selection fields that screens read and write,
 * a regex check, a bitmap sample-size calculation, fastjson wrappers that turn errors into null or
 * an empty list, an emoji test and SharedPreferences shortcuts. The static fields have no
 * synchronization and keep their values for the life of the process.
 */
package com.bratezo.yilingdoctor.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.bratezo.yilingdoctor.framework.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 全局工具类
 */
public class GlobalTools {
    private static final String TAG = "GlobalTools";

    /** 订单列表类型 */
    public static int OrderType = 0;
    /** 选中的收货地址id，0为默认地址 */
    public static int addressSelect = 0;
    /** 获得的一龄币 */
    public static double ylMoney = 0;

    /** Activity是否还存在（回调时判断） */
    public static boolean isActivityExistence(Activity activity) {
        // False for a null or finishing activity, so late callbacks can skip updating a screen
        // that is closing.
        return activity != null && !activity.isFinishing();
    }

    /** 正则匹配 */
    public static boolean MatchRegex(String input, String regex) {
        // The regex is compiled on every call and must match the whole input; null input gives
        // false.
        return input != null && Pattern.compile(regex).matcher(input).matches();
    }

    /**
     * 计算图片的缩放比例：minSideLength 最短边（-1不限），maxNumOfPixels 最大像素数（-1不限）
     */
    public static int computeSampleSie(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // outWidth and outHeight must already be filled, usually by a decode with
        // inJustDecodeBounds set.
        double w = options.outWidth;
        double h = options.outHeight;
        // The smallest sample that brings the pixel count under the limit. For example, 4000x3000
        // with maxNumOfPixels 1,000,000 gives ceil(sqrt(12)) = 4.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // The largest sample that keeps the short side at least minSideLength, or 128 when there
        // is no side limit. With 4000x3000 and minSideLength 500 it is min(8, 6) = 6.
        int upperBound = (minSideLength == -1) ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int initialSize;
        // The pixel bound wins when it needs more shrinking or when there is no side limit; with
        // both limits at -1 the result is 1.
        if (upperBound < lowerBound || minSideLength == -1) {
            initialSize = lowerBound;
        } else {
            initialSize = upperBound;
        }
        int roundedSize;
        // Up to 8, round up to a power of two, so 6 becomes 8 and 3 becomes 4. Above 8, round up
        // to a multiple of 8, so 10 becomes 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /** json转对象，失败为null */
    public static <T> T fastJsonObj(String json, Class<T> cls) {
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            DebugLog.e(TAG, "fastJsonObj()", e);
            return null;
        }
    }

    /** json数组转列表，失败为空列表 */
    public static <T> List<T> fastJson(String json, Class<T> cls) {
        try {
            List<T> list = JSON.parseArray(json, cls);
            // parseArray can return null, so this substitution means callers always get a list.
            return list != null ? list : new ArrayList<T>();
        } catch (Exception e) {
            DebugLog.e(TAG, "fastJson()", e);
            return new ArrayList<T>();
        }
    }

    /** 是否含有表情字符 */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // Any surrogate half counts, so every character outside the Basic Multilingual Plane
            // returns true, emoji or not. Symbols from U+2600 to U+27BF return true as well.
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }

    /** 登录用户的id */
    public static String userId(Context context) {
        // Empty string when no user id was saved.
        return context.getSharedPreferences("SP_userInfo", Context.MODE_PRIVATE).getString("userInfo_userId", "");
    }

    public static void insertSP(Context context, String sp, String key, String value) {
        // commit writes synchronously on the calling thread.
        context.getSharedPreferences(sp, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String showSP(Context context, String sp, String key) {
        // Empty string when the key is absent.
        return context.getSharedPreferences(sp, Context.MODE_PRIVATE).getString(key, "");
    }
}

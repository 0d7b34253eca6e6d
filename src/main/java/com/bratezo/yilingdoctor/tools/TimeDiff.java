/*
 * Returns the whole number of days between two yyyy-MM-dd strings, followed by the day character,
 * or an empty string if either string fails to parse.
 */
package com.bratezo.yilingdoctor.tools;

import com.bratezo.yilingdoctor.framework.util.DebugLog;

import java.text.SimpleDateFormat;

/**
 * 两个日期相差的天数
 */
public class TimeDiff {
    private static final String TAG = "TimeDiff";

    /** 日期格式 yyyy-MM-dd，返回如 "3天" */
    public static String remainDateToString(String startDate, String endDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            long diff = format.parse(endDate).getTime() - format.parse(startDate).getTime();
            // Rounding absorbs days that run an hour short or long across a daylight-saving
            // change: 23 hours gives 0.958, which rounds to 1. An end date before the start date
            // gives a negative count.
            return Math.round(diff / (24 * 60 * 60 * 1000.0)) + "天";
        } catch (Exception e) {
            DebugLog.e(TAG, "remainDateToString()", e);
            return "";
        }
    }
}

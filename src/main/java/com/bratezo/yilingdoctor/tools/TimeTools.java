/*
 * Converts between epoch timestamps and formatted date strings with SimpleDateFormat. Formatting
 * methods take milliseconds, or seconds when given as a ten-digit string, while the parsing
 * methods return whole seconds. Every method builds a new formatter into the one shared static
 * field before using it. The regularTime helper zero-pads loose input such as "2012-3-4" so it
 * matches a fixed pattern before parsing. Parse failures are logged and give 0, or a fixed error
 * text in changeYMDToTamp.
 */
package com.bratezo.yilingdoctor.tools;

import com.bratezo.yilingdoctor.framework.util.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTools {

    /**
     * 获取时间戳
     */
    public static long getTimeTamp() {
        return System.currentTimeMillis();
    }

    /**
     * Reassigned by each method just before use, so no pattern carries over from one call to the
     * next.
     */
    private static SimpleDateFormat formatBuilder;
    public static final String FORMAT_YMDHMS = "yyyyMMddHHmmss";
    public static final String FORMAT_Y = "yyyy";
    public static final String FORMAT_YMDHMS_ = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_YMDHM_ = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_MDHM_ = "MM-dd HH:mm";
    public static final String FORMAT_MDHMS_ = "MM-dd HH:mm:ss";
    public static final String FORMAT_YMD_ = "yyyy-MM-dd";

    /**
     * 获取当前时间
     */
    public static String getDate(String format) {
        formatBuilder = new SimpleDateFormat(format);
        return formatBuilder.format(new Date());
    }

    /**
     * 时间戳转成指定日期格式
     *
     * @param format 指定的日期时间格式
     */
    public static String changeTampToDate(String format, String tamp) {
        Long millis;
        // Ten digits are read as seconds and scaled to milliseconds, e.g. "1700000000" becomes
        // 1700000000000; any other length is taken as milliseconds, and non-numeric text makes
        // Long.valueOf throw NumberFormatException.
        if (tamp.length() == 10) {
            millis = Long.valueOf(tamp + "000");
        } else {
            millis = Long.valueOf(tamp);
        }
        formatBuilder = new SimpleDateFormat(format);
        return formatBuilder.format(new Date(millis));
    }

    /**
     * 把4：19：5调整成04：19：05或者把2012-3-4调整成2012-03-04
     */
    private static String regularTime(String date) {
        // Picks "-" when present and ":" otherwise, so a value with both is split on "-". The
        // input must split into at least three parts, since the code reads strs[0] to strs[2].
        String split = "";
        if (date.contains("-")) {
            split = "-";
        } else if (date.contains(":")) {
            split = ":";
        }
        String strs[] = date.split(split);
        for (int i = 0; i < strs.length; i++) {
        }
        String str1 = strs[0];
        String str2 = strs[1];
        String str3 = strs[2];
        if (str1.length() == 1) {
            // Adding int 0 to a String concatenates, so "4" becomes "04".
            str1 = 0 + str1;
        }
        if (str2.length() == 1) {
            str2 = 0 + str2;
        }
        if (str3.length() == 1) {
            str3 = 0 + str3;
        }
        return str1 + split + str2 + split + str3;
    }

    /**
     * 日期格式转成时间戳
     *
     * @param format 日期格式
     * @param date   时间
     */
    public static long changeDateToTamp(String format, String date) {
        String datetime;
        // A date and a time separated by whitespace are padded separately, e.g. "2012-3-4 4:19:5"
        // becomes "2012-03-04 04:19:05", which the caller's format must then match.
        if (date.trim().contains(" ")) {
            String dates[] = date.trim().split("\\s+");
            String ymd = dates[0];
            String hms = dates[1];
            datetime = regularTime(ymd) + " " + regularTime(hms);
        } else {
            datetime = regularTime(date);
        }
        formatBuilder = new SimpleDateFormat(format);
        long result = 0;
        try {
            // Parsing yields milliseconds, so dividing by 1000 returns seconds; on a parse failure
            // the method returns 0.
            result = formatBuilder.parse(datetime).getTime() / 1000;
        } catch (ParseException e) {
            DebugLog.e(TAG, "changeYMDToTamp()", e);
        }
        return result;
    }

    private static final String TAG = "TimeTools";

    /**
     * 日期格式转成时间戳
     *
     * @param ymd (日期格式：2012(年)-03（月）-05（日））
     */
    public static String changeYMDToTamp(String ymd) {
        // For example "2012-3-5" is padded to "20120305" and returned as a seconds count in string
        // form; a parse failure returns the error text instead of a number.
        String dates[] = ymd.split("-");
        String n = dates[0];//年
        String m = dates[1];//月
        String d = dates[2];//日
        if (m.length() == 1) {
            m = 0 + m;
        }
        if (d.length() == 1) {
            d = 0 + d;
        }
        String date = n + m + d;//时间格式：20100329
        formatBuilder = new SimpleDateFormat("yyyyMMdd");
        String s;
        try {
            s = (formatBuilder.parse(date).getTime() / 1000) + "";
        } catch (ParseException e) {
            DebugLog.e(TAG, "changeYMDToTamp()", e);
            s = "出错！";
        }
        return s;
    }


    /**
     * 日期时间格式转成时间戳
     *
     * @param ymd (日期格式：yyyy-MM-dd HH:mm:ss)
     */
    public static long changeYMDHSToTamp(String ymd) {
        long datetime = 0;
        formatBuilder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Expects the full padded form with no regularTime step; input that fails to parse
            // leaves the result at 0.
            datetime = formatBuilder.parse(ymd).getTime() / 1000;
        } catch (ParseException e) {
            DebugLog.e(TAG, "changeYMDToTamp()", e);
        }
        return datetime;
    }


    /**
     * 日期格式转成时间戳
     *
     * @param ymd (日期格式：2012(年)-03（月）-05（日））
     */
    public static long changeYMDToTamp1(String ymd) {
        long datetime = 0;
        // Like changeYMDToTamp but returns a long and gives 0 on failure instead of the error
        // text.
        formatBuilder = new SimpleDateFormat("yyyy-MM-dd");
        try {
            datetime = formatBuilder.parse(ymd).getTime() / 1000;
        } catch (ParseException e) {
            DebugLog.e(TAG, "changeYMDToTamp1()", e);
        }
        return datetime;
    }

}

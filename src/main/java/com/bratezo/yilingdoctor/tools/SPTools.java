/*
 * Reads and writes per-list update times in the SP_updateTime preferences obtained from
 * MyApplication, and resets two unread counters in a separate file.
 */
package com.bratezo.yilingdoctor.tools;

import android.content.SharedPreferences;

import com.bratezo.yilingdoctor.base.MyApplication;

/**
 * 本地保存的各列表的更新时间、未读数
 */
public class SPTools {

    private static SharedPreferences getSP() {
        return MyApplication.getInstance().getSP("SP_updateTime");
    }

    /** 没有保存过时为null */
    public static String getUpdateTime(String key) {
        // Returns null, not an empty string, when the key was never saved, so callers can tell a
        // first fetch apart.
        return getSP().getString(key, null);
    }

    public static void saveUpdateTime(String key, String value) {
        getSP().edit().putString(key, value).commit();
    }

    /** 清除所有更新时间，下次全部重新获取 */
    public static void clearUpdateTime() {
        // clear removes every key in this file, including any not used as update times.
        getSP().edit().clear().commit();
    }

    /** 未读消息数清零 */
    public static void clearUnreadNum() {
        // Both counters are set to zero in a single commit in the SP_unreadNum file.
        MyApplication.getInstance().getSP("SP_unreadNum").edit().putInt("unreadNum_xmpp", 0)
                .putInt("unreadNum_xitongxiaoxi", 0).commit();
    }
}

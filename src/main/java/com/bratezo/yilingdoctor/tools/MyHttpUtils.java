/*
 * Gives the whole app one shared HttpUtils, so settings changed on it affect every caller.
 */
package com.bratezo.yilingdoctor.tools;

import com.lidroid.xutils.HttpUtils;

/**
 * 全局共用的 xUtils HttpUtils（send，回调在主线程，结果为String）
 */
public class MyHttpUtils extends HttpUtils {
    private static MyHttpUtils instance;

    private MyHttpUtils() {
    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MyHttpUtils getInstance() {
        if (instance == null) {
            instance = new MyHttpUtils();
        }
        return instance;
    }
}

/*
 * Gives the whole app one shared FinalHttp, so settings changed on it affect every caller.
 */
package com.bratezo.yilingdoctor.tools;

import net.tsz.afinal.FinalHttp;

/**
 * 全局共用的 FinalHttp（get/post/download，回调在主线程，结果为String）
 */
public class MyFinalHttp extends FinalHttp {
    private static MyFinalHttp instance;

    private MyFinalHttp() {
    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MyFinalHttp getInstance() {
        if (instance == null) {
            instance = new MyFinalHttp();
        }
        return instance;
    }
}

/*
 * Shows short messages through CustomToast for 1000 ms, either as a fixed network error text
 * picked from a throwable, or as a string or string resource id.
 */
package com.bratezo.yilingdoctor.tools;

import android.content.Context;

import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;

public class ToastTools {

    public static void toastException(Throwable t,Context context) {
        System.out.println("throwable:"+t);
        String errorMsg="";
        // Matches on the throwable's toString text, so these names are found whether they appear
        // in the class name or in the message. Anything unmatched gets the same text as the
        // unknown-host case.
        if(t.toString().contains("ConnectTimeoutException") || t.toString().contains("SocketTimeoutException")) {
            errorMsg = "连接超时";
        }else if(t.toString().contains("HttpHostConnectException")) {
            errorMsg = "服务器连接被拒绝";
        }else if(t.toString().contains("UnknownHostException")) {
            errorMsg = "网络连接异常";
        }else {
            errorMsg = "网络连接异常";
        }

        if(errorMsg.length()>0) {
            CustomToast.makeText(context, errorMsg, 1000L).show();
        }
    }

    public static void showToast(Context context, Object message){
        try {
            // An Integer is resolved as a string resource id. If the cast or lookup throws, the
            // catch below shows the value's string form instead.
            if (message instanceof Integer) {
                message = context.getString((Integer) message);
            }
            CustomToast.makeText(context, (String) message, 1000L).show();
        }catch (Exception e){
            DebugLog.e("ToastTools", "showToast()", e);
            CustomToast.makeText(context, message + "", 1000L).show();
        }
    }

}

/*
 * Wraps the status code of the last pull request; BasePullViewAdapter treats only
 * STATUS_CODE_SUCCESS as success.
 */
package com.bratezo.yilingdoctor.framework.ui.pull;

/**
 * 上拉/下拉请求的结果
 */
public class Result {
    /**
     * 成功
     */
    public static final int STATUS_CODE_SUCCESS = 0;

    /**
     * 失败
     */
    public static final int STATUS_CODE_FAIL = 1;

    private int statusCode;

    public Result(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

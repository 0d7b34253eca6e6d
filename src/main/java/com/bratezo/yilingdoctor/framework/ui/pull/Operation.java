package com.bratezo.yilingdoctor.framework.ui.pull;

/**
 * 本类采用的是移动端操作方式，而非开发者对移动端的感觉
 */
public enum Operation {
    /**
     * 手指向下滑动
     */
    pullDown,
    /**
     * 手指向上滑动
     */
    pullUp
}

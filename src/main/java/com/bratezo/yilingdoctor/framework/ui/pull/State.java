/*
 * The four stages of a pull, which BasePullViewAdapter maps to indicator text.
 */
package com.bratezo.yilingdoctor.framework.ui.pull;

public enum State {
    /**
     * 初始状态
     */
    init,
    /**
     * 准备做刷新动作
     */
    ready,
    /**
     * 正在刷新
     */
    doing,
    /**
     * 刷新完成
     */
    done
}

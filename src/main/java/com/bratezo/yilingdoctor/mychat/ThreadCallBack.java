/*
 * Callback interface that delivers one int value for the current voice through onCurrentVoice.
 */
package com.bratezo.yilingdoctor.mychat;

public interface ThreadCallBack {

    public void onCurrentVoice(int value);

}

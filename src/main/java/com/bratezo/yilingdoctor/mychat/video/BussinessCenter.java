/*
 * Keeps one call's state in static fields and updates it from call events passed into the on...
 * methods. A request records a SessionItem and rings. A reply or a start stops the ring, and a
 * start also opens MultiplayerActivity with the room id. An end, or the peer going offline, clears
 * the session. mContext must be set before a request or start arrives.
 */
package com.bratezo.yilingdoctor.mychat.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;

import com.bairuitech.anychat.AnyChatCoreSDK;

/**
 * 视频通话的状态：自己的视频用户、当前会话、来电铃声
 */
public class BussinessCenter {
	private static BussinessCenter mBussinessCenter;
	public static AnyChatCoreSDK anychat;
	public static int selfUserId;
	public static String selfUserName;
	public static SessionItem sessionItem;
	public static Context mContext;
	private Ringtone ringtone;

	/**
	 * Lazy singleton; synchronized so two first calls still create one instance.
	 */
	public static synchronized BussinessCenter getBussinessCenter() {
		if (mBussinessCenter == null) {
			mBussinessCenter = new BussinessCenter();
		}
		return mBussinessCenter;
	}

	/** 来电铃声 */
	public void playCallReceivedMusic(Context context) {
		// Stop any ringtone still playing first, so two never overlap and the old reference is not
		// lost before it is stopped.
		stopSessionMusic();
		ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		// getRingtone can return null when no default ringtone is available; then nothing plays.
		if (ringtone != null) {
			ringtone.play();
		}
	}

	public void stopSessionMusic() {
		if (ringtone != null) {
			ringtone.stop();
			ringtone = null;
		}
	}

	/** 对方呼叫 */
	public void onVideoCallRequest(int dwUserId, int dwFlags, int dwParam, String szUserStr) {
		// Replaces any earlier session; dwUserId becomes the peer.
		sessionItem = new SessionItem(dwFlags, dwUserId, selfUserId);
		playCallReceivedMusic(mContext);
	}

	/** 对方回复，错误码不为 0 是拒绝 */
	public void onVideoCallReply(int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String szUserStr) {
		stopSessionMusic();
		// Code 0 means accepted, so the session is kept for onVideoCallStart.
		if (dwErrorCode != 0) {
			sessionItem = null;
		}
	}

	/** 通话开始：dwParam 是双方进入的房间 */
	public void onVideoCallStart(int dwUserId, int dwFlags, int dwParam, String szUserStr) {
		stopSessionMusic();
		// Reuse the session from the request when there is one, and create it only when none was
		// recorded.
		if (sessionItem == null) {
			sessionItem = new SessionItem(dwFlags, dwUserId, selfUserId);
		}
		Intent intent = new Intent(mContext, MultiplayerActivity.class);
		intent.putExtra(MultiplayerActivity.ROOMID, dwParam);
		mContext.startActivity(intent);
	}

	/** 通话结束 */
	public void onVideoCallEnd(int dwUserId, int dwFlags, int dwParam, String szUserStr) {
		sessionItem = null;
		stopSessionMusic();
		// Only an Activity context can be finished; otherwise only the state is cleared.
		if (mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}

	/** 对方下线时结束会话 */
	public void onUserOnlineStatusNotify(int dwUserId, int dwStatus) {
		// Status 0 counts as offline, and only the current peer's status clears the session.
		if (dwStatus == 0 && sessionItem != null && sessionItem.peerUserId == dwUserId) {
			sessionItem = null;
		}
	}
}

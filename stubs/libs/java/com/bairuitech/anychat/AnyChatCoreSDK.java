/*
 * Stand-in for the AnyChat video SDK's AnyChatCoreSDK. A plain stand-in that lets the call screens run: there
 * is no video server or camera here, so no audio or video flows. Connect, Login and EnterRoom answer through
 * the registered events on the main thread as a server would (login gives a user id made from the name, a
 * room holds only this user); calls placed with VideoCallControl reach no one. Options are kept in memory.
 */
package com.bairuitech.anychat;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class AnyChatCoreSDK {
	public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();
	private static final Map<Integer, Integer> options = new HashMap<Integer, Integer>();

	public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();
	public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AnyChatBaseEvent baseEvent;
	private int selfUserId = -1;
	private String selfUserName = "";
	private String videoCapture = "";

	public void SetBaseEvent(AnyChatBaseEvent e) {
		baseEvent = e;
	}

	/** No call event ever comes. */
	public void SetVideoCallEvent(AnyChatVideoCallEvent e) {
	}

	/** No user info event ever comes. */
	public void SetUserInfoEvent(AnyChatUserInfoEvent e) {
	}

	public int InitSDK(int osVersion, int flags) {
		return 0;
	}

	public int Connect(String host, int port) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (baseEvent != null) {
					baseEvent.OnAnyChatConnectMessage(true);
				}
			}
		});
		return 0;
	}

	public int Login(String userName, String password) {
		selfUserName = userName == null ? "" : userName;
		selfUserId = (selfUserName.hashCode() & 0x7fffffff) % 1000000 + 1;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (baseEvent != null) {
					baseEvent.OnAnyChatLoginMessage(selfUserId, 0);
				}
			}
		});
		return 0;
	}

	public int EnterRoom(final int roomId, String password) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (baseEvent != null) {
					baseEvent.OnAnyChatEnterRoomMessage(roomId, 0);
					baseEvent.OnAnyChatOnlineUserMessage(0, roomId);
				}
			}
		});
		return 0;
	}

	public int LeaveRoom(int roomId) {
		return 0;
	}

	/** Ends the session: events not yet delivered are dropped. */
	public int Logout() {
		handler.removeCallbacksAndMessages(null);
		selfUserId = -1;
		return 0;
	}

	/** No video server relays the call, so the other side is never reached. */
	public int VideoCallControl(int eventType, int userId, int errorCode, int flags, int param, String userStr) {
		return 0;
	}

	/** The other users in the room: none. */
	public int[] GetOnlineUser() {
		return new int[0];
	}

	public String GetUserName(int userId) {
		return userId == -1 || userId == selfUserId ? selfUserName : "";
	}

	public int UserCameraControl(int userId, int open) {
		return 0;
	}

	public int UserSpeakControl(int userId, int open) {
		return 0;
	}

	/** 0: no camera. */
	public int GetCameraState(int userId) {
		return 0;
	}

	public int GetUserVideoWidth(int userId) {
		return 0;
	}

	public int GetUserVideoHeight(int userId) {
		return 0;
	}

	public int SetVideoPos(int userId, Surface surface, int left, int top, int right, int bottom) {
		return 0;
	}

	public String[] EnumVideoCapture() {
		return new String[0];
	}

	public int SelectVideoCapture(String name) {
		videoCapture = name;
		return 0;
	}

	public String GetCurVideoCapture() {
		return videoCapture;
	}

	public static int SetSDKOptionInt(int option, int value) {
		synchronized (options) {
			options.put(option, value);
		}
		return 0;
	}

	public static int GetSDKOptionInt(int option) {
		synchronized (options) {
			Integer value = options.get(option);
			return value == null ? 0 : value;
		}
	}
}

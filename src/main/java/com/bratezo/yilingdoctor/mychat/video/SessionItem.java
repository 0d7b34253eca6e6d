package com.bratezo.yilingdoctor.mychat.video;

/**
 * 一次视频通话：双方的视频用户 id 和房间号
 */
public class SessionItem {
	public int sessionFlags;
	public int peerUserId;
	public int selfUserId;
	public int roomId;

	public SessionItem(int sessionFlags, int peerUserId, int selfUserId) {
		this.sessionFlags = sessionFlags;
		this.peerUserId = peerUserId;
		this.selfUserId = selfUserId;
	}
}

/*
 * Plain holder of one call's flags and both user ids, set by its constructor.
 */
package com.bratezo.yilingdoctor.mychat.video;

/**
 * 一次视频通话：双方的视频用户 id
 */
public class SessionItem {
	public int sessionFlags;
	public int peerUserId;
	public int selfUserId;

	public SessionItem(int sessionFlags, int peerUserId, int selfUserId) {
		this.sessionFlags = sessionFlags;
		this.peerUserId = peerUserId;
		this.selfUserId = selfUserId;
	}
}

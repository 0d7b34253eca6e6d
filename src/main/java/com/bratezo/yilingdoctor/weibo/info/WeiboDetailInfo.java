/*
 * Groups a WeiboDetailType tag with three separately settable lists of Comments, Digg and Reposts.
 * Nothing here links mType to which list is filled, so callers must keep them consistent. The
 * lists are stored and returned by reference, not copied.
 */
package com.bratezo.yilingdoctor.weibo.info;

import java.util.List;

public class WeiboDetailInfo {

	private WeiboDetailType mType;

	public WeiboDetailType getmType() {
		return mType;
	}

	public void setmType(WeiboDetailType mType) {
		this.mType = mType;
	}

	private List<Comments> mComments;
	private List<Digg> mDiggs;
	private List<Reposts> mReposts;

	public List<Comments> getmComments() {
		return mComments;
	}

	public void setmComments(List<Comments> mComments) {
		this.mComments = mComments;
	}

	public List<Digg> getmDiggs() {
		return mDiggs;
	}

	public void setmDiggs(List<Digg> mDiggs) {
		this.mDiggs = mDiggs;
	}

	public List<Reposts> getmReposts() {
		return mReposts;
	}

	public void setmReposts(List<Reposts> mReposts) {
		this.mReposts = mReposts;
	}

	public enum WeiboDetailType {
		PINGLUN, ZHUANFA, ZAN
	}
}

/*
 * Holds one like on a post: a record id, plus the liking user's id, name and avatar, all as plain
 * strings with getters and setters and no validation.
 */
package com.bratezo.yilingdoctor.weibo.info;

/**
 * 微博的赞
 */
public class Digg {
	private String id;
	private String uid;
	private String uname;
	private String avatar;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}

/*
 * Holds one repost of a post: its feed id, the reposting user's id, name and middle-size avatar,
 * its creation time and its text. All are plain strings with getters and setters and no
 * validation.
 */
package com.bratezo.yilingdoctor.weibo.info;

/**
 * 微博的转发
 */
public class Reposts {
	private String feed_id;
	private String uid;
	private String uname;
	private String avatar_middle;
	/**
	 * Stored as a string; nothing in this class parses or formats it.
	 */
	private String ctime;
	private String content;

	public String getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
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

	public String getAvatar_middle() {
		return avatar_middle;
	}

	public void setAvatar_middle(String avatar_middle) {
		this.avatar_middle = avatar_middle;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}

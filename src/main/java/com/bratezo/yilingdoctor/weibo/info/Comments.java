/*
 * Holds one comment on a post: its id, its creation time as a string, its text, and the commenting
 * user's info. It has plain getters and setters with no validation.
 */
package com.bratezo.yilingdoctor.weibo.info;

/**
 * 微博评论
 */
public class Comments {
	private String comment_id;
	/**
	 * Stored as a string; nothing in this class parses it.
	 */
	private String ctime;
	private String content;
	private WeiboUserInfo user_info;

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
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

	public WeiboUserInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(WeiboUserInfo user_info) {
		this.user_info = user_info;
	}

}

/*
 * Holds one system message as four Strings; PushInfoActicity shows title, content and createTime
 * in each row and opens url in WebActivity when it is set.
 */
package com.bratezo.yilingdoctor.push;

/**
 * 系统消息
 */
public class PushInfo {
	private String title;
	private String content;
	/** 点击打开的链接 */
	private String url;
	private String createTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}

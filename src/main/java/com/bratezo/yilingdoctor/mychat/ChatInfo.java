/*
 * afinal table entity for one chat message; the date timestamp string is its primary key, so every
 * stored message needs a distinct timestamp text, and messages are deleted by that key.
 */
package com.bratezo.yilingdoctor.mychat;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * 一条聊天消息（afinal.db 中的 ChatInfo 表），按时间 date 删除
 */
public class ChatInfo {
	/** 时间 yyyy-MM-dd HH:mm:ss，主键 */
	@Id
	private String date;
	/** 对方账号（Jid 中 @ 前的部分） */
	private String name;
	/** 当前登录用户 id */
	private String userId;
	/** 消息类型 chat / image / audio */
	private String type;
	/** 文本或文件地址 */
	private String msg;
	/** 收到 IN，发出 OUT */
	private String froms;
	/** 本地文件路径 */
	private String path;
	/** 是否未读 */
	private boolean num;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getFroms() {
		return froms;
	}

	public void setFroms(String froms) {
		this.froms = froms;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Returns the num flag; true marks the message as unread.
	 */
	public boolean isNum() {
		return num;
	}

	public void setNum(boolean num) {
		this.num = num;
	}
}

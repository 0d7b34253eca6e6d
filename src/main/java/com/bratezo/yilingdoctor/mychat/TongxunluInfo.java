/*
 * Serializable contact bean: display name, chat account, avatar, group and store details, plus the
 * last message and unread count for the contact list.
 */
package com.bratezo.yilingdoctor.mychat;

import java.io.Serializable;

/**
 * 通讯录联系人
 */
public class TongxunluInfo implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized contacts compatible while the field layout stays
	 * the same.
	 */
	private static final long serialVersionUID = 1L;
	/** 显示名 */
	private String english_name;
	/** 聊天账号 */
	private String contactName;
	/**
	 * Avatar address as text; it is not loaded here.
	 */
	private String headImage;
	/** 分组，如 我的店家 */
	private String type;
	private String userName;
	private String storePhone;
	private String position;
	private String remark;
	/** 最后一条消息 */
	private String lastContent;
	/** 未读数 */
	private int noReadNum;

	/**
	 * The accessor keeps the underscore of the field, so the bean property is named english_name.
	 */
	public String getEnglish_name() {
		return english_name;
	}

	public void setEnglish_name(String english_name) {
		this.english_name = english_name;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStorePhone() {
		return storePhone;
	}

	public void setStorePhone(String storePhone) {
		this.storePhone = storePhone;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	/**
	 * An int that defaults to 0, meaning no unread messages until it is set.
	 */
	public int getNoReadNum() {
		return noReadNum;
	}

	public void setNoReadNum(int noReadNum) {
		this.noReadNum = noReadNum;
	}
}

/*
 * Bean for one health record with String fields and plain accessors; unlike ExpertAssessInfo it
 * does not implement Serializable, so it cannot be put into an Intent as a Serializable extra.
 */
package com.bratezo.yilingdoctor.healthy.info;

/**
 * 健康档案，FinalDb表，数据来自 data.health[]。
 */
public class HealthyFileInfo {

	private String id;
	private String createName;
	/**
	 * A timestamp kept as text; parse it with the noted pattern before comparing dates.
	 */
	private String updateDate;// yyyy-MM-dd HH:mm:ss
	private String checkContent;// 审核意见
	/**
	 * A status code held as a String, compared as "1" or "0".
	 */
	private String checkStatus;// 1 已审核，0 未审核
	private String checkUser;
	/**
	 * The attachment is only referenced by its address here, not downloaded.
	 */
	private String attachmentUrl;// 附件地址
	/**
	 * Two values share one string; split on "," to get the name first and the category second.
	 */
	private String healthType;// "名称,类别"
	private String userId;
	private String isDelete;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateName() {
		return createName;
	}

	public void setCreateName(String createName) {
		this.createName = createName;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getCheckContent() {
		return checkContent;
	}

	public void setCheckContent(String checkContent) {
		this.checkContent = checkContent;
	}

	public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getCheckUser() {
		return checkUser;
	}

	public void setCheckUser(String checkUser) {
		this.checkUser = checkUser;
	}

	public String getAttachmentUrl() {
		return attachmentUrl;
	}

	public void setAttachmentUrl(String attachmentUrl) {
		this.attachmentUrl = attachmentUrl;
	}

	public String getHealthType() {
		return healthType;
	}

	public void setHealthType(String healthType) {
		this.healthType = healthType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

}

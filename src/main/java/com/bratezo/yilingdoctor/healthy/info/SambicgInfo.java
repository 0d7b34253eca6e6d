/*
 * Bean for one report: most fields mirror server data as Strings, while userId and readStatus are
 * set locally and are not part of the server record.
 */
package com.bratezo.yilingdoctor.healthy.info;

/**
 * 已升色编码(SAMBICG)报告，FinalDb表，数据来自 data.examinHealth[]。
 */
public class SambicgInfo {

	private String id;// 报告id
	private String createName;
	private String createDate;
	private String updateName;
	private String updateDate;
	private String title;// 报告标题
	/**
	 * Split on "," to get the levels of the category path.
	 */
	private String type;// 以逗号分隔的类别路径
	private String url;// PDF或图片地址
	private String uploadName;
	private String memId;
	private String remark;
	private String isDelete;
	/**
	 * Storing the owning account lets one table hold reports of several users; filter by it when
	 * querying.
	 */
	private String userId;// 本地：所属用户
	/**
	 * A newly built object holds 0, which is neither of the two states, until setReadStatus is
	 * called.
	 */
	private int readStatus;// 本地：1 新报告，2 已查看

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

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateName() {
		return updateName;
	}

	public void setUpdateName(String updateName) {
		this.updateName = updateName;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUploadName() {
		return uploadName;
	}

	public void setUploadName(String uploadName) {
		this.uploadName = uploadName;
	}

	public String getMemId() {
		return memId;
	}

	public void setMemId(String memId) {
		this.memId = memId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

}

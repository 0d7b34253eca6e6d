/*
 * Plain data holder for one official account: id, creator and updater names with their dates,
 * account name, content, status and picture URL, all Strings with getters and setters.
 * PinzhishenghuoActivity builds these from JSON through GlobalTools.fastJson and reads only id,
 * pubaccName and pubaccPicture.
 */
package com.bratezo.yilingdoctor.pinzhishenghuo;

/**
 * 公众账号（也存于 FinalDb，主键 id）
 */
public class PublicAllInfo {
	/**
	 * The account key handed to DetailPinzhiActivity when a row is tapped.
	 */
	private String id;
	private String createName;
	private String createDate;
	private String updateName;
	private String updateDate;
	private String pubaccName;
	private String pubaccContent;
	private String pubaccStatus;
	/**
	 * URL that ImageLoader loads into each list row's icon.
	 */
	private String pubaccPicture;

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

	public String getPubaccName() {
		return pubaccName;
	}

	public void setPubaccName(String pubaccName) {
		this.pubaccName = pubaccName;
	}

	public String getPubaccContent() {
		return pubaccContent;
	}

	public void setPubaccContent(String pubaccContent) {
		this.pubaccContent = pubaccContent;
	}

	public String getPubaccStatus() {
		return pubaccStatus;
	}

	public void setPubaccStatus(String pubaccStatus) {
		this.pubaccStatus = pubaccStatus;
	}

	public String getPubaccPicture() {
		return pubaccPicture;
	}

	public void setPubaccPicture(String pubaccPicture) {
		this.pubaccPicture = pubaccPicture;
	}

}

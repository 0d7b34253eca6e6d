/*
 * Bean for one entry in a reservation's progress list, with its status, people, titles, extra
 * content and time. Every value is passed through its accessors unchanged.
 */
package com.bratezo.yilingdoctor.o2o.info;

/**
 * 预约进度的一条记录；第一条是表头（状态、姓名、标题）。type 为 "2" 时是追评。
 */
public class AdvanceState {

	/**
	 * A string, compared as text.
	 */
	private String status;
	private String name;
	private String title;
	/**
	 * Image URL string; no loading happens here.
	 */
	private String image;
	private String phone;
	private String subTitle;
	/**
	 * Compared as text, for example "2".equals(getType()).
	 */
	private String type;
	/**
	 * Holds the extra text for an entry, kept apart from title and subTitle.
	 */
	private String additionalContent;
	/**
	 * A long timestamp kept exactly as received.
	 */
	private long date;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdditionalContent() {
		return additionalContent;
	}

	public void setAdditionalContent(String additionalContent) {
		this.additionalContent = additionalContent;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

}

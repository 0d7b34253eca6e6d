/*
 * Serializable bean for one expert profile: every field is a String with a matching getter and
 * setter and no checks, so values stay null until set.
 */
package com.bratezo.yilingdoctor.healthy.info;

import java.io.Serializable;

/**
 * 专家档案，FinalDb表，数据来自 data.doctors[]。
 */
public class ExpertFileInfo implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized instances compatible with this class while the
	 * field layout stays the same.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * The type code is text, so compare it as "1" or "2", not as a number.
	 */
	private String type;// 1 美丽，2 健康
	/**
	 * MyExpertFileAdapter shows this title under the expert's name.
	 */
	private String title;// 职称
	/**
	 * smallUrl is the avatar that MyExpertFileAdapter loads through ImageLoader; bigurl is not
	 * read by that adapter.
	 */
	private String smallUrl;
	private String bigurl;
	private String introduction;
	private String description;
	private String area;
	private String speciality;
	private String remark;
	/**
	 * Stored as a String, so a plain text sort puts "10" before "9"; parse it first if you need
	 * numeric order.
	 */
	private String ordernum;// 排序号

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSmallUrl() {
		return smallUrl;
	}

	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

	public String getBigurl() {
		return bigurl;
	}

	public void setBigurl(String bigurl) {
		this.bigurl = bigurl;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

}

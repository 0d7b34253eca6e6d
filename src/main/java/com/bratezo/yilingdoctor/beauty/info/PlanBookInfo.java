/*
 * Holds fourteen private fields, each with one plain setter and getter. No method checks, copies
 * or converts a value, so a getter returns exactly the reference last set, or null if it was never
 * set.
 */
package com.bratezo.yilingdoctor.beauty.info;

public class PlanBookInfo {

	private String id;
	/**
	 * Typed as Object, like most fields here. A getter hands back whatever type was stored, so
	 * callers must cast or call toString themselves.
	 */
	private Object createName;
	/**
	 * Unlike updateDate, which is an Object, createDate is a String, so the two timestamps cannot
	 * be handled the same way without a conversion.
	 */
	private String createDate;
	private Object updateName;
	private Object updateDate;
	private String memId;
	private String type;
	private String url;
	private Object memName;
	private Object startDate;
	private Object endDate;
	/**
	 * memPlanCode and memId are Strings, while memName is an Object. Setting any of them has no
	 * effect on the others.
	 */
	private String memPlanCode;
	private Object storeName;
	private Object title;

	public void setId(String id) {
		this.id = id;
	}

	public void setCreateName(Object createName) {
		this.createName = createName;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setUpdateName(Object updateName) {
		this.updateName = updateName;
	}

	public void setUpdateDate(Object updateDate) {
		this.updateDate = updateDate;
	}

	public void setMemId(String memId) {
		this.memId = memId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMemName(Object memName) {
		this.memName = memName;
	}

	public void setStartDate(Object startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Object endDate) {
		this.endDate = endDate;
	}

	public void setMemPlanCode(String memPlanCode) {
		this.memPlanCode = memPlanCode;
	}

	public void setStoreName(Object storeName) {
		this.storeName = storeName;
	}

	public void setTitle(Object title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public Object getCreateName() {
		return createName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public Object getUpdateName() {
		return updateName;
	}

	public Object getUpdateDate() {
		return updateDate;
	}

	public String getMemId() {
		return memId;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public Object getMemName() {
		return memName;
	}

	public Object getStartDate() {
		return startDate;
	}

	public Object getEndDate() {
		return endDate;
	}

	public String getMemPlanCode() {
		return memPlanCode;
	}

	public Object getStoreName() {
		return storeName;
	}

	public Object getTitle() {
		return title;
	}

}

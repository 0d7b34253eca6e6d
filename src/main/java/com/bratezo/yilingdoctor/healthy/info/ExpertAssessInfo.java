/*
 * Serializable bean for one expert assessment record: every field is a String with a matching
 * getter and setter and no validation, so any value may be null until set.
 */
package com.bratezo.yilingdoctor.healthy.info;

import java.io.Serializable;

/**
 * 专家评估报告，FinalDb表，数据来自 data.expertReviews[]。
 */
public class ExpertAssessInfo implements Serializable {

	/**
	 * The fixed serialVersionUID lets stored or passed serialized instances match this class;
	 * change it only when the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String createName;
	/**
	 * Kept as text; MyExpertAssessAdapter shows only the part before the first space, the
	 * yyyy-MM-dd day.
	 */
	private String createDate;// yyyy-MM-dd HH:mm:ss
	private String memberId;
	private String riskId;// 风险类型(riskName)
	private String interId;// 干预方式(interName)
	/**
	 * The codes are strings, so compare them with equals("1") and not as numbers.
	 */
	private String result;// 1 良好，2 一般，3 无
	private String expert;
	private String userId;
	private String content;
	/**
	 * recordName is the text MyExpertAssessAdapter shows next to the date in each list row.
	 */
	private String recordName;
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

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getRiskId() {
		return riskId;
	}

	public void setRiskId(String riskId) {
		this.riskId = riskId;
	}

	public String getInterId() {
		return interId;
	}

	public void setInterId(String interId) {
		this.interId = interId;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getExpert() {
		return expert;
	}

	public void setExpert(String expert) {
		this.expert = expert;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

}

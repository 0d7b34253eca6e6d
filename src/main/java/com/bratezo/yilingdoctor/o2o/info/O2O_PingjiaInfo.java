/*
 * Carries one record of string, long, int and Object fields through plain getter and setter pairs,
 * with no validation and no derived values. It implements Serializable so instances can pass
 * through Java object streams. No serialVersionUID is declared, so the runtime computes one from
 * the class structure, and adding, removing or retyping a field changes it.
 */
package com.bratezo.yilingdoctor.o2o.info;

import java.io.Serializable;

public class O2O_PingjiaInfo implements Serializable{

	/**
	 * isDelete is a String rather than a boolean, so checks against it need equals on the expected
	 * text, and an unset value is null.
	 */
	private String isDelete;
	/**
	 * createDate and updateDate are primitive longs, so a record whose dates were never set reads
	 * back 0 rather than null.
	 */
	private long createDate;
	private String evaluateType;
	/**
	 * Fields typed Object, such as this one and MGrade, evaluateImage, evaluateLevel and
	 * evaluateCategory, accept any value, so callers must check and cast what they read back.
	 */
	private Object evaluateCategoryCH;

	private long updateDate;
	private Object MGrade;
	private String reservationCode;
	private Object evaluateImage;
	private String MId;
	private String MRealname;
	private Object evaluateLevel;
	private Object evaluateCategory;
	private String reservationStatus;
	private String goodsName;

	/**
	 * id is a primitive int that defaults to 0, so an id of 0 cannot be told apart from one that
	 * was never assigned.
	 */
	private int id;
	/**
	 * dsEvaluateCategory, dsEvaluateLevel and dsEvaluateImage are Strings, whereas
	 * evaluateCategory, evaluateLevel and evaluateImage are Object, so values cannot move between
	 * the two sets without a conversion.
	 */
	private String dsEvaluateCategory;
	private String dsEvaluateLevel;
	private String goodsIntroUrl;
	private String dsContent;

	private String dsEvaluateImage;
	private String MName;
	private String content;
	private String remark;
	private String evaluateContent1;
	private String evaluateContent2;

	/**
	 * The accessors below store and return values exactly as given, with no trimming, null checks
	 * or copying, and their order does not follow the field list.
	 */
	public String getEvaluateContent1() {
		return evaluateContent1;
	}

	public void setEvaluateContent1(String evaluateContent1) {
		this.evaluateContent1 = evaluateContent1;
	}

	public String getEvaluateType() {
		return evaluateType;
	}

	public void setEvaluateType(String evaluateType) {
		this.evaluateType = evaluateType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMRealname() {
		return MRealname;
	}

	public void setMRealname(String MRealname) {
		this.MRealname = MRealname;
	}

	public Object getEvaluateLevel() {
		return evaluateLevel;
	}

	public void setEvaluateLevel(Object evaluateLevel) {
		this.evaluateLevel = evaluateLevel;
	}

	public String getMId() {
		return MId;
	}

	public void setMId(String MId) {
		this.MId = MId;
	}

	public Object getEvaluateImage() {
		return evaluateImage;
	}

	public void setEvaluateImage(Object evaluateImage) {
		this.evaluateImage = evaluateImage;
	}

	public Object getEvaluateCategoryCH() {
		return evaluateCategoryCH;
	}

	public void setEvaluateCategoryCH(Object evaluateCategoryCH) {
		this.evaluateCategoryCH = evaluateCategoryCH;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	public Object getMGrade() {
		return MGrade;
	}

	public void setMGrade(Object MGrade) {
		this.MGrade = MGrade;
	}

	public Object getEvaluateCategory() {
		return evaluateCategory;
	}

	public void setEvaluateCategory(Object evaluateCategory) {
		this.evaluateCategory = evaluateCategory;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getDsEvaluateImage() {
		return dsEvaluateImage;
	}

	public void setDsEvaluateImage(String dsEvaluateImage) {
		this.dsEvaluateImage = dsEvaluateImage;
	}

	public String getDsContent() {
		return dsContent;
	}

	public void setDsContent(String dsContent) {
		this.dsContent = dsContent;
	}

	public String getMName() {
		return MName;
	}

	public void setMName(String MName) {
		this.MName = MName;
	}

	public String getReservationCode() {
		return reservationCode;
	}

	public void setReservationCode(String reservationCode) {
		this.reservationCode = reservationCode;
	}

	public String getDsEvaluateCategory() {
		return dsEvaluateCategory;
	}

	public void setDsEvaluateCategory(String dsEvaluateCategory) {
		this.dsEvaluateCategory = dsEvaluateCategory;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public String getReservationStatus() {
		return reservationStatus;
	}

	public void setReservationStatus(String reservationStatus) {
		this.reservationStatus = reservationStatus;
	}

	public String getDsEvaluateLevel() {
		return dsEvaluateLevel;
	}

	public void setDsEvaluateLevel(String dsEvaluateLevel) {
		this.dsEvaluateLevel = dsEvaluateLevel;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsIntroUrl() {
		return goodsIntroUrl;
	}

	public void setGoodsIntroUrl(String goodsIntroUrl) {
		this.goodsIntroUrl = goodsIntroUrl;
	}

	public String getEvaluateContent2() {
		return evaluateContent2;
	}

	public void setEvaluateContent2(String evaluateContent2) {
		this.evaluateContent2 = evaluateContent2;
	}
}

/*
 * Bean for one reservation record, holding the reservation, its goods, its evaluations and contact
 * details. Every field is stored and returned as given, with no checks or conversion. Unlike the
 * Serializable beans here, it cannot be passed as a Serializable extra.
 */
package com.bratezo.yilingdoctor.o2o.info;

import java.util.List;

/**
 * 预约记录。reservationStatus：1 上门 2 受理 3 完成 4 取消 5 已满 6 开始 7 接单。
 */
public class AdvanceRecordInfo {

	/**
	 * Numeric record id.
	 */
	private int id;
	private String reservationCode;
	/**
	 * Kept as a long timestamp exactly as received; no unit or zone conversion happens here.
	 */
	private long reservationDate;
	/**
	 * A string, so compare it as text, for example "3".equals(getReservationStatus()).
	 */
	private String reservationStatus;
	/**
	 * String flag; its values are not checked here.
	 */
	private String isOther;
	private String remark;
	/**
	 * GoodsInfo items booked in this reservation; the field is null until set.
	 */
	private List<GoodsInfo> goodsList;
	/**
	 * The two evaluation texts are kept in separate fields.
	 */
	private String initEvaluate;
	private String addEvaluate;
	/**
	 * A second free-text field beside remark.
	 */
	private String remark2;
	private String passWord;
	private String phone;
	private String storeAddress;
	/**
	 * Stored as a single string; this class does not parse it.
	 */
	private String coordinates;
	/**
	 * Both status fields are strings, so they are compared as text.
	 */
	private String technicianStatus;
	private String isOrder;
	/**
	 * A long timestamp like reservationDate, stored as received.
	 */
	private long evaluateDate;
	private String evaluateContent;
	/**
	 * The level is a string and is not validated here.
	 */
	private String evaluateLevel;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getReservationCode() {
		return reservationCode;
	}

	public void setReservationCode(String reservationCode) {
		this.reservationCode = reservationCode;
	}

	public long getReservationDate() {
		return reservationDate;
	}

	public void setReservationDate(long reservationDate) {
		this.reservationDate = reservationDate;
	}

	public String getReservationStatus() {
		return reservationStatus;
	}

	public void setReservationStatus(String reservationStatus) {
		this.reservationStatus = reservationStatus;
	}

	public String getIsOther() {
		return isOther;
	}

	public void setIsOther(String isOther) {
		this.isOther = isOther;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<GoodsInfo> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<GoodsInfo> goodsList) {
		this.goodsList = goodsList;
	}

	public String getInitEvaluate() {
		return initEvaluate;
	}

	public void setInitEvaluate(String initEvaluate) {
		this.initEvaluate = initEvaluate;
	}

	public String getAddEvaluate() {
		return addEvaluate;
	}

	public void setAddEvaluate(String addEvaluate) {
		this.addEvaluate = addEvaluate;
	}

	public String getRemark2() {
		return remark2;
	}

	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	public String getTechnicianStatus() {
		return technicianStatus;
	}

	public void setTechnicianStatus(String technicianStatus) {
		this.technicianStatus = technicianStatus;
	}

	public String getIsOrder() {
		return isOrder;
	}

	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
	}

	public long getEvaluateDate() {
		return evaluateDate;
	}

	public void setEvaluateDate(long evaluateDate) {
		this.evaluateDate = evaluateDate;
	}

	public String getEvaluateContent() {
		return evaluateContent;
	}

	public void setEvaluateContent(String evaluateContent) {
		this.evaluateContent = evaluateContent;
	}

	public String getEvaluateLevel() {
		return evaluateLevel;
	}

	public void setEvaluateLevel(String evaluateLevel) {
		this.evaluateLevel = evaluateLevel;
	}

}

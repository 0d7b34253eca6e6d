/*
 * Bean for one goods review: reviewer name and photo, dates, first and follow-up text, level and
 * the related reservation. All values are stored as given.
 */
package com.bratezo.yilingdoctor.o2o.info;

/**
 * 商品评价。evaluateLevel："0"、"1" 好评，"2" 中评，其它差评；evaluateContent2 是追评。
 */
public class SPingJia {

	/**
	 * Reviewer display name, with its photo URL below.
	 */
	private String mname;
	private String memPhoto;
	/**
	 * Both dates are long timestamps, stored as received.
	 */
	private long createDate;
	private long updateDate;
	/**
	 * The first review text; evaluateContent2 holds the follow-up.
	 */
	private String content;
	/**
	 * Links the review to a reservation by code.
	 */
	private String reservationCode;
	/**
	 * A string, so test it with equals, for example "2".equals(level).
	 */
	private String evaluateLevel;
	private String goodsName;
	private String evaluateContent2;

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getMemPhoto() {
		return memPhoto;
	}

	public void setMemPhoto(String memPhoto) {
		this.memPhoto = memPhoto;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReservationCode() {
		return reservationCode;
	}

	public void setReservationCode(String reservationCode) {
		this.reservationCode = reservationCode;
	}

	public String getEvaluateLevel() {
		return evaluateLevel;
	}

	public void setEvaluateLevel(String evaluateLevel) {
		this.evaluateLevel = evaluateLevel;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getEvaluateContent2() {
		return evaluateContent2;
	}

	public void setEvaluateContent2(String evaluateContent2) {
		this.evaluateContent2 = evaluateContent2;
	}

}

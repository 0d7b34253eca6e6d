/*
 * Serializable bean for a bookable goods item. It holds server values plus two fields used only by
 * the screens. Every accessor returns or stores the field as is.
 */
package com.bratezo.yilingdoctor.o2o.info;

import java.io.Serializable;

/**
 * 可预约的商品（预约商品列表、预约记录里的商品）。select 与 gradePosition 只用于界面。
 */
public class GoodsInfo implements Serializable {

	private String goodsUrl;
	private String goodsName;
	private int goodsNum;
	/**
	 * A string here, unlike the double in TypeGoodsInfo, so it must be parsed before any
	 * arithmetic.
	 */
	private String goodsPrice;
	/**
	 * goodsCode names the item, and orderCode links it to an order.
	 */
	private String goodsCode;
	private String orderCode;
	/**
	 * Both scale fields are ints and start at 0 when not set.
	 */
	private int storeScale;
	private int technicianScale;
	/**
	 * UI state that defaults to false and 0, so a new instance starts unselected at position 0.
	 */
	private boolean select;
	private int gradePosition;

	public String getGoodsUrl() {
		return goodsUrl;
	}

	public void setGoodsUrl(String goodsUrl) {
		this.goodsUrl = goodsUrl;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public int getStoreScale() {
		return storeScale;
	}

	public void setStoreScale(int storeScale) {
		this.storeScale = storeScale;
	}

	public int getTechnicianScale() {
		return technicianScale;
	}

	public void setTechnicianScale(int technicianScale) {
		this.technicianScale = technicianScale;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getGradePosition() {
		return gradePosition;
	}

	public void setGradePosition(int gradePosition) {
		this.gradePosition = gradePosition;
	}

}

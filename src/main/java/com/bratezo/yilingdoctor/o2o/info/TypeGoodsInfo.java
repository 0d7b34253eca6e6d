/*
 * Serializable goods bean shared by the list, detail, cart and order screens. Adapters read
 * different price fields: the cart and the order totals use goodsPrice, and the order items list
 * shows goPrice. Image fields may hold several comma-separated URLs, and the adapters take the
 * first.
 */
package com.bratezo.yilingdoctor.o2o.info;

import java.io.Serializable;

/**
 * 商品（商品列表、详情、购物车行、订单商品共用）。goodsNum 在详情里是总销量，在购物车和订单里是数量；select 只用于界面勾选。
 */
public class TypeGoodsInfo implements Serializable {

	private String goodsCode;
	private String goodsName;
	/**
	 * Comma-separated URLs: "a.jpg,b.jpg" shows "a.jpg".
	 */
	private String goodsImage;
	private String goodsIntroUrl;
	private String isDelete;
	private String activityType;
	/**
	 * Multiplied by goodsPrice for order totals and summed for the item count.
	 */
	private int goodsNum;
	/**
	 * A separate count from goodsNum, not read by the shown adapters.
	 */
	private int num;
	/**
	 * Shown in the cart and used in order totals.
	 */
	private double goodsPrice;
	/**
	 * Shown as the price in the order items list.
	 */
	private double goPrice;
	private double preferentialPrice;
	/**
	 * serverTime and offDate are strings, passed on as is without parsing.
	 */
	private String serverTime;
	private String offDate;
	private int technicianScale;
	private int storeScale;
	private int id;
	/**
	 * Defaults to false; the cart reads it to pick the selection icon.
	 */
	private boolean select;

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}

	public String getGoodsIntroUrl() {
		return goodsIntroUrl;
	}

	public void setGoodsIntroUrl(String goodsIntroUrl) {
		this.goodsIntroUrl = goodsIntroUrl;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public double getGoPrice() {
		return goPrice;
	}

	public void setGoPrice(double goPrice) {
		this.goPrice = goPrice;
	}

	public double getPreferentialPrice() {
		return preferentialPrice;
	}

	public void setPreferentialPrice(double preferentialPrice) {
		this.preferentialPrice = preferentialPrice;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getOffDate() {
		return offDate;
	}

	public void setOffDate(String offDate) {
		this.offDate = offDate;
	}

	public int getTechnicianScale() {
		return technicianScale;
	}

	public void setTechnicianScale(int technicianScale) {
		this.technicianScale = technicianScale;
	}

	public int getStoreScale() {
		return storeScale;
	}

	public void setStoreScale(int storeScale) {
		this.storeScale = storeScale;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}

/*
 * Serializable order bean. OrderListAdapter reads its status, goods, activity and gift fields to
 * build a row and choose its buttons. All fields pass through plain accessors.
 */
package com.bratezo.yilingdoctor.o2o.info;

import java.io.Serializable;
import java.util.List;

/**
 * 订单。orderStatus：1 待付款 2 已付款 3 已关闭 4 已完成 5 已取消 6 退款失败；remark2 是收货地址 id。
 */
public class TheOrderInfo implements Serializable {

	/**
	 * Passed as orderId to the cancel-button callback.
	 */
	private int id;
	private String orderCode;
	/**
	 * An int, unlike most status fields in these beans, so it is compared with ==.
	 */
	private int orderStatus;
	/**
	 * May be null; the order list skips the totals loop and the image in that case.
	 */
	private List<TypeGoodsInfo> orderGoodsList;
	private String remark;
	private String remark2;
	private String receiptTitle;
	private String payType;
	/**
	 * "3" marks a gift order in the order list when the status is 2 or 6.
	 */
	private String activityType;
	/**
	 * "3" means the gift has been sent. Null, empty or "1" still allows a refund.
	 */
	private String giveStatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public List<TypeGoodsInfo> getOrderGoodsList() {
		return orderGoodsList;
	}

	public void setOrderGoodsList(List<TypeGoodsInfo> orderGoodsList) {
		this.orderGoodsList = orderGoodsList;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark2() {
		return remark2;
	}

	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}

	public String getReceiptTitle() {
		return receiptTitle;
	}

	public void setReceiptTitle(String receiptTitle) {
		this.receiptTitle = receiptTitle;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getGiveStatus() {
		return giveStatus;
	}

	public void setGiveStatus(String giveStatus) {
		this.giveStatus = giveStatus;
	}

}

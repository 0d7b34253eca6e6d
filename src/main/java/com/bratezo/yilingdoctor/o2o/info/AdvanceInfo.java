/*
 * Pairs an order code string with a list of GoodsInfo, and Java serialization of it succeeds only
 * if that list and every element in it are serializable.
 */
package com.bratezo.yilingdoctor.o2o.info;

import java.io.Serializable;
import java.util.List;

public class AdvanceInfo implements Serializable{
	
	private String orderCode;
	private List<GoodsInfo> orderList;
	
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public List<GoodsInfo> getOrderList() {
		return orderList;
	}
	public void setOrderList(List<GoodsInfo> orderList) {
		this.orderList = orderList;
	}
}

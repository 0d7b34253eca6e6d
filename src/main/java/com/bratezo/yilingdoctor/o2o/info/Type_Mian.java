/*
 * Response wrapper for the goods-by-category request: a status code, a message and a nested list
 * of goods. The message is read with getMeassage.
 */
package com.bratezo.yilingdoctor.o2o.info;

import java.util.List;

/**
 * 分类商品列表接口的返回：{status, message, data:{goodsList}}。服务器的 message 存在 meassage 里。
 */
public class Type_Mian {

	/**
	 * The status code is stored as an int and not interpreted here.
	 */
	private int status;
	private String meassage;
	private Data data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMeassage() {
		return meassage;
	}

	/**
	 * The setter and getter names differ, so code that reads the message must call getMeassage.
	 */
	public void setMessage(String message) {
		this.meassage = message;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Static nested class, so it can be created without an outer instance.
	 */
	public static class Data {

		/**
		 * Null until set; readers must check before iterating.
		 */
		private List<TypeGoodsInfo> goodsList;

		public List<TypeGoodsInfo> getGoodsList() {
			return goodsList;
		}

		public void setGoodsList(List<TypeGoodsInfo> goodsList) {
			this.goodsList = goodsList;
		}
	}
}

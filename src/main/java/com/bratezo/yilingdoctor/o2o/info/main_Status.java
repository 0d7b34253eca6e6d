/*
 * Response wrapper for the category request: a status code, a message and a main_Date payload.
 */
package com.bratezo.yilingdoctor.o2o.info;

/**
 * 商品分类接口的返回：{status, message, data:{goodscList}}。服务器的 message 存在 meassage 里。
 */
public class main_Status {

	private int status;
	private String meassage;
	private main_Date data;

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
	 * The setter name differs from the getter, so read the message through getMeassage.
	 */
	public void setMessage(String message) {
		this.meassage = message;
	}

	public main_Date getData() {
		return data;
	}

	public void setData(main_Date data) {
		this.data = data;
	}
}

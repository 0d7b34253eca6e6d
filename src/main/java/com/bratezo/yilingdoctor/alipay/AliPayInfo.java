/*
 * Plain holder for an Alipay payment reply. An outer int status and an untyped message wrap a
 * nested DataEntity, whose three string fields carry the pay info and its own message and status.
 * Values only pass through the paired accessors, with no checks.
 */
package com.bratezo.yilingdoctor.alipay;

/**
 * 支付宝支付信息的实体类  Json
 */
public class AliPayInfo {

	private DataEntity data;
	private int status;
	/**
	 * Typed as Object, so any value may be stored and readers must cast it.
	 */
	private Object message;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMessage(Object message) {
		this.message = message;
	}

	public DataEntity getData() {
		return data;
	}

	public int getStatus() {
		return status;
	}

	public Object getMessage() {
		return message;
	}

	public static class DataEntity {

		private String message;
		private String payInfo;
		private String status;

		public void setMessage(String message) {
			this.message = message;
		}

		public void setPayInfo(String payInfo) {
			this.payInfo = payInfo;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getMessage() {
			return message;
		}

		public String getPayInfo() {
			return payInfo;
		}

		public String getStatus() {
			return status;
		}
	}
}

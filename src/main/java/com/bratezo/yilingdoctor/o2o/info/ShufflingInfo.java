/*
 * Bean for one carousel image, with its picture URL, tap target and a string flag that chooses how
 * the target opens.
 */
package com.bratezo.yilingdoctor.o2o.info;

/**
 * 轮播图。inOrOut 为 "0" 打开商品详情，"1" 打开网页。
 */
public class ShufflingInfo {

	/**
	 * url is the picture shown, and skipUrl is where a tap goes.
	 */
	private String url;
	/**
	 * Compare it as text, for example "0".equals(getInOrOut()).
	 */
	private String inOrOut;
	private String skipUrl;
	private String isDelete;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInOrOut() {
		return inOrOut;
	}

	public void setInOrOut(String inOrOut) {
		this.inOrOut = inOrOut;
	}

	public String getSkipUrl() {
		return skipUrl;
	}

	public void setSkipUrl(String skipUrl) {
		this.skipUrl = skipUrl;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

}

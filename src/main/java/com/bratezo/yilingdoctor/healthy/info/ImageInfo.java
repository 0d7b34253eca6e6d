/*
 * Bean for a category's header images and expert advice, with String fields and plain accessors.
 */
package com.bratezo.yilingdoctor.healthy.info;

/**
 * 日修日进各类别的顶部图片和建议，FinalDb表。
 */
public class ImageInfo {

	/**
	 * The key is a category name, so records are found by matching that text.
	 */
	private String id;// 类别名
	/**
	 * Split on "," to get the individual image addresses.
	 */
	private String imageurl;// 逗号分隔的图片地址
	private String describe;// 专家建议
	private String userId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}

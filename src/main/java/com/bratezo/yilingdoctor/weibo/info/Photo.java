/*
 * Holds one album image as an id and an image URL string, with plain getters and setters and no
 * checks.
 */
package com.bratezo.yilingdoctor.weibo.info;

/**
 * 相册图片
 */
public class Photo {
	private String image_id;
	private String image_url;

	public String getImage_id() {
		return image_id;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

}

/*
 * Bean for one carousel banner: the image address and the web address opened when it is tapped.
 */
package com.bratezo.yilingdoctor.main;

/**
 * 轮播图：图片地址和点击跳转的链接
 */
public class WebUrlInfo {
	private String imgurl;
	private String weburl;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
}

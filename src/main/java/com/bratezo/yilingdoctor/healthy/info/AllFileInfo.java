/*
 * Holds a date string paired with a list of ImageUrlInfo entries, as a plain bean that is filled
 * and read only through its getters and setters.
 */
package com.bratezo.yilingdoctor.healthy.info;

import com.bratezo.yilingdoctor.beauty.info.ImageUrlInfo;

import java.util.List;

public class AllFileInfo {
	
	private String date;
	private List<ImageUrlInfo> imageUrls;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<ImageUrlInfo> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(List<ImageUrlInfo> imageUrls) {
		this.imageUrls = imageUrls;
	}
	
	
}

/*
 * Plain data holder for one official-account article: link, account image and title, subtitle,
 * creation date and summary, each a String with a getter and setter and no other logic.
 */
package com.bratezo.yilingdoctor.pinzhishenghuo;

/**
 * 公众账号的文章
 */
public class PinzhiInfo {
	private String url;
	private String pubaccImage;
	private String pubaccTitle;
	private String subTitle;
	/**
	 * Kept as the text received; nothing here parses it as a date.
	 */
	private String createDate;
	private String summary;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPubaccImage() {
		return pubaccImage;
	}

	public void setPubaccImage(String pubaccImage) {
		this.pubaccImage = pubaccImage;
	}

	public String getPubaccTitle() {
		return pubaccTitle;
	}

	public void setPubaccTitle(String pubaccTitle) {
		this.pubaccTitle = pubaccTitle;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

}

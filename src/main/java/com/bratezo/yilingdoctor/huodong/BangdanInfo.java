/*
 * Bean for one leaderboard entry: user code and name, store name, avatar address, a number kept as
 * text, and an int vote count.
 */
package com.bratezo.yilingdoctor.huodong;

/**
 * 活动榜单条目
 */
public class BangdanInfo {
	private String usercode;
	private String username;
	private String storeName;
	private String headimage;
	/**
	 * Kept as a String, so a text sort does not give numeric order.
	 */
	private String number;
	/**
	 * Defaults to 0 until set; compare it numerically when ranking.
	 */
	private int votecount;

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getVotecount() {
		return votecount;
	}

	public void setVotecount(int votecount) {
		this.votecount = votecount;
	}

}

/*
 * Holds a single avatar_middle string behind a plain getter and setter.
 */
package com.bratezo.yilingdoctor.weibo.info;

public class Avatar {
	private String avatar_middle;

	public String getAvatar_middle() {
		return avatar_middle;
	}

	public void setAvatar_middle(String avatar_middle) {
		this.avatar_middle = avatar_middle;
	}

}

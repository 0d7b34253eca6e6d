/*
 * Serializable counterpart of Avatar, holding only the avatar_middle string behind a getter and
 * setter.
 */
package com.bratezo.yilingdoctor.weibo.info;

import java.io.Serializable;

public class WeiboAvatarInfo implements Serializable {
	private String avatar_middle;

	public String getAvatar_middle() {
		return avatar_middle;
	}

	public void setAvatar_middle(String avatar_middle) {
		this.avatar_middle = avatar_middle;
	}

}

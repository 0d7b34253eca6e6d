/*
 * Serializable record of one image's id and paths, plus a selection flag.
 */
package com.bratezo.yilingdoctor.weibo.photo;

import java.io.Serializable;

class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	/**
	 * Starts unselected; nothing in this class changes it.
	 */
	public boolean isSelected = false;
}

package com.bratezo.yilingdoctor.weibo.photo;

import java.util.List;

/**
 * 相册类，一个相册对应着一个文件夹，保存着该相册下的所有相片，其中 bucketName 对应着 目录名，imageList 包含目录下的所有图片的信息
 */
class ImageBucket {
	/**
	 * count starts at 0 and is not tied to imageList.size().
	 */
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}

/*
 * Maps a remote PDF address to a local file path, so an already downloaded PDF can be opened again
 * without another download.
 */
package com.bratezo.yilingdoctor.healthy.info;

/**
 * 已下载PDF的缓存，FinalDb表。
 */
public class PDFInfo {

	private int id;// 自增主键
	private String url;// PDF地址
	/**
	 * The path to the local copy.
	 */
	private String path;// 本地文件

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}

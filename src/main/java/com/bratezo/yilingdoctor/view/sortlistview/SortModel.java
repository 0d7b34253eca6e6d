/*
 * A plain holder for one sortable entry: an id, a display name, and the letter string that
 * PinyinComparator orders by and SortAdapter groups by.
 */
package com.bratezo.yilingdoctor.view.sortlistview;

/**
 * 排序列表的一项：id、显示名称和所属首字母
 */
public class SortModel {
	private String id;
	private String name;
	private String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}

/*
 * Package-private holder for one colled string with accessors.
 */
package com.bratezo.yilingdoctor.weibo.info;

class Iscoll {
	private String colled;

	public String getColled() {
		return colled;
	}

	public void setColled(String colled) {
		this.colled = colled;
	}

}

/*
 * Holds a numeric curr_date and a list of AddressInfo entries; the list is stored and returned by
 * reference, never copied.
 */
package com.bratezo.yilingdoctor.o2o.info;

import java.util.List;

public class AddressData {

	private long curr_date;

	private List<AddressInfo> memList;

	public long getCurr_date() {
		return curr_date;
	}

	public void setCurr_date(long curr_date) {
		this.curr_date = curr_date;
	}

	public List<AddressInfo> getMemList() {
		return memList;
	}

	public void setMemList(List<AddressInfo> memList) {
		this.memList = memList;
	}

}

/*
 * Serializable address bean, which lets it go into Intent extras as a whole. Each field is set and
 * read through plain accessors, with no checks.
 */
package com.bratezo.yilingdoctor.o2o.info;

import java.io.Serializable;

/**
 * 收货地址。isDefault 为 "0" 时是默认地址，"1" 不是；storeName、storeAddress 是会员所属门店。
 */
public class AddressInfo implements Serializable {

	/**
	 * Numeric id of the address record.
	 */
	private int id;
	/**
	 * Flag kept as a string, so it must be compared as text, for example "0".equals(isDefault).
	 */
	private String isDefault;
	private String memName;
	private String phone;
	private String memAddress;
	/**
	 * String flag; no value is checked in this class.
	 */
	private String isDelete;
	private String storeName;
	/**
	 * Store fields sit beside the address fields but are set independently of them.
	 */
	private String storeAddress;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getMemName() {
		return memName;
	}

	public void setMemName(String memName) {
		this.memName = memName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMemAddress() {
		return memAddress;
	}

	public void setMemAddress(String memAddress) {
		this.memAddress = memAddress;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

}

/*
 * Bean for one goods category as sent by the server. The category list adapter shows its name and
 * image, and passes its code and guide string on when a row is tapped.
 */
package com.bratezo.yilingdoctor.o2o.info;

/**
 * 商品分类。yindaoUrl 是逗号分隔的引导图地址。
 */
public class GoodsCategory {

	/**
	 * Passed as the "O2OType_Welcome" extra when a category row is tapped.
	 */
	private String categoryCode;
	private String categoryName;
	/**
	 * URL loaded into the row image.
	 */
	private String categoryImage;
	/**
	 * Passed as is; it is not split here.
	 */
	private String yindaoUrl;
	/**
	 * String flag, not read by the shown adapters.
	 */
	private String isDelete;

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryImage() {
		return categoryImage;
	}

	public void setCategoryImage(String categoryImage) {
		this.categoryImage = categoryImage;
	}

	public String getYindaoUrl() {
		return yindaoUrl;
	}

	public void setYindaoUrl(String yindaoUrl) {
		this.yindaoUrl = yindaoUrl;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

}

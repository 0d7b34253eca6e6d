/*
 * One measurement point: a date plus either a number in value or a text reading in values.
 */
package com.bratezo.yilingdoctor.healthy.mobilemedical;

/**
 * 移动医疗单项数值：日期和数值(或文字)。
 */
public class ETInfo {

	private String date;
	/**
	 * A primitive double defaults to 0.0, so an unset number looks the same as a real zero.
	 */
	private double value;
	private String values;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}

}

/*
 * A year, 1-based month and day with no setters. today() reads the default Calendar. monthFrom
 * counts months from year zero, so adding an offset carries across year boundaries.
 */
package com.bratezo.yilingdoctor.view.calendar;

import java.util.Calendar;

/**
 * 日历中的一天。toString() 为不补零的 "yyyy-M-d"，与各界面保存的日期字符串相同。
 */
public class CustomDate {

	private int year;
	private int month;// 1..12
	private int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/** 今天 */
	public static CustomDate today() {
		Calendar c = Calendar.getInstance();
		return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
	}

	/** 本月之后第 offset 个月的1日（offset 可为负） */
	public static CustomDate monthFrom(CustomDate date, int offset) {
		// Example: December of year Y plus 1 gives m = 12Y + 11 + 1 = 12(Y + 1). That yields year
		// Y + 1, month 1, day 1.
		int m = date.year * 12 + date.month - 1 + offset;
		return new CustomDate(m / 12, m % 12 + 1, 1);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	@Override
	public String toString() {
		return year + "-" + month + "-" + day;
	}
}

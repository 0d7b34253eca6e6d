/*
 * A month grid drawn directly on the canvas. The view is split into seven columns and seven rows:
 * a weekday header, then six week rows. Each day's cell follows from the weekday of the 1st. The
 * day's "year-month-day" string is checked against the filled, service and disTime lists in that
 * order, and the first match picks its circle colour. A touch is mapped back to a day and reported
 * through CallBack.clickDate. changeDate fires at construction and from notifyMonth.
 */
package com.bratezo.yilingdoctor.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.List;

/**
 * 月历：一行星期，六行日期。已填写、待填写、发放的日期各用一种颜色的圆标出，今天的日期为红字。
 * 三个日期列表（不补零的 "yyyy-M-d"）在绘制时读取，调用者可以在原处更新它们。
 */
public class CalendarView extends View {

	public interface CallBack {
		/** 点击本月的某一天 */
		void clickDate(CustomDate date);

		/** 显示的月份改变 */
		void changeDate(CustomDate date);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int COLOR_FILLED = Color.parseColor("#4CAF50");// 已填写
	private static final int COLOR_SERVICE = Color.parseColor("#FF9800");// 待填写
	private static final int COLOR_DISTIME = Color.parseColor("#2196F3");// 发放日期

	private CallBack mCallBack;
	/**
	 * These lists are read on every draw and must be non-null.
	 */
	private List<String> mFilled;
	private List<String> mService;
	private List<String> mDisTime;
	private CustomDate mShowDate;// 显示月份的1日
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarView(Context context, CallBack callBack, List<String> filled,
			List<String> service, List<String> disTime) {
		super(context);
		mCallBack = callBack;
		mFilled = filled;
		mService = service;
		mDisTime = disTime;
		mShowDate = CustomDate.monthFrom(CustomDate.today(), 0);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// callBack must be non-null. It is called during construction, before the view is
		// attached.
		mCallBack.changeDate(mShowDate);
	}

	/** 显示今天所在月之后第 offset 个月 */
	public void showMonth(int offset) {
		// The offset counts from today's month, not from the month currently shown.
		mShowDate = CustomDate.monthFrom(CustomDate.today(), offset);
		invalidate();
	}

	/** 本月1日是星期几（0 = 星期日） */
	private int firstWeekDay() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months are zero-based, while CustomDate months are 1-based.
		c.set(mShowDate.getYear(), mShowDate.getMonth() - 1, 1);
		// DAY_OF_WEEK runs from Sunday = 1, so subtracting 1 matches the header column of WEEK.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private int daysOfMonth() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mShowDate.getYear(), mShowDate.getMonth() - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellW = getWidth() / 7f;
		float cellH = getHeight() / 7f;
		float textSize = Math.min(cellW, cellH) * 0.4f;
		mPaint.setTextSize(textSize);
		mPaint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			// Adding a third of the text size roughly lowers the baseline so the glyphs sit
			// centred on the cell.
			canvas.drawText(WEEK[i], cellW * (i + 0.5f), cellH * 0.5f + textSize / 3, mPaint);
		}
		String today = CustomDate.today().toString();
		int first = firstWeekDay();
		int days = daysOfMonth();
		for (int day = 1; day <= days; day++) {
			// Example: if the 1st falls on a Wednesday (first = 3), day 10 lands in cell 12. That
			// is column 5, with cy at cellH * (1 + 1.5), the second week row.
			int cell = first + day - 1;
			float cx = cellW * (cell % 7 + 0.5f);
			float cy = cellH * (cell / 7 + 1.5f);
			// Built without zero padding so it matches CustomDate.toString and the list entries.
			String date = mShowDate.getYear() + "-" + mShowDate.getMonth() + "-" + day;
			// 0 means the day has no mark.
			int color = 0;
			if (mFilled.contains(date)) {
				color = COLOR_FILLED;
			} else if (mService.contains(date)) {
				color = COLOR_SERVICE;
			} else if (mDisTime.contains(date)) {
				color = COLOR_DISTIME;
			}
			if (color != 0) {
				mPaint.setColor(color);
				canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.42f, mPaint);
				// Marked days get white text on their circle.
				mPaint.setColor(Color.WHITE);
			} else {
				// Today is shown in red only when it has no mark.
				mPaint.setColor(date.equals(today) ? Color.RED : Color.BLACK);
			}
			canvas.drawText(String.valueOf(day), cx, cy + textSize / 3, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claiming ACTION_DOWN is what makes the later ACTION_UP arrive here.
			return true;
		case MotionEvent.ACTION_UP:
			int col = (int) (event.getX() / (getWidth() / 7f));
			// Subtracting 1 skips the weekday header row, which becomes -1 and is rejected below.
			int row = (int) (event.getY() / (getHeight() / 7f)) - 1;
			// Example: with first = 3, a tap in row 1 and column 5 gives 7 + 5 - 3 + 1 = 10.
			int day = row * 7 + col - firstWeekDay() + 1;
			// Taps on the header, on blank cells before the 1st or after the last day, or at the
			// right edge (col 7) are ignored.
			if (row >= 0 && col < 7 && day >= 1 && day <= daysOfMonth()) {
				mCallBack.clickDate(new CustomDate(mShowDate.getYear(), mShowDate.getMonth(), day));
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	void notifyMonth() {
		mCallBack.changeDate(mShowDate);
	}
}

/*
 * Lets the user pick a date and a 24-hour time, keeps the choice in the year, month, day, hour,
 * minute and ss fields, and returns it to the caller as text. The fields start at the current date
 * and time, and the picker listeners overwrite them as the user changes either picker. Pressing
 * the complete button rebuilds date in checkDate and returns it under the "date" extra with result
 * code 2. The back arrow closes the screen without setting a result.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 
 * @Title: AdvanceDateActivity.java
 * @Description: 设置时间的界面
 * 
 */
@SuppressLint("SimpleDateFormat")
public class AdvanceDateActivity extends MyBaseActivity implements
		View.OnClickListener {
	private static final String TAG = "AdvanceDateActivity";
	private ImageView mBackTitle;

	private int year;

	private int month;

	private int day;

	private int hour;

	private int minute;

	private String date;

	private SimpleDateFormat fmt;

	private Button mBtnAdvancecomplete;

	/** 内容标题 */
	private TextView mContentTitle;
	/**
	 * Seconds taken from the moment the screen opened. Neither picker changes it, so the returned
	 * time always carries those seconds.
	 */
	private int ss;

	private String minutes;

	private String sss;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.o2o_time);
		DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker);
		TimePicker timePicker = (TimePicker) findViewById(R.id.timePicker);
		mBtnAdvancecomplete = (Button) findViewById(R.id.Btnadvancecomplete);
		mBackTitle = (ImageView) findViewById(R.id.back_title);
		/** 内容标题 */
		mContentTitle = (TextView) findViewById(R.id.content_title);
		timePicker.setIs24HourView(true);

		// 初始化标题
		mContentTitle.setText("请选择日期");
		// 设置点击监听
		setOnclick();

		Calendar c = Calendar.getInstance();// 获取当前日期
		fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String t = fmt.format(c.getTime());
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		try {
			// Hour, minute and seconds are cut from the formatted time; for example, a time part
			// of "14:05:09" gives hour 14, minute 5 and ss 9. If parsing fails, the fields not yet
			// set keep their default of 0.
			hour = Integer.parseInt(t.split(" ")[1].split(":")[0]);
			minute = Integer.parseInt(t.split(" ")[1].split(":")[1]);
			ss = Integer.parseInt(t.split(" ")[1].split(":")[2]);
		} catch (NumberFormatException e) {
			DebugLog.e(TAG, "onCreate()", e);
		}
		/**
		 * 给datePicker设默认日期
		 */
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

			// 选择日期后对变量进行储存
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				AdvanceDateActivity.this.year = year;
				month = monthOfYear;
				day = dayOfMonth;
				// The picker's month is zero-based, hence the +1. This text is replaced by
				// checkDate before it is returned.
				date = year + "-" + (month + 1) + "-" + day;

			}
		});

		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				AdvanceDateActivity.this.hour = hourOfDay;
				AdvanceDateActivity.this.minute = minute;
				date = year + "年" + (month + 1) + "-" + day + " " + hour + ":"
						+ minute + ":" + ss;
			}
		});
	}

	/**
	 * 
	 * @Title: setOnclick
	 * @Description: 设置点击监听
	 * @return void
	 */
	private void setOnclick() {
		mBtnAdvancecomplete.setOnClickListener(this);

		mBackTitle.setOnClickListener(this);
	}

	/**
	 * Pads minute and ss to two digits when they are 9 or less; year, month, day and hour stay
	 * unpadded. With month 0, day 5, hour 9, minute 5 and ss 30, the text ends "-1-5 9:05:30".
	 */
	private void checkDate() {
		if (minute <= 9) {
			minutes = "0"+minute;
			if (ss <= 9) {
				sss = "0"+ss;
				date = year + "-" + (month + 1) + "-" + day + " " + hour + ":"
						+ minutes + ":" + sss;
			} else {
				date = year + "-" + (month + 1) + "-" + day + " " + hour + ":"
						+ minutes + ":" + ss;
			}
		} else {
			if (ss <= 9) {
				sss = "0"+ss;
				date = year + "-" + (month + 1) + "-" + day + " " + hour + ":"
						+ minute + ":" + sss;
			} else {
				date = year + "-" + (month + 1) + "-" + day + " " + hour + ":"
						+ minute + ":" + ss;
			}
		}
		
		
	}
	
	/**
	 * 
	 * @Title: submitDate
	 * @Description: 获取预约强配时间
	 * @return void
	 */
	private void submitDate() {
		Intent intent = new Intent(getApplicationContext(),
				AdvanceOrderActivity.class);
		try {
			// If checkDate throws, the failure is only logged, and whatever date already held is
			// returned.
			checkDate();
		} catch (Exception e) {
			DebugLog.e(TAG, "submitDate()", e);
		}
		intent.putExtra("date", date);
		setResult(2, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.back_title:
			finish();
			break;
		case R.id.Btnadvancecomplete:
			submitDate();
			break;
		default:
			break;
		}
	}

}

/*
 * Shows the details of a reservation passed in the intent as a YuyueServicelist: its code, date,
 * address and phone. The date is shown as received, without the TimeTools formatting the other
 * screens apply. The content field and the two buttons are looked up, but this class attaches no
 * listeners to them.
 */
package com.bratezo.yilingdoctor.teach.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.teach.info.YuyueServicelist;

/**
 * 沒有接的單
 * 
 */
public class OtherYuyueXqActivity extends MyBaseActivity {

	private TextView danhao;
	private TextView time;
	private TextView address;
	private TextView telephone;
	private EditText editText;
	private Button service;
	private Button pingjia;
	private YuyueServicelist yuyueServicelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_yuyue_xq);
		initView();
		initData();
	}

	private void initData() {
	}

	private void initView() {
		// The caller must pass a YuyueServicelist under "yuyueServicelist"; nothing here guards
		// against missing extras.
		yuyueServicelist = (YuyueServicelist) getIntent().getExtras()
				.getSerializable("yuyueServicelist");
		danhao = (TextView) findViewById(R.id.other_yuyue_xq_danhao);
		time = (TextView) findViewById(R.id.other_yuyue_xq_time);
		address = (TextView) findViewById(R.id.other_yuyue_xq_address);
		telephone = (TextView) findViewById(R.id.other_yuyue_xq_telephone);
		editText = (EditText) findViewById(R.id.other_yuyue_xq_neirong);
		service = (Button) findViewById(R.id.btn_service);
		pingjia = (Button) findViewById(R.id.btn_pingjia);
		danhao.setText(yuyueServicelist.getReservationCode());
		time.setText(yuyueServicelist.getReservationDate());
		address.setText(yuyueServicelist.getReservationAddr());
		telephone.setText(yuyueServicelist.getPhone());
	}

}

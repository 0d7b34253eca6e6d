/*
 * Shows a completion screen whose button opens a confirmation dialog. Confirming opens another
 * copy of this screen, and cancelling only closes the dialog.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.dialog.AlertDialogBuilder;

public class AdvanceMessageActivity extends MyBaseActivity implements
		View.OnClickListener {

	private Button mBtnAdvancecomplete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setOnclick();
	}
	private void initView() {
		setContentView(R.layout.advance_messages);
		mBtnAdvancecomplete = (Button) findViewById(R.id.Btn_advancecomplete);
	}
	private void setOnclick() {
		mBtnAdvancecomplete.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_advancecomplete:
			showDialog();
			break;

		default:
			break;
		}
	}
	private void showDialog() {
		// The builder is given the activity rather than the application context, because a dialog
		// needs an activity window to attach to.
		new AlertDialogBuilder(this)
		.setMessage("确定要评论本次服务吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming starts a new instance of this same screen.
				Intent intent =new Intent(getApplicationContext(),AdvanceMessageActivity.class);
				startActivity(intent);
			}
		})
		.setNegativeButton("取消", null)
		.create().show();
	}

}

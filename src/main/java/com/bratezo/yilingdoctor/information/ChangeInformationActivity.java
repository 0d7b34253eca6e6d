/*
 * Lets the user edit one stored profile value: nickname, address or mobile phone. Which value is
 * edited comes from an int intent extra matched against NAME, ADDRESS or MOBILEPHONE. initView
 * sets the title, fills the field from the "SP_userInfo" preferences and wires both buttons.
 * Submit validates the trimmed input, then writes it back under the same preference key and closes
 * the screen.
 */
package com.bratezo.yilingdoctor.information;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.tools.GlobalTools;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 描述：修改详情。
 * 
 */
public class ChangeInformationActivity extends MyBaseActivity {
	public final static String TAG = "ChangeInformationActivity";

	@ViewInject(id = R.id.type_changeInformation)
	private TextView text_type;

	@ViewInject(id = R.id.edit_changeInformation)
	private EditText edit_type;

	@ViewInject(id = R.id.back_changeInformation)
	private TextView btn_back;

	@ViewInject(id = R.id.submit_changeInformation)
	private TextView btn_submit;

	private SharedPreferences.Editor editor;
	private String msg;
	/**
	 * Preference key of the value being edited; it is set only when the extra matches one of the
	 * three constants.
	 */
	private String type;
	private int value;
	public final static int NAME = 1;
	public final static int ADDRESS = 2;
	public final static int MOBILEPHONE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeinformation);
		initView();
	}

	private void initView() {
		// The extra is stored in value because the submit handler switches on it again to pick the
		// format check.
		value = this.getIntent().getIntExtra("ChangeInformationActivity", 0);
		switch (value) {
		case NAME:
			type = "userInfo_userName";
			text_type.setText("修改昵称");
			break;
		case ADDRESS:
			type = "userInfo_address";
			text_type.setText("修改地址");
			break;
		case MOBILEPHONE:
			type = "userInfo_mobilePhone";
			text_type.setText("修改电话号码");
			break;
		default:
			break;
		}
		// 返回按钮
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SharedPreferences sp = getSharedPreferences("SP_userInfo",
				Context.MODE_PRIVATE);
		// The field opens with the current saved value, or "" if the key has never been written.
		edit_type.setText(sp.getString(type, ""));
		editor = sp.edit();
		// 确定按钮
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed, so spaces alone count as empty and are rejected.
				msg = edit_type.getText().toString().trim();
				if (msg.equals("") || msg == null) {
					// 提示：不能为空
					CustomToast.makeText(ChangeInformationActivity.this,
							"不能输入为空!", 1000).show();
					return;
				}
				// NAME has no case here, so any non-empty nickname is accepted.
				switch (value) {
				case ADDRESS:
					// The address must be 2 to 40 characters, all in the CJK range U+4E00 to
					// U+9FA5. Digits or Latin letters fail the check.
					if (!GlobalTools.MatchRegex(msg, "^[\u4E00-\u9FA5]{2,40}$")) {
						CustomToast.makeText(getApplication(), "输入格式不对！", 1000)
								.show();
						return;
					}
					break;
				case MOBILEPHONE:
					// The phone number must be "1" plus exactly 10 digits, for example 13812345678
					// (11 digits in all).
					if (!GlobalTools.MatchRegex(msg, "^1\\d{10}$")) {
						CustomToast.makeText(getApplication(), "输入格式不对！", 1000)
								.show();
						return;
					}
					break;
				}
				editor.putString(type, msg);
				// commit() writes synchronously, so the new value is saved before finish() returns
				// the user to the earlier screen.
				editor.commit();
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改详情"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改详情");
	}
}

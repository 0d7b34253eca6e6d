/*
 * Lets the signed-in technician convert points. The screen is built from a TeachNumInfo passed in
 * the launching intent. initView fills the header, the point totals, the auth badge and the
 * bank-card field. It also attaches a TextWatcher that groups the card digits in fours. initData
 * wires the submit button. The button checks the entered points against the available points, then
 * POSTs the conversion, and closes the screen when the server returns status 0.
 */
package com.bratezo.yilingdoctor.teach.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.teach.info.TeachNumInfo;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.view.CircleImageView;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversionActivity extends MyBaseActivity {
	public static final String TAG = "ConversionActivity";
	/**
	 * Read once in onCreate from the extra keyed by TAG; initView and the submit handler both read
	 * its point totals, so it must be set before either runs.
	 */
	private TeachNumInfo mTeacherInfo;
	private EditText duihuan;// 输入兑换积分
	private TextView allsum;// 显示总积分
	private TextView usablesum;// 可用积分
	private TextView tijiao;
	private EditText beizhu;// 备注信息
	private EditText yinhangka;
	private CircleImageView heardImage;// 显示头像
	private TextView name;// 名字
	private ImageView renzheng;// 显示是否认证
	private TextView guizeone;// 第一句规则
	private TextView guizetwo;// 第二句规则

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversion);
		// The caller must put a TeachNumInfo under the key "ConversionActivity" (TAG); getExtras()
		// is dereferenced directly, so launching without extras fails here.
		mTeacherInfo = (TeachNumInfo) getIntent().getExtras().getSerializable(
				TAG);
		// initView must run first: it assigns the views that the submit listener in initData
		// reads.
		initView();
		initData();
	}

	private void initData() {
		// 监听提交按钮
			tijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 请求服务器

				AjaxParams params = new AjaxParams();
				params.put("technicianId", UserModel.getInstance().getUserId());
				// Trimmed text is what the checks below validate; an input of "  " becomes "" and
				// hits the first branch.
				String jifen = duihuan.getText().toString().trim();
				// Checks run in order: empty, above available, then non-positive. With 100 points
				// available, "150" shows the over-limit toast, "0" shows the invalid-number toast,
				// and "40" is sent.
				if ("".equals(jifen)) {
					showToast("请输入积分！");
				} else if (Integer.valueOf(jifen) > Integer.valueOf(mTeacherInfo
						.getPointsNum())) {
					showToast("输入积分不可以超出可用积分");
				} else if (Integer.valueOf(jifen) <= 0) {
					showToast("请输入正确的积分数！");
				} else {
					params.put("conversionScale", duihuan.getText().toString());
					// The progress dialog is shown only after validation passes, so a rejected
					// input never leaves a dialog open.
					dialogOn(null);
					params.put("remark", beizhu.getText().toString());
					// onScale sends the available points as they were before this conversion,
					// alongside the requested amount in conversionScale.
					params.put("onScale", mTeacherInfo.getPointsNum());// 兑换积分前可用积分
					MyFinalHttp.getInstance().post(HttpTools.duihuan_daoshi_O2O,
							params, new AjaxCallBack<Object>() {

								@Override
								public void onSuccess(Object t) {
									super.onSuccess(t);
									// Callbacks may arrive after the user has left; the existence
									// check keeps the toasts and finish() from touching a
									// destroyed activity.
									if (GlobalTools
											.isActivityExistence(ConversionActivity.this)) {
										try {
											JSONObject jsonObject = new JSONObject(
													t.toString());
											// Status 0 toasts the server message and closes the
											// screen; status 1 toasts it but keeps the screen open
											// so the user can edit and resubmit.
											if (jsonObject.getInt("status") == 0) {// 请求成功
												CustomToast
														.makeText(
																ConversionActivity.this,
																jsonObject
																		.getString(
																				"message")
																		.toString(),
																1000L).show();
												dialogOff();
												finish();

											} else if (jsonObject
													.getInt("status") == 1) {// 失败
												CustomToast
														.makeText(
																ConversionActivity.this,
																jsonObject
																		.getString(
																				"message")
																		.toString(),
																1000L).show();
												dialogOff();
											}
										} catch (JSONException e) {
											DebugLog.e(TAG, "initData()", e);
										}
									}
								}

								@Override
								public void onFailure(Throwable t,
										int errorNo, String strMsg) {
									if (GlobalTools
											.isActivityExistence(ConversionActivity.this)) {
										super.onFailure(t, errorNo,
												strMsg);
										CustomToast.makeText(
												ConversionActivity.this, "提交失败!",
												1000L).show();
										dialogOff();
									}

								}

							});

				}

			}
		});

	}

	private ImageView back;

	private void initView() {
		tijiao = (TextView) findViewById(R.id.con_titles_text_tijiao);
		heardImage = (CircleImageView) findViewById(R.id.con_titles_heard);
		name = (TextView) findViewById(R.id.con_titles_name);
		renzheng = (ImageView) findViewById(R.id.con_titles_renzheng);
		guizeone = (TextView) findViewById(R.id.con_text_shuoming_one);
		guizetwo = (TextView) findViewById(R.id.con_text_shuoming_two);
		allsum = (TextView) findViewById(R.id.con_text_jifen_quangbusum);
		usablesum = (TextView) findViewById(R.id.con_text_jifen_keyongsum);
		duihuan = (EditText) findViewById(R.id.con_edit_duihuan_jifen);
		beizhu = (EditText) findViewById(R.id.con_edit_jifen_beizhu);
		yinhangka = (EditText) findViewById(R.id.con_edit_yinhangla_number);
		back = (ImageView) findViewById(R.id.con_titles_image_back);
		// A blank value or the literal text "null" counts as no head image and falls back to the
		// bundled meirongshi drawable.
		String mHeadImg = UserModel.getInstance().getHeadImage();
		if (mHeadImg != null && !mHeadImg.equals("")
				&& !mHeadImg.equals("null"))
			ImageLoader.getInstance().displayImage(mHeadImg, heardImage);
		else
			heardImage.setImageBitmap(MyApplication.getInstance().readBitmap(
					R.drawable.meirongshi));
		name.setText(UserModel.getInstance().getLoginName());
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both totals are shown as the strings held in mTeacherInfo, with no formatting.
		allsum.setText(mTeacherInfo.getTotalScale());
		usablesum.setText(mTeacherInfo.getPointsNum());

		// An isAuth value of "0" selects img_renzhenged; any other value, including null, selects
		// img_norenzheng.
		if ("0".equals(mTeacherInfo.getIsAuth())) {
			renzheng.setImageBitmap(MyApplication.getInstance().readBitmap(
					R.drawable.img_renzhenged));
		} else {
			renzheng.setImageBitmap(MyApplication.getInstance().readBitmap(
					R.drawable.img_norenzheng));
		}
		initViewData();// 给变色的字重新设色
		// 设置EditText的显示方式
		bankCardNumAddSpace();
		// 显示银行卡账号
		yinhangka.setText(mTeacherInfo.getBankNumber());
	}

	/**
	 * 监听银行卡输入框，给银行卡号添加空格
	 */
	private void bankCardNumAddSpace() {
		// The watcher works in three steps. beforeTextChanged counts the spaces in the old text.
		// onTextChanged copies the new text into buffer and decides whether to reformat.
		// afterTextChanged rebuilds the text with spaces and restores the cursor.
		yinhangka.addTextChangedListener(new TextWatcher() {
			private char[] tempChar;
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;

			// Cursor position to restore after the text is replaced, shifted by the number of
			// spaces added.
			int location = 0;// 记录光标的位置
			private StringBuffer buffer = new StringBuffer();
			// Spaces present before the edit, compared with the spaces after regrouping to shift
			// the cursor.
			int konggeNumberB = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// Skips reformatting when the length did not change, when the text has at most 3
				// characters, or when isChanged is already true. isChanged is true only during the
				// nested callback raised by setText in afterTextChanged, and clearing it there
				// stops that nested pass from reformatting again.
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The old length is kept for the unchanged-length test in onTextChanged.
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					// Read after the edit is applied, so this is the cursor position in the
					// unformatted new text.
					location = yinhangka.getSelectionEnd();// 返回所选区域的结束光标位置
					int index = 0;
					// All spaces are removed first, so the grouping below starts from bare digits
					// whatever the old spacing was.
					while (index < buffer.length()) {//去掉空格
						if (buffer.charAt(index) == ' ')
							buffer.deleteCharAt(index);
						else
							index++;
					}

					index = 0;
					int konggeNumberC = 0;
					// A space is inserted at indexes 4, 9, 14 and 19 of the growing buffer. For
					// example, "12345678" becomes "1234 5678", and 16 digits become "1234 5678
					// 9012 3456". Characters beyond the 20th get no further spaces.
					while (index < buffer.length()) {//每隔4个字符加一个空格
						if (index == 4 || index == 9 || index == 14
								|| index == 19) {//最多插入4个分隔空格
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// Typing the fifth digit of "1234" gives "12345" with the cursor at 5. Before
					// the edit there were 0 spaces and after it there is 1, so the cursor moves to
					// 6, behind the 5 in "1234 5". When spaces are lost, as on a deletion, the
					// cursor is not moved.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();

					// The position is clamped to [0, length] so setSelection below never gets an
					// out-of-range index.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}
					// setText re-enters this watcher while isChanged is still true; that nested
					// pass clears the flag in onTextChanged and returns without reformatting.
					yinhangka.setText(str);//设置内容
					Editable etable = yinhangka.getText();
					Selection.setSelection(etable, location);//设置光标位置
					isChanged = false;
				}
			}

		});

	}

	/**
	 * 给“规则1”和“规则2”字体变色
	 */
	private void initViewData() {
		SpannableStringBuilder builder = new SpannableStringBuilder(guizeone
				.getText().toString());
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
		// Colors characters 6 and 7 of the first rule text blue; the text must be at least 8
		// characters long or setSpan throws.
		builder.setSpan(blueSpan, 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		guizeone.setText(builder); // 这里需要设置到控件

		SpannableStringBuilder builders = new SpannableStringBuilder(guizetwo
				.getText().toString());
		ForegroundColorSpan redk = new ForegroundColorSpan(Color.BLUE);
		// Colors characters 7 to 9 of the second rule using the same blue span object, so this
		// rule is also blue; the text must be at least 10 characters long.
		builders.setSpan(blueSpan, 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		guizetwo.setText(builders); // 这里需要设置到控件
	}

}

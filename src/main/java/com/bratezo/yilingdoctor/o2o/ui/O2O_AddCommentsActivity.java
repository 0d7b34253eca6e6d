/*
 * Screen for writing a follow-up to an existing goods review. It receives that review as an
 * O2O_PingjiaInfo and shows its goods image, name, date and original text. Submitting validates
 * the new text and POSTs it. initData then shows the server's message and closes the screen only
 * when the status is 0.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.o2o.O2O_UrlManager;
import com.bratezo.yilingdoctor.o2o.info.O2O_PingjiaInfo;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.MyHttpUtils;
import com.bratezo.yilingdoctor.tools.TimeTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * o2o添加商品追评
 * 
 */
public class O2O_AddCommentsActivity extends MyBaseActivity {

	/** 当前TAG（标签） */
	public static final String TAG = "O2O_AddCommentsActivity";

	@ViewInject(R.id.back_title)
	private ImageView mBtnBack;
	@ViewInject(R.id.content_title)
	private TextView mTextTitle;
	@ViewInject(R.id.rel_fabutext)
	private TextView mBtnSubmit;
	
	@ViewInject(R.id.goodsImg_addComments)
	private ImageView mImgGoods;
	@ViewInject(R.id.goodsName_addComments)
	private TextView mTextGoodsName;
	@ViewInject(R.id.date_addComments)
	private TextView mTextDate;
	@ViewInject(R.id.content_advanceComments)
	private EditText mEditContent;
	@ViewInject(R.id.commentContent_addComments)
	private TextView mTextContent;
	
	/** 要追评的那条评价，由 "AddEvaluationActivity" 传入 */
	private O2O_PingjiaInfo info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.activity_o2o__add_comments);
		
		ViewUtils.inject(this);
		
		initView();
	}
	
	private void initView() {
		mTextTitle.setText("发表追评");
		mBtnSubmit.setVisibility(View.VISIBLE);
		mBtnSubmit.setText("提交");
		
		// The caller must put the review under "AddEvaluationActivity", because the lines that
		// follow read info without a null check.
		info = (O2O_PingjiaInfo) getIntent().getSerializableExtra("AddEvaluationActivity");
		ImageLoader.getInstance().displayImage(info.getGoodsIntroUrl(), mImgGoods);
		mTextGoodsName.setText(info.getGoodsName());
		// A createDate of 0 shows an empty date. Any other value is turned into a string and
		// formatted as "yyyy-MM-dd HH:mm".
		mTextDate.setText(0 == info.getCreateDate() ? "" : TimeTools.changeTampToDate("yyyy-MM-dd HH:mm", "" + info.getCreateDate()));
		mTextContent.setText(info.getContent());
		
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sumbicg();
			}
		});
		
		
	}

	private void sumbicg() {
		
		String string = mEditContent.getText().toString();
		
		// The emoji check runs first, so text holding emoji gets the emoji message. Text that is
		// only whitespace is rejected as empty.
		if (GlobalTools.containsEmoji(string)) {
			showToast("暂不支持系统表情~");
		} else if (string.trim().length() == 0) {
			showToast("追评内容不能为空~");
		} else {
			
			RequestParams mParams = new RequestParams();
			// The text is sent exactly as typed, without trimming.
			mParams.addBodyParameter("evaluateContent2", string);
			// The follow-up belongs to the review of this reservation. evaluateType "2" is fixed.
			mParams.addBodyParameter("reservationCode", info.getReservationCode());
			mParams.addBodyParameter("updateName", UserModel.getInstance().getUserName());
			mParams.addBodyParameter("evaluateType", "2");
			
			// The dialog opened here is closed in both callbacks, but only if the activity still
			// exists.
			dialogOn(null);
			MyHttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, O2O_UrlManager.PINGLUN, mParams, new RequestCallBack<Object>() {

				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					
					if (GlobalTools.isActivityExistence(O2O_AddCommentsActivity.this)) {
						dialogOff();
						initData(responseInfo.result.toString());
					}
				}

				@Override
				public void onFailure(HttpException e, String msg) {
					
					if (GlobalTools.isActivityExistence(O2O_AddCommentsActivity.this)) {
						dialogOff();
						showToast(msg);
					}
				}
			});
		}
		
		
	}

	/**
	 * Expects JSON with "message" and "status". The message is always shown, and a status of 0
	 * closes the screen. A missing key throws JSONException, which is caught and printed, so the
	 * screen stays open. If "message" is missing, the status is never read.
	 */
	private void initData(String string) {
		try {
			JSONObject json = new JSONObject(string);
			showToast(json.getString("message"));
			
			if (0 == json.getInt("status")) {
				finish();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}

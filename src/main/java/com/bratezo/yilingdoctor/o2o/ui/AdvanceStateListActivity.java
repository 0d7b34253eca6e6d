/*
 * Shows the status of one reservation. onCreate reads a reservation code and a type flag from the
 * launching intent, builds the list, then requests the status from one of two server endpoints
 * chosen by that flag. A handler shows a loading dialog before the request and hides it when a
 * response or failure arrives while the activity still exists. On success, the first element of
 * the returned array fills the header views and the rest go to the list adapter; an empty array
 * gives a toast instead.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.adapter.AdvanceStateAdapter;
import com.bratezo.yilingdoctor.o2o.info.AdvanceState;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.ToastTools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class AdvanceStateListActivity extends MyBaseActivity implements View.OnClickListener {

	public static final String TAG = "AdvanceStateListActivity";

	private ImageView mBtnBack;
	private TextView mTextTitle, mTv_state, mTv_teacher, mTv_nember;

	private AdvanceStateAdapter mAdapter;
	private ListView mListView;
	private List<AdvanceState> mAdvanceStates = new ArrayList<AdvanceState>();

	private AdvanceState mAdvanceState;
	private String mRecordCode;

	/**
	 * Message codes for the handler below, so the network callbacks reach the dialog only through
	 * the handler.
	 */
	public final int showDialog = 0, dissmissDialog = 1;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case showDialog:
				dialogOn(null);
				break;
			case dissmissDialog:
				dialogOff();
				break;
			}
		}
	};

	/**
	 * -1 means the extra was absent; only 1 selects the member evaluation endpoint and the
	 * beautician label, and every other value uses the teacher status endpoint and the member
	 * label.
	 */
	private int mType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newadvance_state_list);

		mRecordCode = getIntent().getStringExtra(TAG);// 预约编号
		// The type extra's key is TAG with "1" appended, so callers must put it under
		// "AdvanceStateListActivity1".
		mType = getIntent().getIntExtra(TAG + "1", -1);

		initView();
		setOnclick();
		getAdvanceState();
	}

	private void initView() {
		mBtnBack = (ImageView) findViewById(R.id.back_title);
		mTextTitle = (TextView) findViewById(R.id.content_title);
		mTv_state = (TextView) findViewById(R.id.Tv_state);
		mTv_teacher = (TextView) findViewById(R.id.Tv_teacher);
		mTv_nember = (TextView) findViewById(R.id.Tv_number);
		mTextTitle.setText("预约状态");
		mListView = (ListView) findViewById(R.id.o2o_advancelist);
		mListView.setDivider(null);
		mAdapter = new AdvanceStateAdapter(this, mAdvanceStates);
		mListView.setAdapter(mAdapter);
	}

	private void setOnclick() {
		mBtnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * MapData 可能为空数组（服务未开始），所以在 initData 中判断。
	 */
	private void getAdvanceState() {
		handler.sendEmptyMessage(showDialog);
		AjaxParams params = new AjaxParams();
		params.put("reservationCode", mRecordCode);
		String url;
		if (mType == 1) {
			url = HttpTools.O2oBaseUrl + "reservationList/getMemReservationEvaluateStatus.do";
		} else {
			url = HttpTools.O2oBaseUrl + "reservationList/getTeacherReservationStatus.do";
		}
		MyFinalHttp.getInstance().get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Skips all work when the response arrives after the activity is gone, so no views
				// or dialogs are touched.
				if (GlobalTools.isActivityExistence(AdvanceStateListActivity.this)) {
					handler.sendEmptyMessage(dissmissDialog);
					try {
						JSONObject object = new JSONObject(t.toString());
						// A nonzero status shows the server's message; on status 0, data.MapData
						// must be an array, or a JSONException is only logged after the dialog is
						// already dismissed.
						if (object.getInt("status") != 0) {
							showToast(object.getString("message"));
						} else {
							initData(object.getJSONObject("data").getJSONArray("MapData").toString());

						}
					} catch (Exception e) {
						DebugLog.e(TAG, "getAdvanceState()", e);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (GlobalTools.isActivityExistence(AdvanceStateListActivity.this)) {
					handler.sendEmptyMessage(dissmissDialog);
					ToastTools.toastException(t, getApplicationContext());
				}
			}
		});

	}

	protected void initData(String json) {
		// The clear empties the list the adapter was built with, then the field points at the
		// freshly parsed list, which reaches the adapter through its notify call.
		mAdvanceStates.clear();
		mAdvanceStates = GlobalTools.fastJson(json, AdvanceState.class);
		if (mAdvanceStates.size() > 0) {
			// The header entry is taken out before the adapter sees the list; for a three-entry
			// array, entry 0 fills the header and entries 1 and 2 are listed.
			mAdvanceState = mAdvanceStates.get(0);
			mAdvanceStates.remove(0);
			mAdapter.notify(mAdvanceStates);

			mTv_state.setText(mAdvanceState.getStatus());
			if (mType == 1) {
				mTv_teacher.setText("美  容  师：" + mAdvanceState.getName());
			} else {
				mTv_teacher.setText("会       员：" + mAdvanceState.getName());
			}

			mTv_nember.setText(mAdvanceState.getTitle());
		} else {
			showToast("服务未开始");
		}
	}
}

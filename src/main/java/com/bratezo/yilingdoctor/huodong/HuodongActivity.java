/*
 * Lists activities fetched with a single GET request to HttpTools.liebiao_huodong. ViewUtils
 * injects the back button and title; the list view is looked up by hand. On success, the
 * data.activityList array is parsed with fastjson into HuodongInfo objects that replace the
 * contents of mList, and a handler message refreshes the adapter. Tapping a row passes that
 * HuodongInfo to DetailsHuodongActivity as a Serializable extra.
 */
package com.bratezo.yilingdoctor.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动页面
 */
public class HuodongActivity extends MyBaseActivity {
	private ListView mListview;
	/**
	 * Filled by ViewUtils.inject in onCreate; null before that call.
	 */
	@ViewInject(R.id.back_title)
	private ImageView mBtn_back;
	@ViewInject(R.id.content_title)
	private TextView mText_title;
	private MyHuodongAdapter mAdapter;
	private List<HuodongInfo> mList = new ArrayList<HuodongInfo>();
	
	/**
	 * Refers to the constants declared below it, which is legal because they are static
	 * compile-time constants.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case show_Dialog:
				dialogOn(null);
				break;
			case dissmiss_Dialog:
				dialogOff();
				break;
			case notify_adapter:
				if(mAdapter != null)
					mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
		
	};
	private static final int show_Dialog = 0;
	private static final int dissmiss_Dialog = 1;
	private static final int notify_adapter = 2;
	private static final String TAG = "HuodongActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong);
		// Must run before initView, which uses the injected mText_title and mBtn_back.
		ViewUtils.inject(this);
		initView();
		getDataFromUrl();
	}

	private void initView() {
		mText_title.setText("活动");
		mBtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListview = (ListView) findViewById(R.id.main_listview);
		
		// The adapter receives mList itself, so later clear and addAll calls on mList are what it
		// displays.
		mAdapter = new MyHuodongAdapter(HuodongActivity.this, mList);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HuodongActivity.this,
						DetailsHuodongActivity.class);
				HuodongInfo huodongInfo = mList.get(position);
				// Works because HuodongInfo implements Serializable.
				intent.putExtra("DetailsHuodongActivity", huodongInfo);
				startActivity(intent);
			}

		});
	}

	private void getDataFromUrl() {
		mHandler.sendEmptyMessage(show_Dialog);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, HttpTools.liebiao_huodong, new RequestCallBack<Object>() {

			@Override
			public void onFailure(HttpException error, String message) {
				// On failure the dialog is closed and the list stays as it was, empty on the first
				// load.
				if(GlobalTools.isActivityExistence(HuodongActivity.this)){
					mHandler.sendEmptyMessage(dissmiss_Dialog);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<Object> response) {
				if(GlobalTools.isActivityExistence(HuodongActivity.this)){
					mHandler.sendEmptyMessage(dissmiss_Dialog);
					
					String result = response.result.toString();
					
					try {
						// Expected shape: {"data":{"activityList":[...]}}. A missing key throws;
						// the exception is caught and logged, and mList is left untouched.
						JSONObject jObject = new JSONObject(result);
						JSONObject jObject2 = jObject.getJSONObject("data");
						JSONArray jArray = jObject2.getJSONArray("activityList");
						List<HuodongInfo> list = JSON.parseArray(jArray.toString(),HuodongInfo.class);
						// mList is replaced only after parsing succeeds, so a bad response never
						// empties the current list.
						mList.clear();
						mList.addAll(list);
						mHandler.sendEmptyMessage(notify_adapter);
						
					} catch (Exception e) {
						DebugLog.e(TAG, "getDataFromUrl()", e);
					}
				}
			}
		});
	}
}

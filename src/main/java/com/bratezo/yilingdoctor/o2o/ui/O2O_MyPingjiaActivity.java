/*
 * Shows the signed-in member's own service reviews as a paged pull-to-refresh list. onCreate opens
 * a loading dialog and calls getDataFromUrl for page 1. Pulling down resets mPage to 1 and pulling
 * up advances it. Each reply goes through initData, which clears mInfos on page 1 and otherwise
 * appends to it. mPage, mInfos and isFirst are shared by the refresh listener, the network
 * callbacks and onRestart; isFirst makes the loading dialog close only once per first-page load.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.info.O2O_PingjiaInfo;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评价
 */
public class O2O_MyPingjiaActivity extends MyBaseActivity {

	/**
	 * Backing list handed to the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, so it must stay the same list object.
	 */
	private List<O2O_PingjiaInfo> mInfos = new ArrayList<O2O_PingjiaInfo>();
	@ViewInject(R.id.back_title)
	private ImageView mBtn_back;
	@ViewInject(R.id.content_title)
	private TextView mText_title;

	@ViewInject(R.id.pullLv_myPingjia)
	private PullToRefreshListView mPullLv;
	private MyRatingAdapter adapter;
	/**
	 * 1-based page number sent to the server; the success callback also compares against it to
	 * drop stale replies.
	 */
	private int mPage=1;
	private final String URL = "serviceEvaluation/memEvaluationPage.do";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o2o__my_pingjia);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		dialogOn(null);
		mText_title.setText("我的评价");
		initListView();
		getDataFromUrl();
		mBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initListView() {
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		mPullLv.setMode(PullToRefreshBase.Mode.BOTH);
		mPullLv.setEmptyView(findViewById(R.id.pingjia));
		mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mPage = 1;
				getDataFromUrl();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				mPage++;
				getDataFromUrl();
			}
		});
		adapter = new MyRatingAdapter(mInfos);
		mPullLv.setAdapter(adapter);
		mPullLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		mPullLv.setRefreshing();
	}
	
	private void getDataFromUrl() {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("mId",
				UserModel.getInstance().getUserId());
		requestParams.addBodyParameter("rows", "10");
		requestParams.addBodyParameter("page", String.valueOf(mPage));
		// Captured now because mPage can change before the reply arrives, e.g. a pull-down back to
		// page 1 while page 2 is still in flight.
		final int requestPage = mPage;
		MyHttpUtils
				.getInstance()
				.send(HttpRequest.HttpMethod.POST,
						HttpTools.O2oBaseUrl + URL, requestParams,
						new RequestCallBack<Object>() {
							@Override
							public void onSuccess(ResponseInfo<Object> responseInfo) {
								// The reply can arrive after the screen has closed, so views are
								// only touched while the activity still exists; a reply for a page
								// that is no longer the current one is dropped.
								if (GlobalTools.isActivityExistence(O2O_MyPingjiaActivity.this)) {
									if (requestPage == mPage) {
										initData(responseInfo.result);
									}
									mPullLv.onRefreshComplete();
								}
							}

							@Override
							public void onFailure(HttpException e, String s) {
								if (GlobalTools.isActivityExistence(O2O_MyPingjiaActivity.this)) {
									showToast("网络连接异常!");
									// A failed page is taken back so the next pull-up requests it
									// again: if page 3 fails, mPage returns to 2 and the next
									// pull-up asks for 3 once more. Page 1 is never decremented.
									if (mPage > 1) {
										mPage--;
									}
									if(isFirst==1){
										dialogOff();
									}
									mPullLv.onRefreshComplete();
								}
							}
						});
	}
	/**
	 * Holds 1 until the first page-1 reply has closed the loading dialog, then 2; onRestart sets
	 * it back to 1.
	 */
	private int isFirst=1;
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the screen reloads from page 1 with the dialog reopened; old rows stay
		// visible until that reply clears them.
		mPage=1;
		isFirst=1;
		dialogOn(null);
		getDataFromUrl();
	}
	private void initData(Object result) {
		try {
			// The reply wraps its payload twice: an outer object whose "data" object holds status,
			// message and an inner "data" string with the review array.
			JSONObject object = new JSONObject((String) result);
			JSONObject json = object.getJSONObject("data");
			if(mPage==1){
				if(isFirst==1){
					dialogOff();
					isFirst++;
				}
				// Clearing happens before the status check, so a page-1 reply with a non-zero
				// status or an empty array leaves the list empty.
				mInfos.clear();
				adapter.notifyDataSetChanged();
			}
			int status = json.getInt("status");
			if (status == 0) {
				String data = json.getString("data");
				List<O2O_PingjiaInfo> infos = GlobalTools.fastJson(data,
						O2O_PingjiaInfo.class);
				// An empty page only raises a toast; mPage is not taken back here, so a further
				// pull-up asks for the page after it.
				if (infos.size() == 0) {
					showToast("没有数据了");
				} else {
					mInfos.addAll(infos);
					adapter.notifyDataSetChanged();
				}
			} else {
				String message = json.getString("message");
				if (!TextUtils.isEmpty(message))
					showToast(message);
			}
		} catch (JSONException e) {
			DebugLog.e("O2O_MyPingjiaActivity", "initData()", e);
			if(isFirst==1){
				dialogOff();
			}
			showToast("数据解析异常!");
		}
	}

	private TextView pjNum;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				int wuliupingjia = (Integer) msg.obj;
				pjNum.setText("您当前的累计评价为:" + wuliupingjia);
			}
		};
	};

	
}

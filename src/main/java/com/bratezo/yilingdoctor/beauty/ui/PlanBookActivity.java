/*
 * Shows a paged list of plan documents for the current member and opens the tapped one as a PDF.
 * mType comes from the launching intent under the TAG key and picks both the title and the type
 * sent to the server. Each request sends memberId, type, currentPage and a page size of 10. A
 * successful reply is parsed and appended to mList, which the adapter shares, and a Handler
 * message triggers the redraw. Pulling down resets to page 1 and clears the list; pulling up asks
 * for the next page, and a failed request steps the page number back.
 */
package com.bratezo.yilingdoctor.beauty.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.beauty.info.PlanBookInfo;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.PDFTools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：PlanBookActivity
 *
 * 类描述：计划书
 */
public class PlanBookActivity extends MyBaseActivity {
	
	public static final String TAG = PlanBookActivity.class.getSimpleName();
	
	@ViewInject(R.id.beauty_planbook_listview)
	private PullToRefreshListView mListView;
	@ViewInject(R.id.back_title)
	private ImageView mBtnBack;
	@ViewInject(R.id.content_title)
	private TextView mTextTitle;
	private PlanBookAdapter adapter;
	private List<PlanBookInfo> mList = new ArrayList<PlanBookInfo>();
	/**
	 * 1 selects the beauty title; any other value, including the default 0 when the intent lacks
	 * the extra, selects the health title.
	 */
	private int mType = 0;
	/**
	 * Created while the activity object is built on the main thread, so the redraw it posts runs
	 * on that thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		};
	};
	/**
	 * One-based page number sent to the server; raised before a pull-up request and lowered again
	 * if that request fails.
	 */
	private int currentPage = 1;
	private String url;
	
	private String targetPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_planbook);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		// initView must run before getDataFromUrl, which needs mType; the reply also redraws
		// through the adapter that initView creates.
		initView();
		getDataFromUrl();
	}
	
	private void initView() {
		
		mType = getIntent().getIntExtra(TAG, 0);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if(mType == 1) {
			mTextTitle.setText("美丽计划书");
		}else {
			mTextTitle.setText("健康计划书");
		}
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Clearing and redrawing before the request leaves the list empty until page 1
				// arrives.
				currentPage = 1;
				mList.clear();
				adapter.notifyDataSetChanged();
				getDataFromUrl();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Incremented before the call; onFailure undoes this so a retry asks for the same
				// page.
				currentPage++;
				getDataFromUrl();
			}
		});
		// The adapter wraps mList itself, so appending to mList and then notifying is enough to
		// update the view.
		adapter = new PlanBookAdapter(mList);
		mListView.setAdapter(adapter);
		mListView.setEmptyView(findViewById(R.id.emptyView));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Click positions run one ahead of mList here: position 1 maps to mList.get(0).
				PlanBookInfo info = mList.get(position - 1);
				int openPDF = PDFTools.getInstance(PlanBookActivity.this).openPDF(info.getUrl());
				if(openPDF != -1) {
					showToast("PDF格式不正确");
				}
			}
		});
	}
	
	private void getDataFromUrl() {
		
		// A loading dialog is shown for each request and is closed in both callbacks.
		dialogOn(null);
		AjaxParams params = new AjaxParams();
		params.put("memberId", UserModel.getInstance().getUserId());
		params.put("type", String.valueOf(mType));
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageSize", "10");
		MyFinalHttp.getInstance().get(HttpTools.jihuashu_yiling, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The dialog and list are touched only when GlobalTools.isActivityExistence
				// returns true for this activity.
				if (GlobalTools.isActivityExistence(PlanBookActivity.this)) {
					dialogOff();
					mListView.onRefreshComplete();
					initDB(t.toString());
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Rolls back the page counter raised by a pull-up, but never below 1.
				if (currentPage > 1) {
					currentPage--;
				}
				if (GlobalTools.isActivityExistence(PlanBookActivity.this)) {
					dialogOff();
					mListView.onRefreshComplete();
				}
			}
		});
	}
	
	private void initDB(String t) {
		
		try {
			JSONObject obj = new JSONObject(t);
			int status = obj.getInt("status");
			// A nonzero status is treated as an error and its message is shown; the list is left
			// unchanged.
			if (status != 0) {
				showToast(obj.getString("message"));
			}else {
				// Items are read from data.memPlanList.content and appended, so each page adds to
				// the pages already loaded.
				List<PlanBookInfo> mPlanBookInfos = GlobalTools.fastJson(obj.getJSONObject("data").getJSONObject("memPlanList").getJSONArray("content").toString(), PlanBookInfo.class);
				mList.addAll(mPlanBookInfos);
				// The redraw goes through mHandler instead of calling the adapter directly.
				mHandler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			// A malformed reply or a missing key throws JSONException, which is only logged; the
			// list keeps what it already had.
			DebugLog.e(TAG, "initDB()", e);
		}
	}
	
	class PlanBookAdapter extends BaseAdapter{

		private List<PlanBookInfo> list;
		
		public PlanBookAdapter(List<PlanBookInfo> list) {
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			if(v == null) {
				holder = new ViewHolder();
				v = getLayoutInflater().inflate(R.layout.item_planbook, null);
				holder.mText = (TextView) v.findViewById(R.id.planbook_name);
				v.setTag(holder);
			}else {
				holder = (ViewHolder) v.getTag();
			}
			// Each row shows only the item's creation date.
			holder.mText.setText(list.get(position).getCreateDate());
			return v;
		}
		
		class ViewHolder{
			
			private TextView mText;
		}
	}
}

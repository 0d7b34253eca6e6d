/*
 * Shows the technician's appointment records (request type 2) as a pull-to-refresh list that is
 * paged ten rows at a time. onCreateView, onResume, a pull-down and ShopHomeActivity.onRestart
 * call initData(1), while a pull-up advances page and asks for the next page. Each call POSTs the
 * technician id, page and rows, and the callback parses data.reservationListBytechnicianId2 into
 * YuyueServicelist beans. A page-1 reply replaces list and later pages are appended. list is
 * shared with RecordAdapter, so each change is followed by notifyDataSetChanged, and tapping a row
 * opens YuyueXQactivity with that bean.
 */
package com.bratezo.yilingdoctor.teach.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.teach.adapter.RecordAdapter;
import com.bratezo.yilingdoctor.teach.info.DataHome;
import com.bratezo.yilingdoctor.teach.info.YuyueServicelist;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.SafeProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragment extends Fragment {
	private ImageView back;
	private TextView titles;
	private ImageView person;
	private PullToRefreshListView listView;
	
	private DataHome dataHome;
	private RecordAdapter adapter;
	/**
	 * Owned here and handed to RecordAdapter by reference, so the adapter must be notified after
	 * every clear or addAll.
	 */
	private List<YuyueServicelist> list = new ArrayList<YuyueServicelist>();
    /**
     * Sent as rows on every request; page starts at 1 and is set back to 1 by every full reload.
     */
    private int row = 10;// 行数
    private int page = 1;// 页码
    private String updata, btn_list;
    private final static String TAG = "RecordFragment";
    /**
     * Created by setProgressDialog on the first initData call and reused for every later request
     * of this fragment.
     */
    public SafeProgressDialog progressDialog ;	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ServiceFragment inflates the same layout; only this fragment sets the title text.
		View view = inflater.inflate(R.layout.activity_shop_service, container, false);
		titles = (TextView)view.findViewById(R.id.titles);
		titles.setText("预约记录");
		back = (ImageView) view.findViewById(R.id.pingjia_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back finishes the whole host activity, not just this tab.
				RecordFragment.this.getActivity().finish();
			}
		});
		person = (ImageView) view.findViewById(R.id.person);
		person.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecordFragment.this.getActivity(), PersonActivity.class);
				RecordFragment.this.startActivity(intent);
			}
		});
		listView = (PullToRefreshListView) view.findViewById(R.id.shop_service_listview);
		adapter = new RecordAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page;
		// set0nListen handles both.
		listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		set0nListen();
		// This shows the header spinner at once. Each response hides it, through
		// onRefreshComplete.
		listView.setRefreshing();
		initData(page);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// the pull-to-refresh header occupies position 0
				YuyueServicelist yuyueServicelist = list.get(position - 1);
				Intent intent = new Intent(getActivity(),YuyueXQactivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("yuyueServicelist", yuyueServicelist);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return view;
	}

	private void set0nListen() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The list is emptied here and the adapter is notified at once.
				list.clear();
				adapter.notifyDataSetChanged();
				// Resetting page to match the request means the next pull-up asks for page 2.
				page = 1;
				initData(1);// 重新加载数据
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// page is advanced before the request is sent. onFailure moves it back.
				page++;// 页面数+1
				initData(page);
			}
		});
	}

    /**
     * Runs after onCreateView on first display and again on every return, so the list is rebuilt
     * from page 1 each time and stays empty until the reply arrives.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	list.clear();
    	adapter.notifyDataSetChanged();
    	page = 1;
    	initData(1);
    };
	/**
	 * The page parameter hides the field; the callback compares the two to tell whether this
	 * request is still the current one. It is public so ShopHomeActivity can reload page 1.
	 */
	public void initData(final int page) {
		// The dialog is tied to the activity of the first call and is shown for every request,
		// pull-to-refresh ones included.
		setProgressDialog(getActivity());
		progressDialog.show();
		String userid = GlobalTools.userId(getActivity()
				.getApplicationContext());
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("technicianId", userid);
		params.addBodyParameter("page", "" + page);
		// UpdateTime is always "0"; ServiceFragment sends type "1" and reads the ...Id1 array,
		// while this class pairs "2" with ...Id2.
		params.addBodyParameter("UpdateTime", "0");
		params.addBodyParameter("rows", "" + row);
		params.addBodyParameter("type", "2");
		httpUtils.send(HttpRequest.HttpMethod.POST, HttpTools.yuyue_daoshi_O2O, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a failed pull-up that is still current is stepped back: page 3
						// failing while page is 3 leaves page at 2, so the next pull-up asks for 3
						// again; if a pull-down has meanwhile reset page to 1, it stays 1.
						if (page > 1 && RecordFragment.this.page == page) {
							RecordFragment.this.page = page - 1;
						}
						// If the response arrives after the fragment has detached, getActivity()
						// is null and the callback only steps the page back, leaving the dialog
						// as it is.
						if (getActivity() != null) {
							listView.onRefreshComplete();
							// Dismissing and toasting are wrapped so that a failure of either is
							// only logged.
							try {
								progressDialog.dismiss();
								CustomToast.makeText(getActivity(), "网络请求失败！",
										1000L).show();
							} catch (Exception e) {
								DebugLog.e(TAG, "initData()", e);
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() != null) {
							// Dismissed before parsing, so a malformed reply still closes the
							// dialog; the catch below only ends the refresh animation.
							progressDialog.dismiss();
							String result = responseInfo.result;
							try {
								JSONObject jsonObject = new JSONObject(result);
								JSONObject jsonObject2 = jsonObject
										.getJSONObject("data");
								// fastjson maps the whole data object to DataHome, and only its
								// update time is kept, in updata.
								dataHome = JSON.parseObject(jsonObject2
										.toString(), DataHome.class);
								updata = dataHome.getUpdateTime();
								JSONArray jsonArray = jsonObject2
										.getJSONArray("reservationListBytechnicianId2");
								List<YuyueServicelist> YServicelist = JSON
										.parseArray(jsonArray.toString(),
												YuyueServicelist.class);
								// A page-1 reply replaces whatever list holds. Later pages append:
								// page 2's ten rows land at list indices 10 to 19.
								if (page == 1) {
									list.clear();
								}
								list.addAll(YServicelist);
								adapter.notifyDataSetChanged();
								listView.onRefreshComplete();
							} catch (JSONException e) {
								listView.onRefreshComplete();
								DebugLog.e(TAG, "initData()", e);
							}
						}
					}

				});
	}
	/**
	 * Builds the dialog only once, so later calls with another context keep the first dialog;
	 * touches outside it do not close it.
	 */
	public void setProgressDialog(Context context){
    	if (progressDialog == null){
    		progressDialog = new SafeProgressDialog(context);
    		progressDialog.setCanceledOnTouchOutside(false);
    		progressDialog.setMessage("数据加载中...");
    	}
    }
}

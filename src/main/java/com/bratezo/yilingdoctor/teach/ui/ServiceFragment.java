/*
 * Shows the technician's service list (request type 1) using the same layout and paging as
 * RecordFragment: ten rows per page, page 1 on create, resume and pull-down, and the next page on
 * pull-up. The callback reads data.reservationListBytechnicianId1 with fastjson into
 * YuyueServicelist beans kept in list, which ServiceAdapter shares. Rows have no click handler
 * here, and the title text is not set.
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
import android.widget.ImageView;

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
import com.bratezo.yilingdoctor.teach.adapter.ServiceAdapter;
import com.bratezo.yilingdoctor.teach.info.YuyueServicelist;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.SafeProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFragment extends Fragment {
	private ImageView back;
	private ImageView person;
	private PullToRefreshListView listView;
	
	private ServiceAdapter adapter;
	private List<YuyueServicelist> list = new ArrayList<YuyueServicelist>();
    private int row = 10;// 行数
    private int page = 1;// 页码
    private final static String TAG = "ServiceFragment";
    /**
     * Created on the first initData call and reused for every later request.
     */
    public SafeProgressDialog progressDialog ;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Same layout as RecordFragment; back and person behave the same, but no title is set
		// here.
		View view = inflater.inflate(R.layout.activity_shop_service, container, false);
		back = (ImageView) view.findViewById(R.id.pingjia_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes the host activity, closing both tabs.
				ServiceFragment.this.getActivity().finish();
			}
		});
		person = (ImageView) view.findViewById(R.id.person);
		person.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceFragment.this.getActivity(), PersonActivity.class);
				ServiceFragment.this.startActivity(intent);
			}
		});
		listView = (PullToRefreshListView) view.findViewById(R.id.shop_service_listview);
		adapter = new ServiceAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		// BOTH turns on both pull directions, handled in set0nListen.
		listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		set0nListen();
		// onResume, which runs after this, clears list and calls initData(1) again.
		initData(page);
		return view;
	}

    @Override
    public void onResume() {
    	super.onResume();
    	list.clear();
    	adapter.notifyDataSetChanged();
    	page = 1;
    	initData(1);
    };
	private void set0nListen() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The rows are cleared before the reply arrives, so the list shows empty while
				// page 1 loads.
				list.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				initData(1);// 重新加载数据
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// page is advanced before the request; onFailure steps it back if this request is
				// still the current one.
				page++;// 页面数+1
				initData(page);
			}
		});
	}

	/**
	 * pages is the requested page, kept apart from the field page so the callback can compare
	 * them.
	 */
	private void initData(final int pages) {
		// The dialog is bound to the activity of the first call and shown for every request.
		setProgressDialog(getActivity());
		progressDialog.show();
		String userid = GlobalTools.userId(getActivity()
				.getApplicationContext());
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("technicianId", userid);
		params.addBodyParameter("page", "" + pages);
		params.addBodyParameter("UpdateTime", "0");
		params.addBodyParameter("rows", "" + row);
		// Type "1" pairs with the reservationListBytechnicianId1 array read in onSuccess;
		// RecordFragment uses "2".
		params.addBodyParameter("type", "1");
		httpUtils.send(HttpRequest.HttpMethod.POST, HttpTools.yuyue_daoshi_O2O, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// Example: page 4 failing while page is still 4 leaves page at 3, so the
						// next pull-up asks for 4 again; after a pull-down reset to 1 nothing
						// changes.
						if (pages > 1 && page == pages) {
							page--;
						}
						// Runs even after the fragment has detached, unlike the dismiss and toast
						// below.
						listView.onRefreshComplete();
						if (getActivity() != null) {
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
							String Data = responseInfo.result;
							try {
								JSONObject jsonObject = new JSONObject(Data);
								JSONObject jsonObject2 = jsonObject
										.getJSONObject("data");
								JSONArray jsonArray = jsonObject2
										.getJSONArray("reservationListBytechnicianId1");
								List<YuyueServicelist> YServicelist = JSON
										.parseArray(jsonArray.toString(),
												YuyueServicelist.class);
								// A page-1 reply replaces the current rows; any later page appends
								// ten more after them.
								if (pages == 1) {
									list.clear();
								}
								list.addAll(YServicelist);
								adapter.notifyDataSetChanged();
								listView.onRefreshComplete();	
								// Here the dialog is dismissed after a successful parse. A
								// JSONException skips this line and is handled in the catch below.
								progressDialog.dismiss();
							} catch (JSONException e) {
								// On a parse error the rows already shown are kept, and only the
								// animation and dialog are ended.
								DebugLog.e(TAG, "initData()", e);
								listView.onRefreshComplete();
								progressDialog.dismiss();
							}

						}
					}
				});
	}
	
	/**
	 * Creates the dialog once; later calls keep the first one whatever context they pass.
	 */
	public void setProgressDialog(Context context){
    	if (progressDialog == null){
    		progressDialog = new SafeProgressDialog(context);
    		progressDialog.setCanceledOnTouchOutside(false);
    		progressDialog.setMessage("数据加载中...");
    	}
    }
}

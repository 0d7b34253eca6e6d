/*
 * Lists the user's booking records, ten rows per page, in a pull-to-refresh list. The list reloads
 * from page 1 when the page becomes visible, on pull-down and when onRests is called, and a
 * pull-up loads the next page. The page number is advanced before the request and stepped back
 * when the request fails or the server reports an error. Tapping a row stores that record and its
 * position in fields; on resume, the record held in the static field is written back into that row
 * and the field is cleared.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseFragment;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.adapter.AdvanceRecordAdapter;
import com.bratezo.yilingdoctor.o2o.info.AdvanceRecordInfo;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.ToastTools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvanceRecordFragment extends MyBaseFragment implements O2OAdvanceActivity.onRes {
	private static final String TAG = "AdvanceRecordFragment";
	private PullToRefreshListView mlistview;
	private AdvanceRecordAdapter mAdapter;
	public final int showDialog = 0x00;
	public final int dissmissDialog = 0x01;
	public final int mRefAdapter = 0x03;
	private List<AdvanceRecordInfo> advancerecordinfolist = new ArrayList<AdvanceRecordInfo>();
	private String userid;
	/**
	 * One-based page number sent to the server; when a page succeeds, page 1 replaces the list and
	 * later pages append to it.
	 */
	private int mPage = 1;
	private ImageView emptyView;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case showDialog:
				dialogOn(null);
				break;
			case dissmissDialog:
				dialogOff();
				// Closing the dialog also ends the pull-to-refresh animation.
				mlistview.onRefreshComplete();
				break;
			case mRefAdapter:
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Static, so it can be read from outside this fragment; the record it holds when the fragment
	 * resumes replaces the row at mPosition.
	 */
	public static AdvanceRecordInfo mAdvanceRecordInfo;
	private int mPosition;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The list reloads from page 1 every time this page becomes visible.
		if (isVisibleToUser) {
			mPage = 1;
			getAdvanceDataFromUrl();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdvanceRecordInfo != null) {
			try {
				// If the list has since shrunk below mPosition, set throws; this is logged and the
				// field is cleared anyway.
				advancerecordinfolist.set(mPosition, mAdvanceRecordInfo);
				handler.sendEmptyMessage(mRefAdapter);
			} catch (Exception e) {
				DebugLog.e(TAG, "onResume()", e);
			}
			mAdvanceRecordInfo = null;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.o2o_advance_record_list, null);
		mlistview = (PullToRefreshListView) v
				.findViewById(R.id.Lv_advance_record);
		emptyView = (ImageView) v.findViewById(R.id.emptyView);

		// 这是设置model
		mlistview.setMode(PullToRefreshBase.Mode.BOTH);
		mlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mPage = 1;
				getAdvanceDataFromUrl();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				mPage++;
				getAdvanceDataFromUrl();
			}
		});
		mlistview.setEmptyView(emptyView);
		mAdapter = new AdvanceRecordAdapter(getActivity(),
				advancerecordinfolist);
		mlistview.setAdapter(mAdapter);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The refreshable list counts one leading header row in its positions, so 1 is
				// subtracted to index the data list.
				redirect(position - 1);
			}
		});
		return v;
	}

	private void redirect(int position) {
		mPosition = position;
		mAdvanceRecordInfo = advancerecordinfolist.get(position);
		Intent intent = new Intent();
		
		// The record is stored before this check, so rows whose isOther is not "1" open nothing,
		// but they are still written back on the next resume.
		if (mAdvanceRecordInfo.getIsOther() != null && "1".equals(mAdvanceRecordInfo.getIsOther().trim())) {
			intent.setClass(getActivity().getApplicationContext(), DetailAdvanceRecordActivity.class);
			getActivity().startActivity(intent);
		}
	}

	// 从网络上获取预约记录
	private void getAdvanceDataFromUrl() {
		handler.sendEmptyMessage(showDialog);
		AjaxParams params = new AjaxParams();
		userid = UserModel.getInstance().getUserId();
		params.put("mId", userid);
		params.put("page", "" + mPage);
		params.put("rows", "10");
		String url = HttpTools.O2oBaseUrl
				+ "reservationList/findByReservationRecord.do";
		MyFinalHttp.getInstance().get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// getActivity() is null once the fragment is detached, and the response is then
				// ignored.
				if (AdvanceRecordFragment.this.getActivity() != null) {
					initDB(t.toString());
					handler.sendEmptyMessage(dissmissDialog);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Stepping the page back lets the next pull-up ask for the same page again.
				if (mPage > 1) {
					mPage--;
				}
				if (AdvanceRecordFragment.this.getActivity() != null) {
					dialogOff();
					mlistview.onRefreshComplete();
					ToastTools.toastException(t, AdvanceRecordFragment.this
							.getActivity().getApplicationContext());
				}
			}
		});
	}

	private void initDB(String value) {
		try {
			JSONObject object = new JSONObject(value);
			int status = object.getInt("status");
			// A non-zero status steps the page back and shows the server message; the list is left
			// unchanged.
			if (0 != status) {
				if (mPage > 1) {
					mPage--;
				}
				ToastTools.showToast(getActivity(),
						object.getString("message"));
			} else {
				List<AdvanceRecordInfo> mInfos;
				object = object.getJSONObject("data");
				mInfos = GlobalTools.fastJson(object.getJSONArray("resList")
						.toString(), AdvanceRecordInfo.class);
				// For example, page 1 with 10 records followed by page 2 with 4 records leaves 14
				// rows.
				if (mPage == 1) {
					advancerecordinfolist.clear();
				}
				advancerecordinfolist.addAll(mInfos);
				handler.sendEmptyMessage(mRefAdapter);
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initDB()", e);
		}
	}

	@Override
	public void onRests() {
		mPage = 1;
		getAdvanceDataFromUrl();
	}

}

/*
 * Loads the current user's reservable goods, grouped into entries, shows them in a list with tick
 * boxes, and sends the ticked goods to AdvanceOrderActivity. Each onResume fetches the list over
 * HTTP, and initDB parses the reply into a new mAdvanceInfos and stamps every good with the index
 * of its group. Dialog and refresh work is posted to handler as message codes 0, 1 and 3, so it
 * runs on the thread that created the fragment. Ticks toggle the select flag on the model objects
 * themselves, so submit reads the selection straight from mAdvanceInfos.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseFragment;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.adapter.AdvanceAdapter;
import com.bratezo.yilingdoctor.o2o.adapter.AdvanceGoodsAdapter;
import com.bratezo.yilingdoctor.o2o.info.AdvanceInfo;
import com.bratezo.yilingdoctor.o2o.info.GoodsInfo;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.ToastTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvanceGoodsFragment extends MyBaseFragment implements
		View.OnClickListener, AdvanceGoodsAdapter.OnCheckClickLister {

	private static final String TAG = "AdvanceGoodsFragment";
	private ListView mListview;
	private AdvanceAdapter mAdapter;
	/**
	 * initDB replaces this list on each load, and the adapter only learns of the new list through
	 * mAdapter.notify.
	 */
	private List<AdvanceInfo> mAdvanceInfos = new ArrayList<AdvanceInfo>();

	private int advanceFlag = 1;
	private Button mBtnadvanceorder;
	/**
	 * Message codes for handler: the first two open and close the progress dialog around each
	 * load, and mRefAdapter redraws the list.
	 */
	public final int showDialog = 0;
	public final int dissmissDialog = 1;
	public final int mRefAdapter = 3;
	private int number = 1;
	private String userid;
	private ImageView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_advance, null);
		mListview = (ListView) v.findViewById(R.id.o2o_advancelist);
		mBtnadvanceorder = (Button) v.findViewById(R.id.btnadvanceorder);
		emptyView = (ImageView) v.findViewById(R.id.emptyView);
		initView();
		return v;
	}

	private void initView() {
		setProgressDialog();
		// The image appears whenever the adapter has no rows, for example after a malformed reply
		// clears the list.
		mListview.setEmptyView(emptyView);
		mAdapter = new AdvanceAdapter(getActivity().getApplicationContext(),
				mAdvanceInfos, this, number);
		mListview.setAdapter(mAdapter);
		setOnclick();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the list is rebuilt from fresh objects each time the screen
		// comes back.
		getAdvanceDataFromUrl();

	}

	private void ref() {
		try {
			// Any exception from the adapter is logged and not rethrown.
			mAdapter.notify(mAdvanceInfos);
		} catch (Exception e) {
			DebugLog.e(TAG, "ref()", e);

		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnadvanceorder:
			submit();
			break;

		default:
			break;
		}

	}

	private void submit() {
		List<GoodsInfo> adlist = new ArrayList<GoodsInfo>();

		// Gathers ticked goods from every group in group order, then list order. For example, with
		// groups of 2 and 3 goods where the 1st and 5th goods overall are ticked, the result is a
		// two-item list.
		for (int i = 0; i < mAdvanceInfos.size(); i++) {
			List<GoodsInfo> mGoodsInfos = mAdvanceInfos.get(i).getOrderList();
			for (int j = 0; j < mGoodsInfos.size(); j++) { 
				if (mGoodsInfos.get(j).isSelect()) {
					adlist.add(mGoodsInfos.get(j));
				}
			}
		}
		if (adlist.isEmpty()) {
			showToast("预约商品不能为空");
		} else {

			Intent intent = new Intent(getActivity().getApplicationContext(),
					AdvanceOrderActivity.class);
			// The ArrayList goes in as a Serializable extra, so its GoodsInfo elements have to be
			// serializable.
			intent.putExtra("AdvanceOrderActivity", (Serializable) adlist);
			getActivity().startActivity(intent);
		}

	}

	private void setOnclick() {
		mBtnadvanceorder.setOnClickListener(this);
	}

	@Override
	public void onCheckClick(int gradePosition, int childPosition) {
		// gradePosition indexes mAdvanceInfos and childPosition indexes that group's order list.
		// This matches the index stamped by initGradePosition.
		boolean check = mAdvanceInfos.get(gradePosition).getOrderList()
				.get(childPosition).isSelect();
		mAdvanceInfos.get(gradePosition).getOrderList().get(childPosition)
				.setSelect(!check);
		mAdapter.notify(mAdvanceInfos);
	}

	private void getAdvanceDataFromUrl() {
		// The dialog is closed only inside the callbacks, and only while an activity is attached.
		handler.sendEmptyMessage(showDialog);
		userid = UserModel.getInstance().getUserId();
		AjaxParams params = new AjaxParams();
		params.put("mId", userid);
		MyFinalHttp.getInstance().get(
				HttpTools.O2oBaseUrl + "reservationList/findByNewGoods.do",
				params, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// Parsing is skipped once the fragment is detached, because initDB needs
						// getActivity for its toasts.
						if (getActivity() != null) {
							initDB(t.toString());
							handler.sendEmptyMessage(dissmissDialog);
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (getActivity() != null) {
							try {
								handler.sendEmptyMessage(dissmissDialog);
								ToastTools.toastException(t, getActivity()
										.getApplicationContext());
							} catch (Exception e) {
								DebugLog.e(TAG, "getAdvanceDataFromUrl()", e);

							}
						}
					}

				});

	}

	private void initDB(String value) {
		try {
			JSONObject object = new JSONObject(value);
			// A nonzero status counts as an error; its message is shown and the current list is
			// left unchanged.
			if (object.getInt("status") != 0) {
				ToastTools.showToast(getActivity(),
						object.getString("message"));
			} else {

				JSONArray array = object.getJSONObject("data").getJSONArray(
						"roeList");
				mAdvanceInfos = GlobalTools.fastJson(array.toString(),
						AdvanceInfo.class);
				initGradePosition();
				if (mAdvanceInfos != null && mAdvanceInfos.size() > 0) {
					mBtnadvanceorder.setVisibility(View.VISIBLE);
					handler.sendEmptyMessage(mRefAdapter);
				} else {
					mBtnadvanceorder.setVisibility(View.GONE);
					ToastTools.showToast(getActivity(), "暂无数据!");
				}
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "initDB()", e);
			// A malformed reply empties the list so the empty image shows, and hides the order
			// button.
			mAdvanceInfos.clear();
			mBtnadvanceorder.setVisibility(View.GONE);
			handler.sendEmptyMessage(mRefAdapter);
		}

	}

	/**
	 * Stores each good's group index on the good itself. For example, every good in the third
	 * group gets 2.
	 */
	private void initGradePosition() {
		for (int i = 0; i < mAdvanceInfos.size(); i++) {
			List<GoodsInfo> mGoodsInfos = mAdvanceInfos.get(i).getOrderList();

			for (int j = 0; j < mGoodsInfos.size(); j++) {
				GoodsInfo mGoodsInfo = mGoodsInfos.get(j);
				mGoodsInfo.setGradePosition(i);
			}

		}

	}

	/**
	 * Created when the fragment is constructed, so it dispatches on that thread. Codes it does not
	 * know are ignored.
	 */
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
			case mRefAdapter:
				ref();
				break;
			default:
				break;
			}
		}

	};

}

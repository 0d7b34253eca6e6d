/*
 * Fragment listing the first reviews of one goods item. onCreateView reads goodsCode from the
 * arguments and calls getDataFromUrl. If the fragment is still attached, the reply goes to
 * initData, which builds a new adapter over the parsed list. When there are reviews, it swaps the
 * loading text for the view-more button.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseFragment;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.info.SPingJia;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyHttpUtils;
import com.bratezo.yilingdoctor.tools.ToastTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class O2O_ShopPingjiaFragment extends MyBaseFragment {

	private ListView mListView;
	private List<SPingJia> mList = new ArrayList<SPingJia>();
	private int mPage = 1;
	private TextView jiazaizhong;
	private Button chakan;
	private SPingJiaAdapter adapter;
	private String goodsCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_detail_pingjia, null);
		mListView = (ListView) view.findViewById(R.id.pullLv_goodsPingjia);
		jiazaizhong = (TextView) view.findViewById(R.id.jiazaizhong);
		chakan = (Button) view.findViewById(R.id.chakangengduo);
		// The fragment must be created with an arguments Bundle holding "goodsCode"; without a
		// Bundle, getArguments returns null and this line throws.
		goodsCode = getArguments().getString("goodsCode");
		mPage = 1;
		getDataFromUrl();
		return view;
	}

	private void initListener() {

	}

	private void getDataFromUrl() {
		RequestParams requestParams = new RequestParams();
		// Page 1 with five rows is always requested; mPage is reset above but never sent.
		requestParams.addBodyParameter("rows", "5");
		requestParams.addBodyParameter("page", "1");
		requestParams.addBodyParameter("goodsCode", goodsCode);
		MyHttpUtils
				.getInstance()
				.send(HttpRequest.HttpMethod.POST,
						HttpTools.O2oBaseUrl
								+ "serviceEvaluation/goodsEvaluationPage.do",
						requestParams, new RequestCallBack<Object>() {
							@Override
							public void onSuccess(
									ResponseInfo<Object> responseInfo) {
								// getActivity is null once the fragment is detached; the reply is
								// then dropped, so no view or string resource is touched.
								if(getActivity()!=null){
									initData(responseInfo.result.toString());
								}
							}

							@Override
							public void onFailure(HttpException e, String s) {
								if(getActivity()!=null){
									showToast(getString(R.string.net_not_work));
								}
							}
						});
	}

	private void initData(String t) {
		try {
			JSONObject json2 = new JSONObject(t.toString());
			JSONObject data = json2.getJSONObject("data");
			int status = data.getInt("status");
			// The message is read before the status check; a reply without "message" gives an
			// empty string.
			String msg = data.optString("message");
			if (status != 0) {
				ToastTools.showToast(getActivity(), msg);
				jiazaizhong.setText("暂无数据!");
			} else {
				// Each successful reply replaces mList and the adapter rather than appending, so
				// loading twice does not duplicate rows.
				mList = GlobalTools.fastJson(data.getString("data"),
						SPingJia.class);
				adapter = new SPingJiaAdapter(getActivity(), mList);
				mListView.setAdapter(adapter);
				if (mList.size() > 0) {
					// With reviews present, the loading text is hidden and the view-more button
					// shown; with none, the text becomes "暂无数据!" and the button keeps its layout
					// visibility.
					jiazaizhong.setVisibility(View.GONE);
					chakan.setVisibility(View.VISIBLE);
				} else {
					jiazaizhong.setText("暂无数据!");
				}
			}
		} catch (JSONException e) {
			mHandler.sendEmptyMessage(dissmiss_Dialog);
			// A parse error leaves the list as it was, shows "暂无数据!" in the loading text and logs
			// the exception.
			jiazaizhong.setText("暂无数据!");
			DebugLog.e("", "initAddress()", e);
		}
	}

}

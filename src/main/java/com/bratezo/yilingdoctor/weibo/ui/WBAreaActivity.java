/*
 * Activity that loads an area list over HTTP and shows it as a letter-indexed, pinyin-sorted list.
 * onCreate sends a POST through getDataUrl. On success, initData parses the letter-keyed JSON into
 * SortModel entries collected in cityList. initData calls initViews after each letter, and
 * initViews sorts a copy of cityList through filledData and installs a fresh SortAdapter. Tapping
 * an entry returns that city's id to the caller and closes the activity.
 */
package com.bratezo.yilingdoctor.weibo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyHttpUtils;
import com.bratezo.yilingdoctor.tools.ToastTools;
import com.bratezo.yilingdoctor.view.sortlistview.PinyinComparator;
import com.bratezo.yilingdoctor.view.sortlistview.SideBar;
import com.bratezo.yilingdoctor.view.sortlistview.SortAdapter;
import com.bratezo.yilingdoctor.view.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WBAreaActivity extends MyBaseActivity {

	@ViewInject(R.id.country_lvcountry)
	private ListView sortListView;
	@ViewInject(R.id.dialog)
	private TextView dialog;
	@ViewInject(R.id.sidrbar)
	private SideBar sideBar;
	@ViewInject(R.id.content_title)
	private TextView mtitle;
	@ViewInject(R.id.back_title)
	private ImageView mback;

	/**
	 * Replaced by a new instance on every initViews call.
	 */
	private SortAdapter adapter;
	private PinyinComparator pinyinComparator;
	private List<SortModel> SourceDateList;

	private static final String TAG = "WBAreaActivity";

	private Map<String, Map<String, SortModel>> zimuMap;

	/**
	 * Grows across all letter keys of a response; nothing here clears it.
	 */
	private List<SortModel> cityList = new ArrayList<SortModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wbarea);
		// Must follow setContentView so the annotated ids can be found in the inflated layout.
		ViewUtils.inject(this);
		mtitle.setText("地区");
		mback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// The list and its listeners are only set up in initViews, after a successful response
		// arrives.
		getDataUrl();
	}

	private void initViews() {
		// 实例化汉字转拼音类
		pinyinComparator = new PinyinComparator();

		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no entry uses that letter, so the list position is left unchanged.
				if (position != (-1)) {
					sortListView.setSelection(position);
				}
			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mintent = new Intent(WBAreaActivity.this, WBBJInformateActivity.class);
				// The extra keyed "name" carries the city id, not the name, and is delivered with
				// result code 2.
				mintent.putExtra("name", ((SortModel) adapter.getItem(position)).getId());
				setResult(2, mintent);
				finish();
			}
		});

		// Hides the progress dialog that getDataUrl opened.
		dialogOff();
		SourceDateList = filledData(cityList);
		Collections.sort(SourceDateList, pinyinComparator);
		// A new adapter on each call shows every city parsed so far.
		adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
	}

	private void getDataUrl() {
		dialogOn(null);
		RequestParams mParams = new RequestParams();
		// The app/mod/act values select the endpoint; the current user's token, secret and uid
		// come from the UserModel singleton.
		mParams.addBodyParameter("app", "api");
		mParams.addBodyParameter("mod", "User");
		mParams.addBodyParameter("act", "get_area_list");
		mParams.addBodyParameter("oauth_token", UserModel.getInstance().getOauth_token());
		mParams.addBodyParameter("oauth_token_secret", UserModel.getInstance().getOauth_token_secret());
		mParams.addBodyParameter("user_id", UserModel.getInstance().getUid());

		MyHttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, HttpTools.weiboBaseUrl, mParams, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				String result = responseInfo.result.toString();
				try {
					JSONObject json = new JSONObject(result);
					// Only status 0 counts as success; any other value shows the server's message.
					// A missing key throws and is caught below.
					int status = json.getInt("status");
					if (status != 0) {
						dialogOff();
						ToastTools.showToast(WBAreaActivity.this, json.getString("message"));
					} else {
						// The data object is re-serialized to a string and parsed again in
						// initData.
						initData(json.getJSONObject("data").toString());
					}
				} catch (Exception e) {
					dialogOff();
					DebugLog.e(TAG, "getDataUrl()", e);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialogOff();
				ToastTools.toastException(error, getApplicationContext());
			}
		});
	}

	/**
	 * Expects {letter: {key: {"city_id", "city_name"}}}. For example,
	 * {"B":{"1":{"city_id":"10","city_name":"X"}}} adds one SortModel with id "10", name "X" and
	 * sort letter "B".
	 */
	protected void initData(String result) {
		try {
			JSONObject zimu = new JSONObject(result);
			Iterator zimutor = zimu.keys();
			zimuMap = new HashMap<String, Map<String, SortModel>>();
			while (zimutor.hasNext()) {
				String zimuKey = zimutor.next().toString();
				// Cities under the keys I, O, U and V are skipped entirely and never listed.
				if (zimuKey.equals("I") || zimuKey.equals("O") || zimuKey.equals("U") || zimuKey.equals("V")) {
					continue;
				}
				JSONObject idjson = zimu.getJSONObject(zimuKey);
				if (idjson == null)
					continue;

				Map<String, SortModel> idMap = new HashMap<String, SortModel>();
				Iterator idtor = idjson.keys();
				while (idtor.hasNext()) {
					String idKey = idtor.next().toString();
					JSONObject cityJson = idjson.getJSONObject(idKey);
					SortModel cityInfo = new SortModel();
					String id = cityJson.getString("city_id");
					String name = cityJson.getString("city_name");
					cityInfo.setId(id);
					cityInfo.setName(name);
					// The sort letter comes from the outer key, not from the city name.
					cityInfo.setSortLetters(zimuKey);
					cityList.add(cityInfo);
				}
				zimuMap.put(zimuKey, idMap);
				// Runs once per letter key, so the list, adapter and listeners are rebuilt each
				// time from every city gathered in cityList so far.
				initViews();
			}
		} catch (JSONException e) {
			// Parsing stops at the first bad entry, and cities added before it stay in cityList.
			dialogOff();
			DebugLog.e(TAG, "initData()", e);
		}
	}

	/**
	 * Returns fresh SortModel copies of name, id and sort letter, so sorting the result leaves cityList
	 * untouched; empty input gives an empty list.
	 */
	private List<SortModel> filledData(List<SortModel> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).getName());
			sortModel.setId(date.get(i).getId());
			sortModel.setSortLetters(date.get(i).getSortLetters());
			mSortList.add(sortModel);
		}
		return mSortList;

	}

}

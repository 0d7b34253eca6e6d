/*
 * Shows the system messages that HttpTools.UserIdUpdateTime returns for pushmsg_yiling. onCreate
 * zeroes "unreadNum_xitongxiaoxi" in SP_unreadNum and sets the launcher badge to the remaining
 * "unreadNum_xmpp" count before any request, so the unread mark clears even if loading fails. The
 * listener's result is read as a JSONObject whose "list" array fills mList, and a tapped row with
 * a usable url opens it in WebActivity. onResume and onPause report the page to MobclickAgent.
 */
package com.bratezo.yilingdoctor.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.adapter.ItemAdapter;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.main.WebActivity;
import com.bratezo.yilingdoctor.tools.BadgeUtil;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 系统消息列表，进入后系统消息未读数清零
 */
public class PushInfoActicity extends MyBaseActivity {
	private static final String TAG = "PushInfoActicity";

	@ViewInject(id = R.id.back_title)
	private ImageView btn_back;
	@ViewInject(id = R.id.content_title)
	private TextView text_title;
	@ViewInject(id = R.id.pushinfo)
	private ListView mListView;

	private List<PushInfo> mList = new ArrayList<PushInfo>();
	/**
	 * Java runs field initializers in textual order, so mList exists before this adapter is built
	 * over it; moving this line above mList would hand the adapter null.
	 */
	private PushInfoAdapter mAdapter = new PushInfoAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushinfo);
		MyApplication.getInstance().addActivity(this);
		text_title.setText("系统消息");
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PushInfo info = mList.get(position);
				String url = info.getUrl();
				// The url must be non-null, non-empty and not the literal text "null"; tapping a
				// row that fails any of these does nothing.
				if (url != null && !url.equals("") && !url.equals("null")) {
					Intent intent = new Intent(PushInfoActicity.this, WebActivity.class);
					intent.putExtra("WebActivity", url);
					intent.putExtra("WebActivity1", "系统消息");
					startActivity(intent);
				}
			}
		});
		// 已读
		SP_unreadNum.edit().putInt("unreadNum_xitongxiaoxi", 0).commit();
		// The badge now shows only the "unreadNum_xmpp" count, e.g. 3 when it holds 3, since the
		// system count was just set to 0.
		BadgeUtil.setBadgeCount(this, SP_unreadNum.getInt("unreadNum_xmpp", 0));
		getDataFromUrl();
	}

	private void getDataFromUrl() {
		if (MyApplication.getAPNType(this) == -1) {
			showToast(R.string.net_not_work);
			return;
		}
		dialogOn(null);
		HttpTools.UserIdUpdateTime(HttpTools.pushmsg_yiling, 1, null, new HttpTools.onGetResultListener() {
			@Override
			public void getResult(Object result) {
				if (!GlobalTools.isActivityExistence(PushInfoActicity.this)) {
					return;
				}
				dialogOff();
				// A null result is treated as a failed request and leaves the previous list
				// showing.
				if (result == null) {
					showToast("请求数据失败！");
					return;
				}
				try {
					// Clearing comes first, so if the cast or parsing fails the list ends up
					// empty, and the notify after the try still refreshes the view.
					mList.clear();
					mList.addAll(GlobalTools.fastJson(((JSONObject) result).getJSONArray("list").toString(),
							PushInfo.class));
					if (mList.size() == 0) {
						showToast("暂无系统消息");
					}
				} catch (Exception e) {
					DebugLog.e(TAG, "getDataFromUrl()", e);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name must be passed to onPageEnd in onPause so the two calls pair up.
		MobclickAgent.onPageStart("系统消息");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("系统消息");
	}

	private class PushInfoAdapter extends ItemAdapter<PushInfo> {

		PushInfoAdapter() {
			super(mList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PushInfoActicity.this).inflate(R.layout.item_pushinfo, parent,
						false);
			}
			PushInfo info = getItem(position);
			((TextView) convertView.findViewById(R.id.title_pushInfo)).setText(info.getTitle());
			((TextView) convertView.findViewById(R.id.content_pushInfo)).setText(info.getContent());
			((TextView) convertView.findViewById(R.id.time_pushInfo)).setText(info.getCreateTime());
			return convertView;
		}
	}
}

/*
 * Lists the official accounts the current user follows, fetched from attent_publicer_yiling by
 * getDataFromUrl. The fetch runs in onCreate and again when AddActivity answers request code 1
 * with RESULT_OK. On status 0, initData replaces list with data.list and notifies MyAdapter, which
 * shows each account's picture and name. A row tap opens DetailPinzhiActivity with the account id
 * and name as extras.
 */
package com.bratezo.yilingdoctor.pinzhishenghuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.adapter.ItemAdapter;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**品质生活：已关注的公众账号
 * @class_name: PinzhishenghuoActivity
 */
public class PinzhishenghuoActivity extends MyBaseActivity {
	public static final String TAG = "PinzhishenghuoActivity";
	/**返回*/
	@ViewInject(id = R.id.back_title) private ImageView btn_back;
	/**标题*/
	@ViewInject(id = R.id.content_title) private TextView text_title;
	/**添加账号*/
	@ViewInject(id = R.id.add_title) private ImageView btn_add;
	/**ListView*/
	@ViewInject(id = R.id.lv_pinzhi) private ListView listView;
	/**
	 * Shared with MyAdapter, which is built over it; initData clears and refills it instead of
	 * replacing it.
	 */
	private List<PublicAllInfo> list = new ArrayList<PublicAllInfo>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinzhishenghuo);
		MyApplication.getInstance().addActivity(this);
		initView();
		getDataFromUrl();
	}

	private void initView() {
		text_title.setText("品质生活");
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// AddActivity 返回 RESULT_OK 后刷新关注列表
				startActivityForResult(new Intent(PinzhishenghuoActivity.this, AddActivity.class), 1);
			}
		});
		adapter = new MyAdapter(list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				PublicAllInfo info = list.get(position);
				Intent intent = new Intent(PinzhishenghuoActivity.this, DetailPinzhiActivity.class);
				// DetailPinzhiActivity must read the id under its TAG key and the name under TAG
				// followed by "1".
				intent.putExtra(DetailPinzhiActivity.TAG, info.getId());
				intent.putExtra(DetailPinzhiActivity.TAG + "1", info.getPubaccName());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of AddActivity, keeps the current list without a
		// request.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			getDataFromUrl();
		}
	}

	/** 获取已关注的公众账号 */
	private void getDataFromUrl() {
		// No connectivity check runs first; on failure only the dialog is dismissed, with no
		// message, and the old list stays.
		dialogOn(null);
		AjaxParams params = new AjaxParams();
		params.put("userId", GlobalTools.userId(this));
		MyFinalHttp.getInstance().get(HttpTools.attent_publicer_yiling, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (GlobalTools.isActivityExistence(PinzhishenghuoActivity.this)) {
					dialogOff();
					initData(t.toString());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (GlobalTools.isActivityExistence(PinzhishenghuoActivity.this)) {
					dialogOff();
				}
			}
		});
	}

	private void initData(String object) {
		try {
			JSONObject json = new JSONObject(object);
			// Any other status shows the server message and leaves the list unchanged.
			if (json.getInt("status") == 0) {
				// The accounts are expected under data.list; a missing key throws JSONException
				// before the list is cleared, so after it is logged the old rows remain.
				List<PublicAllInfo> infos = GlobalTools.fastJson(json.getJSONObject("data").getJSONArray("list").toString(),
						PublicAllInfo.class);
				list.clear();
				list.addAll(infos);
				adapter.notifyDataSetChanged();
			} else {
				showToast(json.getString("message"));
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "initData()", e);
		}
	}

	/** 适配器 */
	class MyAdapter extends ItemAdapter<PublicAllInfo> {

		public MyAdapter(List<PublicAllInfo> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; picture and name are set on every call, so a reused row never
			// keeps another account's data.
			if (convertView == null) {
				// Inflated without a parent, so the item root's layout_ attributes are ignored.
				convertView = getLayoutInflater().inflate(R.layout.item_tongxunlu, null);
			}
			ImageLoader.getInstance().displayImage(getItem(position).getPubaccPicture(),
					(ImageView) convertView.findViewById(R.id.icon_item));
			((TextView) convertView.findViewById(R.id.name_item)).setText(getItem(position).getPubaccName());
			return convertView;
		}
	}
}

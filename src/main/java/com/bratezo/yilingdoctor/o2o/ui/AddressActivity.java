/*
 * Fetches the current member's addresses from HttpTools.address_O2O and shows them through
 * AddressAdapter. getAddress runs in onCreate and again on every onRestart, so returning from
 * NewAddressActivity reloads the list. initAddress refills list in place and notifies the adapter.
 * The "ids" extra presets GlobalTools.addressSelect, and in selection mode a tap overwrites it
 * before returning.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.o2o.adapter.AddressAdapter;
import com.bratezo.yilingdoctor.o2o.info.AddressData;
import com.bratezo.yilingdoctor.o2o.info.AddressInfo;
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

/**
 * 收货地址列表。从个人中心进入（"AddressActivity"=1）只管理地址；从下单或预约进入时点一行选中该地址，
 * 以 resultCode 3 返回 name=地址 id。
 */
public class AddressActivity extends MyBaseActivity implements View.OnClickListener {
	private static final String TAG = "AddressActivity";

	@ViewInject(R.id.rel_back)
	private RelativeLayout mBtn_back;
	@ViewInject(R.id.content_title)
	private TextView text_title;
	@ViewInject(R.id.address_listview)
	private ListView listview;
	@ViewInject(R.id.address_new)
	private TextView mBtn_new;

	/**
	 * The adapter is built over this list; initAddress clears and refills it rather than replacing
	 * it.
	 */
	private List<AddressInfo> list = new ArrayList<AddressInfo>();
	private AddressAdapter adapter;
	/** 1 管理地址，其它为选择地址 */
	private int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_activity);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		text_title.setText("收货地址");
		// A missing extra gives 0, which counts as selection mode.
		mode = getIntent().getIntExtra("AddressActivity", 0);
		String ids = getIntent().getStringExtra("ids");
		// Only a non-empty all-digit string is parsed: "12" sets 12, while "" or "a1" leave the
		// previous selection in place.
		if (!TextUtils.isEmpty(ids) && TextUtils.isDigitsOnly(ids)) {
			GlobalTools.addressSelect = Integer.parseInt(ids);
		}
		adapter = new AddressAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In management mode a tap does nothing.
				if (1 != mode) {
					AddressInfo info = list.get(position);
					GlobalTools.addressSelect = info.getId();
					Intent intent = new Intent();
					intent.putExtra("name", String.valueOf(info.getId()));
					// Callers must test for resultCode 3 rather than RESULT_OK; the id travels as
					// a string under "name".
					setResult(3, intent);
					finish();
				}
			}
		});
		mBtn_back.setOnClickListener(this);
		mBtn_new.setOnClickListener(this);
		getAddress();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从新增或编辑地址回来时重新加载
		getAddress();
	}

	public void getAddress() {
		// -1 from getAPNType means no network: only a toast, with no request and no loading
		// dialog.
		if (MyApplication.getAPNType(this) == -1) {
			CustomToast.makeText(this, R.string.net_not_work, 3500L).show();
		} else {
			dialogOn(null);
			AjaxParams params = new AjaxParams();
			params.put("memId", GlobalTools.userId(this));
			params.put("updateTime", "0");
			MyFinalHttp.getInstance().get(HttpTools.address_O2O, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// The response can arrive after the activity is gone; the check keeps
							// the dialog and list from being touched then.
							if (GlobalTools.isActivityExistence(AddressActivity.this)) {
								dialogOff();
								initAddress(t.toString());
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							if (GlobalTools.isActivityExistence(AddressActivity.this)) {
								dialogOff();
								ToastTools.toastException(t, getApplicationContext());
								super.onFailure(t, errorNo, strMsg);
							}
						}
					});
		}
	}

	private void initAddress(String t) {
		try {
			JSONObject obj = new JSONObject(t);
			// A non-zero status shows the server message and leaves the current list as it was.
			if (0 != obj.getInt("status")) {
				showToast(obj.getString("message"));
			} else {
				AddressData data = GlobalTools.fastJsonObj(obj.getString("data"), AddressData.class);
				// The list is cleared before the null checks, so a success with no data or no
				// memList shows an empty list.
				list.clear();
				if (data != null && data.getMemList() != null) {
					list.addAll(data.getMemList());
				}
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged; the user sees no message.
			DebugLog.e(TAG, "initAddress()", e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_back:
			onBackPressed();
			break;
		case R.id.address_new:
			// Started without a result; the reload after returning comes from onRestart.
			startActivity(new Intent(this, NewAddressActivity.class));
			break;
		}
	}
}

/*
 * Shows a paged, pull-to-refresh list of people recorded by this device and opens a detail screen
 * for the tapped person. onCreate sets the layout and calls initView, which wires the list and
 * starts the first fetch. getMobileDataFromUrl sends page, size and device number to the server,
 * and initMobileDB parses the reply into moblist, the same list the adapter reads. The page field
 * is shared by the refresh callbacks and the fetch: pull-down resets it to 1, pull-up increments
 * it, and a failed fetch rolls it back. Every path ends by posting message 3, which closes the
 * refresh indicator.
 */
package com.bratezo.yilingdoctor.healthy.mobilemedical;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.ToastTools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileUserActivity extends MyBaseActivity implements View.OnClickListener, FinalDb.DbUpdateListener {
	public static final String TAG = "MobileUserActivity";
	@ViewInject(id = R.id.back_title)
	private ImageView btn_back;
	@ViewInject(id=R.id.mobile_user_list)
	private PullToRefreshListView listview;
	@ViewInject(id = R.id.content_title)
	private TextView text_title;
	/**
	 * Message codes read by handler; the code 3 used elsewhere ends a pull-to-refresh.
	 */
	public final int show_Dialog = 0;
	public final int dissmiss_Dialog = 1;
	/**
	 * The adapter holds this same list instance, so clearing or appending here and calling
	 * notifyDataSetChanged is what updates the screen.
	 */
	private List<Mobilemedical> moblist=new ArrayList<Mobilemedical>();
	/**
	 * One-based page number sent to the server. If a pull-up from page 2 fails, it moves to 3 and
	 * then back to 2, so the next pull-up asks for page 3 again.
	 */
	private int page=1;
	private int size=10;//每页10个
	private listAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_user);
		MyApplication.getInstance().addActivity(this);
		initView();
	}
	private void initView() {
		btn_back.setOnClickListener(this);
		text_title.setText("移动医疗");
		// BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		getMobileDataFromUrl();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is offset by one for the header row that the pull-to-refresh list
				// places before the data.
				Mobilemedical mobileUser =(Mobilemedical) adapter.getItem(position - 1);
				Intent intent=new Intent(MobileUserActivity.this, MobileMedicalActivity.class);
				// Only the person's name is passed on, under the key "MobileMedicalActivity", not
				// the whole record.
				intent.putExtra("MobileMedicalActivity", mobileUser.getPersonname());
				startActivity(intent);
			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// With page 1, initMobileDB clears the old rows before appending, so a pull-down
				// replaces the list instead of extending it.
				page=1;
				// The fetch starts off the main thread, which is why getMobileDataFromUrl posts
				// its toast through runOnUiThread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						getMobileDataFromUrl();
					}
				}).start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						getMobileDataFromUrl();
					}
				}).start();
			}
		});
		// The adapter is given moblist itself, not a copy.
		adapter=new listAdapter(this, moblist);
		listview.setAdapter(adapter);
		

	}
	
	protected void getMobileDataFromUrl(){
		// An APN type of -1 is treated as no connection, so no request is sent.
		if (MyApplication.getAPNType(this) == -1) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CustomToast.makeText(MobileUserActivity.this, R.string.net_not_work, 3500L).show();
				}
			});
			// Undoes the pull-up increment so the same page is retried; page never drops below 1.
			if (page > 1) {
				page--;
			}
			handler.sendEmptyMessage(3);
		} else {
			AjaxParams params=new AjaxParams();
			params.put("devicesn",UserModel.getInstance().getDeviceNum());
			params.put("page", String.valueOf(page));
			params.put("size", String.valueOf(size));
			MyFinalHttp.getInstance().get(HttpTools.yidongyiliao_yiling, params, new AjaxCallBack<Object>(){

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// Ignores replies that arrive after the activity is gone.
					if (GlobalTools.isActivityExistence(MobileUserActivity.this)) {
						initMobileDB(t);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (GlobalTools.isActivityExistence(MobileUserActivity.this)) {
						if (page > 1) {
							page--;
						}
						handler.sendEmptyMessage(3);
						ToastTools.toastException(t, getApplicationContext());
					}
				}
				
			});
		}
	}

	/**
	 * Parses the reply and appends its healthList entries to moblist. Status 0 with an empty
	 * healthList adds nothing but still ends the refresh. A non-zero status, or any parse error
	 * such as a missing key, ends the refresh without touching the list, and the parse error is
	 * logged.
	 */
	protected void initMobileDB(Object t) {
		try {
			JSONObject json = new JSONObject(t.toString());
				if (page==1) {
					if (moblist!=null) {
						moblist.clear();
						adapter.notifyDataSetChanged();
					}
				}
				List<Mobilemedical> list=new ArrayList<Mobilemedical>();
				if (json.getInt("status") == 0) {
					json = json.getJSONObject("data");
					if (null == json) {
						ToastTools.showToast(this, "暂无数据");
					} else {
						JSONArray jsonArray=json.getJSONArray("healthList");
						if (jsonArray.length()>0) {
							list=GlobalTools.fastJson(json.getString("healthList"), Mobilemedical.class);
						}
						// Entries are appended at the end, so pages loaded by pull-up stack up in
						// request order.
						moblist.addAll(list);
						adapter.notifyDataSetChanged();
						handler.sendEmptyMessage(3);
					}
				} else {
					handler.sendEmptyMessage(3);
				}
		} catch (Exception e) {
			handler.sendEmptyMessage(3);
			DebugLog.e(TAG, "initMobileDB()", e);
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case show_Dialog:
				dialogOn(null);
				break;
			case dissmiss_Dialog:
				dialogOff();
				break;
			case 3:
				// Ends the refresh one second later, not at once.
				listview.postDelayed(new Runnable() {

					@Override
					public void run() {
						listview.onRefreshComplete();

					}
				}, 1000);
				break;
			}
		};

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	class listAdapter extends BaseAdapter
	{
		private LayoutInflater inflater; 
		private List<Mobilemedical> list; 

		class ViewHolder { 
			private TextView name; 
		}
		
		public listAdapter(Context context,List<Mobilemedical> list){ 
		     this.inflater = LayoutInflater.from(context); 
		     this.list=list; 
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
			ViewHolder mHolder;
			// A recycled row reuses its ViewHolder from the tag, so inflation and findViewById run
			// only for new rows.
			if(v==null){
				mHolder=new ViewHolder();
				v=getLayoutInflater().inflate(R.layout.mobile_item, null);
				mHolder.name=(TextView) v.findViewById(R.id.mobile_name);
				v.setTag(mHolder);
			}else{
				mHolder=(ViewHolder) v.getTag();
			}
			mHolder.name.setTextColor(Color.GRAY);
			mHolder.name.setText(list.get(position).getPersonname());
			return v; 
		} 
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("移动医疗体检用户");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("移动医疗体检用户");
	}

	/**
	 * Required by FinalDb.DbUpdateListener; it does nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

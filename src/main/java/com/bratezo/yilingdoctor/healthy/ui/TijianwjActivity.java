/*
 * Shows the current user's health-check questionnaire entries, newest first. onCreate builds the
 * views and starts a worker thread that requests the data through HttpTools. In the callback, each
 * downloaded entry replaces any stored row with the same id in mFinalDb. All stored rows are then
 * read back, filtered by the logged-in user's id, and posted to the main thread, where they
 * replace `list` and are sorted. mHandler carries dialog and refresh requests from worker threads
 * to the main thread. Tapping a row marks it read, saves that in the background, and opens one of
 * two screens chosen by its check status.
 */
package com.bratezo.yilingdoctor.healthy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.beauty.info.TijianWenjuanInfo;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.main.WebActivity;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 体检问卷
 */
public class TijianwjActivity extends MyBaseActivity{
	
	private static final String TAG  = "TijianwjActivity";
	private TextView titles;
	private ImageView back;
	private ImageView mEmptyView;
	private ListView listView;
	private MyTijianAdapter adapter;
	
	/**
	 * Message codes understood by mHandler; the three values must stay distinct because the switch
	 * dispatches on them.
	 */
	private static final int show_dialog = 0;
	private static final int dismiss_dialog = 1;
	private static final int notify_adapter = 2;
	
	/**
	 * Built without a Looper argument, so it binds to the thread that creates the activity (the
	 * main thread); handleMessage can therefore touch views and the adapter.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case show_dialog:
				dialogOn(null);
				break;
			case dismiss_dialog:
				dialogOff();
				break;
			case notify_adapter:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Same instance given to the adapter. It is changed only on the main thread, and the adapter
	 * is notified after each change.
	 */
	private List<TijianWenjuanInfo> list = new ArrayList<TijianWenjuanInfo>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tijianwj);
		initView();
		// The request is started from a worker thread, and its result comes back through the
		// listener in getDataFromUrl.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getDataFromUrl();
			}
		}).start();
		
	}

	private void initView() {
		titles = (TextView) findViewById(R.id.content_title);
		back = (ImageView) findViewById(R.id.back_title);
		titles.setText("体检问卷");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView = (ListView) findViewById(R.id.tijian_wenjian_listview);
		mEmptyView = (ImageView) findViewById(R.id.emptyView_tijianwenjuan);
		
		adapter = new MyTijianAdapter(getApplicationContext(),list);
		listView.setAdapter(adapter);
		// While the adapter count is zero, the list shows mEmptyView instead, both before the
		// first load finishes and when the user has no entries.
		listView.setEmptyView(mEmptyView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				String url = list.get(position).getUrl();
				// A non-null status other than "0" (for example "1") opens WebActivity with the
				// URL and a fixed title; a null status or "0" opens QiandaoActivity with the URL
				// instead.
				if(list.get(position).getCheckStatus()!=null&&!"0".equals(list.get(position).getCheckStatus())){
					intent.setClass(TijianwjActivity.this, WebActivity.class);
					intent.putExtra("WebActivity", url);
					intent.putExtra("WebActivity1", "健康体检问卷");
				}else{
					intent.setClass(TijianwjActivity.this, QiandaoActivity.class);
					intent.putExtra("QiandaoActivity", url);
				}
				// The read mark is set on the item before the next screen starts.
				notifyData(position);
				startActivity(intent);
			}
		});
	}

	/**
	 * 更新数据库中的已读状态，更新adapter
	 */
	protected void notifyData(final int position) {
		// Called from the click listener, so the in-memory change happens on the main thread; the
		// adapter refresh is queued behind it.
		list.get(position).setReadStatus("1");
		mHandler.sendEmptyMessage(notify_adapter);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Delete followed by save rewrites the stored row with this id, so the new read
				// status is persisted. Each step catches its own failure and only logs it, so a
				// failed delete still lets the save run.
				TijianWenjuanInfo info = list.get(position);
				try {
					mFinalDb.deleteById(TijianWenjuanInfo.class, info.getId());
				} catch (Exception e) {
					DebugLog.e(TAG, "notifyData()", e);
				}
				try {
					mFinalDb.save(info);
				} catch (Exception e) {
					DebugLog.e(TAG, "notifyData()", e);
				}
			}
		}).start();
		
	}

	private void getDataFromUrl() {
		// The dialog is dismissed only inside the callback, and only if the activity still exists
		// there.
		mHandler.sendEmptyMessage(show_dialog);
		
		HttpTools.UserIdUpdateTime(HttpTools.tijianwenjuan_healthy_yiling, 2, "updateTime_tijianwenjuan", new HttpTools.onGetResultListener() {
			
			@Override
			public void getResult(Object object) {
				if(GlobalTools.isActivityExistence(TijianwjActivity.this)){
					mHandler.sendEmptyMessage(dismiss_dialog);
					// A null result dismisses the dialog but leaves the list as it was.
					if(object!=null){
						initDataToDB(object.toString());
					}
				}
			}
		});
	}

	/**
	 * 更新数据库
	 */
	protected void initDataToDB(final String resulte) {
		new Thread(new Runnable() {
			
			public void run() {
				try {
					// Expects a JSON object holding an array under "list". A parse or database
					// error is caught below and logged, and initDataToList is then never reached,
					// so the list is not refreshed.
					JSONObject jObject = new JSONObject(resulte);
					JSONArray jArray = jObject.getJSONArray("list");
					List<TijianWenjuanInfo> information = new ArrayList<TijianWenjuanInfo>();
					information = GlobalTools.fastJson(jArray.toString(), TijianWenjuanInfo.class);
					List<TijianWenjuanInfo> tijianInformation = mFinalDb.findAll(TijianWenjuanInfo.class);
					
					// Any stored row with the same id is deleted before each save, so the table
					// keeps one row per id. initDataToList runs once, after the last item: with 3
					// items it runs when i == 2. A null or empty download still reloads the list
					// from the database.
					if(information!=null&&information.size()>0){
						for(int i=0;i<information.size();i++){
							for(int j=0;j<tijianInformation.size();j++){
								if(information.get(i).getId().equals(tijianInformation.get(j).getId())){
									mFinalDb.deleteById(TijianWenjuanInfo.class, information.get(i).getId());
								}
							}
							try {
								mFinalDb.save(information.get(i));
							} catch (Exception e) {
								DebugLog.e(TAG, "initDataToDB()", e);
							}
							if(i==information.size()-1){
								initDataToList();
							}
						}
					}else{
						initDataToList();
					}
				} catch (Exception e) {
					DebugLog.e(TAG, "initDataToDB()",e);
				}
			}
		}).start();
		
	}
	/**
	 * 获取列表（只是当前用户，并排序）
	 */
	private void initDataToList() {
		// Reads every stored entry, including other users' entries, and keeps only those whose
		// memberId equals the logged-in user's id; entries with a null memberId are dropped.
		List<TijianWenjuanInfo> information = mFinalDb.findAll(TijianWenjuanInfo.class);
		final List<TijianWenjuanInfo> userList = new ArrayList<TijianWenjuanInfo>();
		if(information!=null&&information.size()>0){
			for(int i=0;i<information.size();i++){
				
				if(UserModel.getInstance().getUserId().equals(information.get(i).getMemberId())){
					userList.add(information.get(i));
				}
			}
		}
		// The shown list is replaced and sorted on the main thread.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Clear plus addAll keeps the same List instance that the adapter holds, so
				// notifyDataSetChanged in sortListData sees the new rows.
				list.clear();
				list.addAll(userList);
				sortListData();
			}
		});
	}
	/**
	 * 按创建时间倒序排序
	 */
	private void sortListData(){
		Collections.sort(list, new Comparator<TijianWenjuanInfo>() {

			public int compare(TijianWenjuanInfo lhs, TijianWenjuanInfo rhs) {
				// Negating compareTo reverses the natural order of createTime. With the values
				// "19" and "20", "20" sorts first. The comparison is lexicographic on whatever
				// type getCreateTime returns.
				return -lhs.getCreateTime().compareTo(rhs.getCreateTime());
			}
		});
		adapter.notifyDataSetChanged();
	}

	
}

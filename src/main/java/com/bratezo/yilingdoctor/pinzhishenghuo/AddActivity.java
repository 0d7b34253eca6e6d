/*
 * Lists public accounts held in the local FinalDb table and refreshes that table from the server.
 * On create, the screen first shows whatever rows are already stored, then, if a network is
 * available, asks the server for the full list. Each returned record replaces any stored row with
 * the same id, and the ListView is reloaded from the database afterwards. Tapping a row opens
 * DetailAddActivity with that row's id. The activity's list and the adapter's list are the same
 * object, so reloading the field changes what the adapter shows. Page start and end are reported
 * to MobclickAgent in onResume and onPause.
 */
package com.bratezo.yilingdoctor.pinzhishenghuo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/**添加页面
 * @class_name: AddActivity
 */
public class AddActivity extends MyBaseActivity {
	public static final String TAG = "AddActivity";
	/**返回*/
	@ViewInject(id = R.id.back_title) private ImageView btn_back;
	/**标题*/
	@ViewInject(id = R.id.content_title) private TextView text_title;
	/**ListView*/
	@ViewInject(id = R.id.lv_add) private ListView listView;
	/**
	 * Shared with MyAdapter, which keeps this same instance, so clearing and refilling it here is
	 * what changes the rows on screen.
	 */
	private List<PublicAllInfo> list = new ArrayList<PublicAllInfo>();
	private MyAdapter adapter;
	private SharedPreferences sp_updateTime;
	/**是否更新列表页标志*/
	public boolean isUpdate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);
		MyApplication.getInstance().addActivity(this);
		/** 初始化布局 */
		initView();
		// Must run after initView, because initListView calls notifyDataSetChanged on the adapter
		// that initView creates.
		initListView();
		/** 获取网络数据  初始化数据库 */
		getDataFromUrl();
	}
	/** 从数据库中获取数据，填充ListView */
	private void initListView() {
		list.clear();
		// Fills the list from every stored PublicAllInfo row, so rows saved on earlier visits show
		// before the server replies or when offline.
		list.addAll(mFinalDb.findAll(PublicAllInfo.class));
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed() finishes the screen.
		setResult(RESULT_OK,getIntent());
		super.onBackPressed();
		/**显示标志，更新数据*/
		isUpdate = true;
		Intent intent = new Intent(this,PinzhishenghuoActivity.class);
		Log.i("aaaa","你是我的小苹果");
		finish();
	}
	
	private void initView() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		text_title.setText("添加账号");
		getSharedPreferences("SP_userInfo", MODE_PRIVATE);
		adapter = new MyAdapter(list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/** Item点击事件 */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The item's id goes out under the extra key "DetailAddActivity", which is the TAG
				// that DetailAddActivity reads back.
				PublicAllInfo info = (PublicAllInfo) adapter.getItem(position);
				String publicid = info.getId();
				Intent intent = new Intent(AddActivity.this, DetailAddActivity.class);
				intent.putExtra("DetailAddActivity", publicid);
				startActivity(intent);
			}
		});
	}
	/** 联系医陵网络获取添加列表 */
	private void getDataFromUrl() {
		// With no network (getAPNType returns -1) no dialog is shown and the list keeps only the
		// rows from the database.
		if (MyApplication.getAPNType(this) != -1) {
			dialogOn(null);
			HttpTools.UserIdUpdateTime(HttpTools.all_publicer_yiling, 1, "updateTime_allPublic", new HttpTools.onGetResultListener() {
				
				@Override
				public void getResult(Object object) {
					// Replies that arrive after the activity has gone are dropped, so the dialog
					// and list of a dead screen are never touched.
					if(!GlobalTools.isActivityExistence(AddActivity.this)){return;}
					if (object != null) {
						// initDB closes the dialog on both its success and error paths, so this
						// branch needs no dialogOff of its own.
						initDB(object.toString());
					} else {
						dialogOff();
					}
				}
			});
		}

	}
	/** 初始化数据库 */
	private void initDB(String object) {
		try {
			JSONObject json = new JSONObject(object);
			JSONArray array = json.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				// getString throws if a key is missing; the catch then stops the loop, and the
				// records saved before that point stay in the database.
				JSONObject jsonObject = array.getJSONObject(i);
				String id = jsonObject.getString("id");
				String createName = jsonObject.getString("createName");
				String createDate = jsonObject.getString("createDate");
				String updateName = jsonObject.getString("updateName");
				String updateDate = jsonObject.getString("updateDate");
				String pubacc_name = jsonObject.getString("pubaccName");
				String pubacc_content = jsonObject.getString("pubaccContent");
				String pubacc_status = jsonObject.getString("pubaccStatus");
				String pubacc_picture = jsonObject.getString("pubaccPicture");
				PublicAllInfo info = new PublicAllInfo();
				info.setId(id);
				info.setCreateName(createName);
				info.setCreateDate(createDate);
				info.setPubaccContent(pubacc_content);
				info.setPubaccName(pubacc_name);
				info.setPubaccPicture(pubacc_picture);
				info.setPubaccStatus(pubacc_status);
				info.setUpdateDate(updateDate);
				info.setUpdateName(updateName);
				// The table is read again for every record, so a duplicate id later in the same
				// reply also replaces the copy saved earlier in this loop.
				List<PublicAllInfo> infos = mFinalDb.findAll(PublicAllInfo.class);
				for (int j = 0; j < infos.size(); j++) {
					if (infos.get(j).getId().equals(id)) {
						mFinalDb.deleteById(PublicAllInfo.class, id);
					}
				}
				mFinalDb.save(info);
			}
			dialogOff();
		} catch (Exception e) {
			DebugLog.e(TAG, "initDB()", e);
			dialogOff();
		}
		// Runs after both success and failure, so the list always matches whatever the database
		// holds afterwards.
		initListView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("品质生活关注"); //统计页面
	  }

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("品质生活关注");
	  }
	/** 适配器 */
	class MyAdapter extends BaseAdapter {
		
		private List<PublicAllInfo> list;

		public MyAdapter(List<PublicAllInfo> list) {
			this.list = list;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_tongxunlu, null);
				mHolder.image = (ImageView) convertView.findViewById(R.id.icon_item);
				mHolder.text = (TextView) convertView.findViewById(R.id.name_item);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(list.get(position).getPubaccPicture(), mHolder.image);
			mHolder.text.setText(list.get(position).getPubaccName());
			return convertView;
		}

		class ViewHolder {
			private ImageView image;
			private TextView text;
		}
	}

}

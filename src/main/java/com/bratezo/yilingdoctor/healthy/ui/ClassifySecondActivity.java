/*
 * Lists the distinct health types of the current user's stored records that fall under the
 * category passed in the intent, showing each type's name. onCreate reads the category in
 * initView, then initListView filters the database synchronously on the main thread and drops
 * duplicate types. Tapping a row opens ClassifyThirdActivity with that row's full health type
 * string. Analytics page timing starts in onResume and ends in onPause.
 */
package com.bratezo.yilingdoctor.healthy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.healthy.info.HealthyFileInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ClassifySecondActivity extends MyBaseActivity {
	public static final String TAG = "ClassifySecondActivity";
	public static final String TYPE = "TYPE";
	@ViewInject(id = R.id.back_title)
	private ImageView btn_back;
	@ViewInject(id = R.id.content_title)
	private TextView text_title;
	@ViewInject(id = R.id.list_detailclassify)
	private ListView listView;
	private MyAdapter adapter;

	private List<HealthyFileInfo> list = new ArrayList<HealthyFileInfo>();
	private String healthyType;
	private String userId;
	@ViewInject(id = R.id.emptyView)
	private ImageView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secondclassify);
		MyApplication.getInstance().addActivity(this);// 注册
		userId = UserModel.getInstance().getUserId();
		initView();
		// initView must run first because it sets healthyType and creates the adapter that
		// initListView notifies.
		initListView();
	}

	private void initView() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The category arrives under the extra keyed by TAG, as ClassifyFragment sends it; it
		// becomes both the title and the filter used in initListView.
		healthyType = this.getIntent().getStringExtra(TAG);
		text_title.setText(healthyType);
		adapter = new MyAdapter(list);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				HealthyFileInfo info = (HealthyFileInfo) adapter.getItem(position);
				Intent intent = new Intent(getApplicationContext(),
						ClassifyThirdActivity.class);
				// The full health type string is passed so the next screen can select the records
				// that contain it.
				intent.putExtra(ClassifyThirdActivity.TAG,
						info.getHealthType());
				startActivity(intent);
			}

		});

	}

	private void initListView() {
		list.clear();
		List<HealthyFileInfo> infos = mFinalDb.findAll(HealthyFileInfo.class);
		for (int i = 0; i < infos.size(); i++) {
			HealthyFileInfo info = infos.get(i);
			// Health types are stored as comma-separated text; for a value "X,Y" the category
			// compared here is "Y" and the shown name is "X".
			String type = info.getHealthType().split(",")[1];
			if (healthyType.equals(type)
					&& userId.equals(infos.get(i).getUserId())) {
				list.add(info);
			}
		}

		// Keeps the first record of each full health type string and removes later duplicates,
		// walking j down from the end so removals do not shift indices still to be checked.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(i).getHealthType()
						.equals(list.get(j).getHealthType())) {
					list.remove(j);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause, so the analytics page time covers
		// only the span while the screen is in the foreground.
		MobclickAgent.onPageStart("档案分类二级");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("档案分类二级");
	}

	class MyAdapter extends BaseAdapter {
		private List<HealthyFileInfo> list;

		public MyAdapter(List<HealthyFileInfo> list) {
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
				convertView = getLayoutInflater().inflate(R.layout.item_lv, null);
				mHolder.type = (TextView) convertView
						.findViewById(R.id.name_item);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Shows only the part before the first comma, the type's name.
			mHolder.type.setText(list.get(position).getHealthType()
					.split(",")[0]);
			return convertView;
		}

		class ViewHolder {
			TextView type;
		}
	}

}

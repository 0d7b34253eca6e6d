/*
 * Shows a list of dated readings under a title. onCreate takes the title and a type flag from two
 * intent extras, then binds an adapter over the static ETlist of MobileMedicalActivity. The rows
 * therefore show whatever that list holds. Each row shows the date and either getValue or
 * getValues, depending on the flag. onResume and onPause report the page to Umeng analytics as a
 * start/end pair.
 */
package com.bratezo.yilingdoctor.healthy.mobilemedical;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;

import java.util.List;

public class ExaminationActivity extends MyBaseActivity {
	public static final String TAG = "ExaminationActivity";
	private ImageView back;
	private TextView title;
	private listAdapter adapter;
	private ListView listview;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examinationlistview);
		listview = (ListView) findViewById(R.id.TJ_list);
		title = (TextView) findViewById(R.id.content_title);
		back = (ImageView) findViewById(R.id.back_title);
		title.setText(getIntent().getStringExtra("ExaminationActivity"));
		// "1" selects getValue in each row; any other value, including a missing extra, selects
		// getValues.
		type = getIntent().getStringExtra("ExaminationActivity1");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The adapter keeps the same list reference, so later changes to ETlist appear only after
		// notifyDataSetChanged.
		adapter = new listAdapter(this,
				MobileMedicalActivity.ETlist);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Must stay paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("移动医疗数值"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("移动医疗数值");
	}

	class listAdapter extends BaseAdapter {
		private LayoutInflater inflater;
        private List<ETInfo> list;
		public listAdapter(Context context,List<ETInfo> list) {
			inflater = LayoutInflater.from(context);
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
			// Rows are recycled: a new view is inflated and its ViewHolder stored as the tag only
			// when no old view is passed in.
			if (v == null) {
				mHolder = new ViewHolder();
				v = getLayoutInflater().inflate(R.layout.mobilemedical_item,
						null);
				mHolder.relation = (TextView) v
						.findViewById(R.id.mobile_relationship);
				mHolder.name = (TextView) v.findViewById(R.id.mobile_name);
				v.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) v.getTag();
			}
			if ("1".equals(type)) {
				mHolder.relation.setText("数值:" + list.get(position).getValue());
			} else {
				mHolder.relation
						.setText("数值:" + list.get(position).getValues());
			}
			mHolder.name.setText(list.get(position).getDate());
			return v;
		}

		class ViewHolder {
			private TextView relation;
			private TextView name;
		}

	}
}

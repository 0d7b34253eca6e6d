/*
 * Lists the current user's stored records whose health type contains the string passed in the
 * intent, newest update first, with each row showing the update day. An optional second extra
 * narrows the records to one check status. initView reads both extras and creates the adapter,
 * then initListView filters, sorts by timestamp and rebuilds the shared list. Tapping a row opens
 * the PDF download screen or the full image viewer, depending on the attachment URL.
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
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.healthy.info.HealthyFileInfo;
import com.bratezo.yilingdoctor.main.FullImageActivity;
import com.bratezo.yilingdoctor.main.PDFDownLoadActivity;
import com.bratezo.yilingdoctor.tools.TimeTools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ClassifyThirdActivity extends MyBaseActivity {
	public static final String TAG = "ClassifyThirdActivity";
	@ViewInject(id = R.id.back_title)
	private ImageView btn_back;
	@ViewInject(id = R.id.content_title)
	private TextView text_title;
	@ViewInject(id = R.id.list_thirdclassify)
	private ListView listView;
	@ViewInject(id = R.id.emptyView)
	private ImageView emptyView;
	private MyAdapter adapter;
	private List<HealthyFileInfo> list = new ArrayList<HealthyFileInfo>();
	private String userId;
	private String type;
	/**
	 * Check status filter taken from the extra TAG + "1"; it stays null when that extra is absent,
	 * which means no status filter is applied.
	 */
	private String checkStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thirdclassify);
		userId = UserModel.getInstance().getUserId();
		initView();
		// Order matters: initView sets type, checkStatus and the adapter, all of which
		// initListView relies on.
		initListView();
	}

	private void initListView() {
		List<HealthyFileInfo> infos = mFinalDb.findAll(HealthyFileInfo.class);
		List<HealthyFileInfo> info1 = new ArrayList<HealthyFileInfo>();
		int i;
		for (i = 0; i < infos.size(); i++) {
			// Uses substring containment rather than equality against the health type string sent
			// by ClassifySecondActivity.
			if (infos.get(i).getHealthType().contains(type)&&userId.equals(infos.get(i).getUserId())) {
				if (checkStatus==null) {
					info1.add(infos.get(i));
				}else {
					if (checkStatus.equals(infos.get(i).getCheckStatus())) {
						info1.add(infos.get(i));
					}
				}
			}
		}
		long[] dates = new long[info1.size()];
		for (i = 0; i < dates.length; i++) {
			// The full update date and time are parsed to a timestamp, so records on the same day
			// are still ordered by time.
			dates[i]=TimeTools.changeYMDHSToTamp(info1.get(i).getUpdateDate());
		}
		
		// Exchange sort into descending order, newest first.
		for (i = 0; i < dates.length - 1; i++) {
			for (int j = i+1; j < dates.length; j++) {
				if (dates[i]<dates[j]) {
					long temp=dates[i];
					dates[i]=dates[j];
					dates[j]=temp;
				}
			}
		}
		list.clear();
		// Each sorted timestamp is formatted back to the "yyyy-MM-dd HH:mm:ss" form and matched
		// against the records' update dates. When two records share the same second, the first
		// pass adds both, and the contains check keeps the second pass from adding them again.
		for (i = 0; i < dates.length; i++) {
			String date=TimeTools.changeTampToDate("yyyy-MM-dd HH:mm:ss", dates[i]+"");
			for (int j = 0; j < info1.size(); j++) {
				if (date.equals(info1.get(j).getUpdateDate()) && !list.contains(info1.get(j))) {
					list.add(info1.get(j));
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

	private void initView() {
		type = this.getIntent().getStringExtra(TAG);
		try {
			// A failure reading this extra is logged and leaves checkStatus null.
			checkStatus = this.getIntent().getStringExtra(TAG + "1");
		} catch (Exception e) {
			DebugLog.e(TAG, "initView()", e);
		}
		// Title is the part of the health type before the first comma.
		text_title.setText(type.split(",")[0]);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listView.setEmptyView(emptyView);
		adapter = new MyAdapter(list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HealthyFileInfo info = (HealthyFileInfo) adapter.getItem(position);
				Intent intent=new Intent();
				String url=info.getAttachmentUrl();
				String checkContent=info.getCheckContent();
				// A URL ending in ".pdf" opens the PDF download screen and anything else opens the
				// full image viewer, each with its own extra keys.
				if (url.endsWith(".pdf")) {
					intent.setClass(ClassifyThirdActivity.this, PDFDownLoadActivity.class);
					intent.putExtra("CONTENT_PDF", checkContent);
					intent.putExtra("URL_PDF", url);
				}else{
					intent.setClass(ClassifyThirdActivity.this, FullImageActivity.class);
					intent.putExtra("CONTENTString", checkContent);
					intent.putExtra("URLString", url);
				}
				startActivity(intent);
			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("档案分类三级");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("档案分类三级");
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
				mHolder.name = (TextView) convertView
						.findViewById(R.id.name_item);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Rows show only the date part of the update date, before the first space.
			mHolder.name.setText(list.get(position).getUpdateDate()
					.split(" ")[0]);
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}
	}

}

/*
 * Shows a paged list of messages for one public account. The account id and the screen title come
 * from the intent extras TAG and TAG+"1". Pulling down reloads page 1 and pulling up asks for the
 * next page, 9 items at a time. Network callbacks send messages to mHandler, which shows and hides
 * the progress dialog, ends the pull animation and refreshes the adapter. mPage is shared by the
 * refresh listeners, the request and the reply handlers. It is moved back after a failed request,
 * so the next pull-up asks for the same page again. Tapping a row opens WebActivity with that
 * item's url.
 */
package com.bratezo.yilingdoctor.pinzhishenghuo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.main.WebActivity;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class DetailPinzhiActivity extends MyBaseActivity {
	
	public static final String TAG = "DetailPinzhiActivity";

	/**
	 * The message codes handled in mHandler are show_dialog (0), dismiss_dialog (1) and
	 * notify_adapter (2).
	 */
	private static final int MSG = 5;
	private static final int notify_adapter = 2;
	private static final int show_dialog = 0;
	/** Handler 通知Activity关闭进度条 */
	private static final int dismiss_dialog = 1;
	
	@ViewInject(id = R.id.back_title) private ImageView back_title;
	
	@ViewInject(id = R.id.listView_detailpinzhi) private PullToRefreshListView mListView;

	@ViewInject(id = R.id.emptyViews) private ImageView emptyView;
	
	@ViewInject(id = R.id.content_title) private TextView content_title;
	
	private List<PinzhiInfo> mList = new ArrayList<PinzhiInfo>();
	private MyAdapter mAdapter;
	private String publicIds;
	/** 页码，从1开始 */
	private int mPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinzhi_detail);
		MyApplication.getInstance().addActivity(this);
		/** 初始化布局 */
		initView();
		/** 获取网络数据 */
		getDataFromUrl();
	}
	/** 初始化布局 */
	private void initView() {
		publicIds = getIntent().getStringExtra(TAG);
		content_title.setText(getIntent().getStringExtra(TAG+"1"));
		back_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// BOTH turns on pull-down to reload and pull-up to load more on the same list.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPage = 1;
				getDataFromUrl();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPage++;
				getDataFromUrl();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions reported by the PullToRefreshListView count its refresh header, so the
				// first item of mList arrives as position 1. That is why one is subtracted here.
				PinzhiInfo info = (PinzhiInfo) mAdapter.getItem(position - 1);
				Intent intent = new Intent(DetailPinzhiActivity.this, WebActivity.class);
				String url = info.getUrl();
				intent.putExtra("WebActivity", url);
				intent.putExtra("WebActivity1", "品质生活");
				startActivity(intent);
			}
		});
		mAdapter = new MyAdapter(mList);
		mListView.setAdapter(mAdapter);
		// Shows emptyView while mList has no items, including before the first reply and when
		// offline.
		mListView.setEmptyView(emptyView);
	}
	
	/** 获取网络数据 */
	public void getDataFromUrl() {
		// Offline (getAPNType returns -1), nothing is sent, no dialog opens and mPage keeps any
		// value the pull-up listener gave it.
		if (MyApplication.getAPNType(this) != -1) {
			mHandler.sendEmptyMessage(show_dialog);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Only the params and the asynchronous call are built on this thread; the
					// replies come back through the callbacks below.
					AjaxParams mParams = new AjaxParams();
					mParams.put("publicId", publicIds);
					mParams.put("pageId", mPage+"");
					mParams.put("pageSize", 9+"");
					MyFinalHttp.getInstance().post(HttpTools.message_publicer_yiling, mParams, new AjaxCallBack<Object>() {
						
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							if(GlobalTools.isActivityExistence(DetailPinzhiActivity.this)){
								mHandler.sendEmptyMessage(dismiss_dialog);
								initData(t);
							}
							
						}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							if(GlobalTools.isActivityExistence(DetailPinzhiActivity.this)){
								super.onFailure(t, errorNo, strMsg);
								// Moving back one page means a failed page 3 leaves mPage at 2, so
								// the next pull-up asks for page 3 again. mPage never drops below
								// 1.
								if(mPage > 1){
									mPage--;
								}
								// dismiss_dialog also ends the pull-to-refresh animation, so the
								// list is released from its refreshing state after a failure too.
								mHandler.sendEmptyMessage(dismiss_dialog);
							}
							
						}
					});
					
				}
			}).start();
		}
	}
	
	/**
	 * Page 1 clears mList before adding, so a pull-down replaces the content. Later pages append
	 * to it. The "list" array is turned into PinzhiInfo objects by GlobalTools.fastJson. The
	 * adapter is refreshed through mHandler instead of directly. A status other than 0 moves the
	 * page back and shows the server's message. A parse exception is only logged, and the list and
	 * page number are left as they are.
	 */
	protected void initData(Object object) {
		try {
			JSONObject json = new JSONObject(object.toString());
			int status = json.getInt("status");
			if(status ==0){
				JSONObject json_data = json.getJSONObject("data");
				if(mPage == 1){
					mList.clear();
				}
				String listJson = json_data.getJSONArray("list").toString();
				List<PinzhiInfo> mPinzhiInfos = GlobalTools.fastJson( listJson , PinzhiInfo.class);
				mList.addAll(mPinzhiInfos);
				mHandler.sendEmptyMessage(notify_adapter);
			}else{
				if(mPage > 1){
					mPage--;
				}
				showToast(json.getString("message"));
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "initData()", e);
		}
		
	}
	/** 在主线程中处理进度条和列表刷新 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case show_dialog:
				dialogOn(null);
				break;
			case dismiss_dialog:
				dialogOff();
				mListView.onRefreshComplete();
				break;
			case notify_adapter:
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	class MyAdapter extends BaseAdapter{
		

		private List<PinzhiInfo> list;

		public MyAdapter(List<PinzhiInfo> list) {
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

		/**
		 * Rows are recycled through the ViewHolder in the view's tag. The title is the pubacc
		 * title in 「」 followed by the subtitle: for a title "A" and subtitle "B" it reads 「A」B.
		 * The creation date goes into both date views.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if(convertView == null){
				mHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_detailpinzhi, null);
				mHolder.image = (ImageView) convertView.findViewById(R.id.image_item);
				mHolder.date = (TextView) convertView.findViewById(R.id.date_item);
				mHolder.title = (TextView) convertView.findViewById(R.id.text1_item);
				mHolder.date1 = (TextView) convertView.findViewById(R.id.date1_item);
				mHolder.zhaiyao = (TextView) convertView.findViewById(R.id.zhaiyao);
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(list.get(position).getPubaccImage(), mHolder.image);
			mHolder.title.setText("「"+list.get(position).getPubaccTitle()+"」"+list.get(position).getSubTitle());
			mHolder.date.setText(list.get(position).getCreateDate());
			mHolder.date1.setText(list.get(position).getCreateDate());
			// A null or empty summary hides its view. Otherwise the view is set back to VISIBLE,
			// because a recycled row may have been hidden for an earlier item.
			if(list.get(position).getSummary() == null || list.get(position).getSummary().equals("")){
				mHolder.zhaiyao.setVisibility(View.GONE);
			}else{
				mHolder.zhaiyao.setVisibility(View.VISIBLE);
				mHolder.zhaiyao.setText(list.get(position).getSummary());
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView content;
			ImageView image;
			TextView date;
			TextView zhaiyao;
			TextView title;
			TextView date1;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("品质生活详情"); //统计页面
	  }

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("品质生活详情");
	  }
}

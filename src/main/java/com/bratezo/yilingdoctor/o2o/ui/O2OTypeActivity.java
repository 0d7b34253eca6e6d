/*
 * Shows one category's goods, fetched page by page from the server, in a pull-to-refresh list or
 * grid that share one backing list. onCreate injects the views, reads the category code from the
 * intent, sets the toggle icon and requests page 1. Pulling down resets page to 1 and pulling up
 * advances it, and both then call getDateGoods. initDBType parses the reply, clears the shared
 * list on page 1 and appends the goods not marked deleted. Message 3 on mHandler then refreshes
 * both adapters and ends the refresh indicators. The toggle button switches which view is visible,
 * and tapping an item opens the detail screen with that item's goods code.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.o2o.adapter.MyGoodsGridAdapter;
import com.bratezo.yilingdoctor.o2o.adapter.Shop_details_adapter;
import com.bratezo.yilingdoctor.o2o.info.TypeGoodsInfo;
import com.bratezo.yilingdoctor.o2o.info.Type_Mian;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.ToastTools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * o2o专区所有商品
 * 
 */
public class O2OTypeActivity extends MyBaseActivity implements View.OnClickListener {

	/** 当前TAG（标签） */
	public static final String TAG = "O2OTypeActivity";

	@ViewInject(R.id.lv_shopp_detail)
	private PullToRefreshListView mListview;
	@ViewInject(R.id.gv_shopp_detail)
	private PullToRefreshGridView mGridView;

	@ViewInject(R.id.content_title)
	private TextView text_title;

	@ViewInject(R.id.emptyView)
	private ImageView emptyView;

	/**
	 * Both adapters are built on this same list, so clearing or appending to it changes the list
	 * view and the grid view together.
	 */
	private List<TypeGoodsInfo> goodsList = new ArrayList<TypeGoodsInfo>();
	private Type_Mian type = new Type_Mian();

	private Shop_details_adapter adapter;

	private String code;
	/**
	 * Stays 1 until the first reply closes the loading dialog opened in onCreate, then becomes 2
	 * so later refreshes never call dialogOff again.
	 */
	private int isFirst = 1;

	/**
	 * Page numbers start at 1, and rows is the page size sent with every request.
	 */
	private int page = 1;
	private int rows = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2ogoodsdetails);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);

		// The dialog is closed by initDBType or onFailure, and only while isFirst is still 1.
		dialogOn(null);
		initView();
		qiehuanImg();
		getDateGoods();
		initListener();
	}

	/**
	 * The icon follows mFlag_qiehuan: true shows img_grid_goods and false shows img_list_goods, so
	 * it must be called again after every toggle.
	 */
	private void qiehuanImg() {
		if (mFlag_qiehuan) {
			mBtn_qiehuan.setImageBitmap(MyApplication.getInstance()
					.readBitmap(R.drawable.img_grid_goods));
		} else {
			mBtn_qiehuan.setImageBitmap(MyApplication.getInstance().readBitmap(
					R.drawable.img_list_goods));
		}
	}

	private void initListener() {

		mListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(time());
						page = 1;
						getDateGoods();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the fetch, and getDateGoods steps it back on
						// failure or no network, so the next pull-up asks for the same page again.
						page++;
						getDateGoods();
					}
				});

		mListview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(O2OTypeActivity.this,
						O2OShop_DetailsActivity.class);
				// Positions in the list view run one ahead of the adapter here, so the item is
				// read at position - 1, while the grid handler below uses position directly.
				intent.putExtra("code", ((TypeGoodsInfo) adapter.getItem(position - 1))
						.getGoodsCode());
				startActivity(intent);
			}

		});

		mGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// 下拉刷新
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								time());
						page = 1;
						getDateGoods();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// 上拉加载
						page++;
						getDateGoods();
					}
				});

		mGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(O2OTypeActivity.this,
						O2OShop_DetailsActivity.class);
				intent.putExtra("code", ((TypeGoodsInfo) adapter.getItem(position))
						.getGoodsCode());
				startActivity(intent);
			}
		});

	}

	@ViewInject(R.id.setting_title)
	private ImageView mBtn_qiehuan;

	@ViewInject(R.id.back_title)
	private ImageView mBtn_back;

	private MyGoodsGridAdapter mGridAdapter;

	private boolean mFlag_qiehuan = true;

	private void initView() {

		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView.setMode(PullToRefreshBase.Mode.BOTH);

		text_title.setText("商品列表");
		// The category code arrives under the key "O2OTypeActivity", which O2OType_Welcome sets,
		// and is sent as categoryCode with every request.
		code = getIntent().getStringExtra("O2OTypeActivity");
		mBtn_back.setOnClickListener(this);

		mBtn_qiehuan.setVisibility(View.VISIBLE);
		mBtn_qiehuan.setOnClickListener(this);

		mListview.setEmptyView(emptyView);
		adapter = new Shop_details_adapter(this, goodsList);
		mListview.setAdapter(adapter);

		mGridView.setEmptyView(emptyView);
		mGridAdapter = new MyGoodsGridAdapter(goodsList, this);
		mGridView.setAdapter(mGridAdapter);

	}

	/**
	 * Builds the "last updated" label from the current time, with the date and time abbreviated in
	 * the device's locale format.
	 */
	private String time() {
		int FLAG = DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_ABBREV_ALL
				| DateUtils.FORMAT_SHOW_DATE;
		return DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), FLAG);
	}

	/**
	 * 获取商品
	 */
	public void getDateGoods() {

		// With no network only a toast is shown. No request is sent, a page advanced by pull-up is
		// stepped back and the refresh indicator is finished.
		if (MyApplication.getAPNType(this) == -1) {
			CustomToast.makeText(this, R.string.net_not_work, 3500L).show();
			// The page > 1 guard keeps the page from dropping below 1 when a page-1 refresh fails.
			if (page > 1) {
				page--;
			}
			mHandler.sendEmptyMessage(3);
		} else {

			AjaxParams params = new AjaxParams();
			params.put("page", String.valueOf(page));
			params.put("rows", String.valueOf(rows));
			// If the intent had no extra, code is null here.
			params.put("categoryCode", code);

			MyFinalHttp.getInstance().get(HttpTools.goods_queryAll_O2O, params,
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);

							// The reply can arrive after the activity has gone, and this check
							// keeps the callback from touching its views.
							if (GlobalTools.isActivityExistence(O2OTypeActivity.this)) {
								initDBType(t);
								mHandler.sendEmptyMessage(3);
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {

							if (GlobalTools.isActivityExistence(O2OTypeActivity.this)) {
								if (isFirst == 1) {
									dialogOff();
								}
								if (page > 1) {
									page--;
								}
								mHandler.sendEmptyMessage(3);
								ToastTools.toastException(t,getApplicationContext());
								super.onFailure(t, errorNo, strMsg);
							}
						}

					});
		}
	}

	// 商品列表
	private void initDBType(Object t) {

		if (isFirst == 1) {
			dialogOff();
			isFirst++;
		}
		// Parses the response text into Type_Mian, which carries status, message and the goods
		// list.
		type = GlobalTools.fastJsonObj(t.toString(), Type_Mian.class);

		// The list is cleared before the status is checked, so an error reply to a page-1 request
		// leaves the list empty and shows the empty view.
		if (1 == page && goodsList != null) {
			goodsList.clear();
		}
		if (type.getStatus() != 0) {

			showToast(type.getMeassage());

		} else {

			List<TypeGoodsInfo> addlist = new ArrayList<TypeGoodsInfo>();

			// 跳过已删除（isDelete 为 "1"）的商品
			for (int i = 0; i < type.getData().getGoodsList()
					.size(); i++) {
				String isdel = type.getData().getGoodsList()
						.get(i).getIsDelete();
				// Only an isDelete of exactly "1" is skipped. For example, items with "0", null
				// and "1" keep the first two.
				if (isdel != null) {
					if (!"1".equals(isdel)) {
						addlist.add(type.getData().getGoodsList()
								.get(i));
					}
				} else {
					addlist.add(type.getData().getGoodsList().get(
							i));
				}

			}
			goodsList.addAll(addlist);

			adapter.notifyDataSetChanged();

			mGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Message 0 opens the dialog, 1 closes it, and 3 refreshes both adapters and ends both refresh
	 * indicators. This file only ever sends 3.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dialogOn(null);
				break;
			case 1:
				dialogOff();
				break;
			case 3:
				adapter.notifyDataSetChanged();
				// onRefreshComplete is delayed by 1000 ms, so the refresh indicator stays visible
				// for one second after the data changes.
				mListview.postDelayed(new Runnable() {
					public void run() {
						mListview.onRefreshComplete();
					}
				}, 1000);
				
				mGridAdapter.notifyDataSetChanged();
				mGridView.postDelayed(new Runnable() {
					public void run() {
						mGridView.onRefreshComplete();
					}
				}, 1000);

				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:// 返回
			onBackPressed();
			break;
		case R.id.setting_title:// 切换
		{

			// A true flag means the grid is showing, so this branch shows the list, sets the flag
			// false, and qiehuanImg then draws img_list_goods.
			if (mFlag_qiehuan) {
				mFlag_qiehuan = false;
				mListview.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			} else {
				mFlag_qiehuan = true;
				mListview.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
			}
		}
			qiehuanImg();
			break;
		}
	}
}

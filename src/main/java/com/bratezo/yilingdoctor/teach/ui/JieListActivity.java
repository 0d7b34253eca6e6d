/*
 * Shows one reservation, passed in the intent as a YuyueServicelist, and lets the signed-in
 * technician accept it. initView reads the extra, fills the detail fields and builds the goods
 * list adapter over the shared list field. It also wires the back and accept buttons. initData
 * then copies the reservation's goods into that list and refreshes the adapter, which is why
 * initView must run first. Accepting sends a GET request. A status 0 reply, or a network failure,
 * moves to ShopHomeActivity and finishes this screen.
 */
package com.bratezo.yilingdoctor.teach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.teach.adapter.JieDanAdapter;
import com.bratezo.yilingdoctor.teach.info.GoodsList;
import com.bratezo.yilingdoctor.teach.info.YuyueServicelist;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接单的Activity
 * 
 */
public class JieListActivity extends MyBaseActivity {
	private static final String TAG = "JieListActivity";
	private ImageView back;
	private YuyueServicelist yuyueServicelist;
	private TextView danhao;
	private TextView time;
	private TextView money;
	private TextView address;
	private TextView telephone;
	private Button btn;
	/**
	 * Backing list shared with JieDanAdapter; initData fills it in place, so the adapter sees the
	 * goods without being rebuilt.
	 */
	private List<GoodsList> list = new ArrayList<GoodsList>();
	private NoScrollListView listView;
	private JieDanAdapter adapter;
	private ImageView image_icon;
	private ImageView gps;
	private String mHeadImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jie_list);
		initView();
		initData();
	}

	/**
	 * 向listview添加数据
	 */
	private void initData() {
		dialogOn(null);
		try {
			// Any exception here, such as a null goods list, is logged and leaves the list empty
			// instead of stopping the screen.
			list.addAll(yuyueServicelist.getGoodsList());
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			DebugLog.e(TAG, "initData()", e);
		}
		dialogOff();
	}

	private void initView() {
		try {
			// A missing extra is only logged, but the getters called below still dereference
			// yuyueServicelist.
			yuyueServicelist = (YuyueServicelist) getIntent().getExtras()
					.getSerializable("yuyueServicelist");
		} catch (Exception e) {
			DebugLog.e(TAG, "initView()", e);
		}
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back opens ShopHomeActivity and finishes, instead of only finishing, so the user
				// returns to the shop home screen.
				Intent intent = new Intent(JieListActivity.this,
						ShopHomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
		danhao = (TextView) findViewById(R.id.jielist_xinxi_danhao);
		time = (TextView) findViewById(R.id.jielist_xinxi_time);
		money = (TextView) findViewById(R.id.jielist_xinxi_money);
		address = (TextView) findViewById(R.id.jielist_xinxi_address);
		telephone = (TextView) findViewById(R.id.jielist_xinxi_telephone);
		image_icon = (ImageView) findViewById(R.id.imageheard);
		gps = (ImageView) findViewById(R.id.jielist_xinxi_gps);
		// The GPS icon is switched to teachergps only when both longitude and latitude are
		// present; otherwise the layout's default image stays.
		if (yuyueServicelist.getLongitude() != null
				&& yuyueServicelist.getLatitude() != null) {
			gps.setImageDrawable(getResources().getDrawable(
					R.drawable.teachergps));
		}
		btn = (Button) findViewById(R.id.jie_list_btn);
		danhao.setText(yuyueServicelist.getReservationCode());
		// The reservation date goes through TimeTools with the pattern "yyyy-MM-dd HH:mm" before
		// display.
		time.setText(TimeTools.changeTampToDate("yyyy-MM-dd HH:mm",
				yuyueServicelist.getReservationDate()));
		money.setText(yuyueServicelist.getSumMoney());
		address.setText(yuyueServicelist.getReservationAddr());
		telephone.setText(yuyueServicelist.getPhone());
		ImageLoader.getInstance().displayImage(yuyueServicelist.getMemPhoto(),
				image_icon);
		listView = (NoScrollListView) findViewById(R.id.jiedanListview);
		adapter = new JieDanAdapter(this, list);
		listView.setAdapter(adapter);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled before the request so repeated taps cannot send it twice. Neither
				// status response enables it again.
				btn.setEnabled(false);
				dialogOn(null);
				AjaxParams params = new AjaxParams();
				params.put("reservationCode",
						yuyueServicelist.getReservationCode());
				// isOrder is always sent as "0"; the technician name comes from the reservation
				// and the id from the signed-in user.
				params.put("isOrder", "0");
				params.put("technicianName", yuyueServicelist.getTechnician());
				params.put("technicianId", UserModel.getInstance().getUserId());
				MyFinalHttp.getInstance().get(HttpTools.jiedan_daoshi_O2O,
						params, new AjaxCallBack<Object>() {
							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								if (GlobalTools
										.isActivityExistence(JieListActivity.this)) {
									String Data = t.toString();
									try {
										JSONObject jsonObject = new JSONObject(
												Data);
										// Status 0 shows the success toast, opens ShopHomeActivity
										// and finishes this screen. Status 1 only shows a toast.
										// Every parsed reply then reaches dialogOff below.
										if (jsonObject.getInt("status") == 0) {
											CustomToast.makeText(
													JieListActivity.this,
													"接单成功",
													1000L).show();
											Intent intent = new Intent(
													JieListActivity.this,
													ShopHomeActivity.class);
											startActivity(intent);
											finish();
										} else if (jsonObject.getInt("status") == 1) {
											CustomToast.makeText(
													JieListActivity.this,
													"接单不成功",
													1000L).show();
										}
										dialogOff();
									} catch (JSONException e) {
										DebugLog.e(TAG, "initView()", e);
										dialogOff();
										btn.setEnabled(true);
									}
									
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								if (GlobalTools
										.isActivityExistence(JieListActivity.this)) {
									super.onFailure(t, errorNo, strMsg);
									CustomToast.makeText(JieListActivity.this,
											"接单失败请重新进入!", 1000L).show();
									// A network failure opens ShopHomeActivity and finishes
									// this screen.
									dialogOff();
									Intent intent = new Intent(
											JieListActivity.this,
											ShopHomeActivity.class);
									startActivity(intent);
									finish();
								}
							}
						});
			}
		});
	}
}

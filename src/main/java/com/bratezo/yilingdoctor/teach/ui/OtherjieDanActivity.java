/*
 * Shows an open reservation, passed in the intent as a YuyueServicelist, and lets the signed-in
 * technician accept it. initview fills the detail fields, including the remark, and wires two
 * buttons. Back only finishes this screen. Accept disables itself and sends a GET request with the
 * reservation code and technician identity. A status 0 reply, or a network failure, opens
 * ShopHomeActivity and finishes this screen; an unparsable reply enables the button again.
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
import com.bratezo.yilingdoctor.teach.info.YuyueServicelist;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.MyFinalHttp;
import com.bratezo.yilingdoctor.tools.TimeTools;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可以接单的Activity
 * 
 */
public class OtherjieDanActivity extends MyBaseActivity {
	private static final String TAG = "OtherjieDanActivity";
	private TextView danhao;
	private TextView money;
	private TextView telephone;
	private TextView time;
	private TextView address;
	private ImageView Gps;
	private ImageView head;
	private Button btn;
	private YuyueServicelist yuyueServicelist;
	private TextView neirong;
	private  ImageView back;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otherjie_dan);
		initview();
	}

	private void initview() {
		// The caller must pass a YuyueServicelist under "yuyueServicelist"; every field below
		// reads from it.
		yuyueServicelist = (YuyueServicelist) getIntent().getExtras()
				.getSerializable("yuyueServicelist");
		danhao = (TextView) findViewById(R.id.service_jiedan_other_danhao);
		money = (TextView) findViewById(R.id.service_jiedan_other_money);
		telephone = (TextView) findViewById(R.id.service_jiedan_other_telephone);
		time = (TextView) findViewById(R.id.service_jiedan_other_time);
		address = (TextView) findViewById(R.id.service_jiedan_other_address);
		btn = (Button) findViewById(R.id.service_jiedan_other_btn);
		head = (ImageView) findViewById(R.id.imageheard);
		back = (ImageView) findViewById(R.id.back);
		Gps = (ImageView) findViewById(R.id.service_jiedan_other_gps);
		neirong = (TextView) findViewById(R.id.service_jiedan_other_neirong);
		// The GPS icon becomes teachergps only when both coordinates are non-null.
		if (yuyueServicelist.getLongitude() != null
				&& yuyueServicelist.getLatitude() != null) {
			Gps.setImageDrawable(getResources().getDrawable(
					R.drawable.teachergps));
		}
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OtherjieDanActivity.this.finish();
			}
		});
		
		ImageLoader.getInstance().displayImage(yuyueServicelist.getMemPhoto(),
				head);
		danhao.setText(yuyueServicelist.getReservationCode());
		money.setText(yuyueServicelist.getSumMoney());
		telephone.setText(yuyueServicelist.getPhone());
		time.setText(TimeTools.changeTampToDate("yyyy-MM-dd HH:mm",
				yuyueServicelist.getReservationDate()));
		address.setText(yuyueServicelist.getReservationAddr());
		// Errors while setting the remark are only logged, so a bad remark leaves the other fields
		// displayed.
		try {
			neirong.setText(yuyueServicelist.getRemark());
		} catch (Exception e) {
			DebugLog.e(TAG,"initview()",e);
		}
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
				// The parameters are the same as in JieListActivity: isOrder "0", the
				// reservation's technician name and the signed-in user's id.
				params.put("isOrder", "0");
				params.put("technicianName", yuyueServicelist.getTechnician());
				params.put("technicianId", UserModel.getInstance().getUserId());
				MyFinalHttp.getInstance().get(HttpTools.jiedan_daoshi_O2O,
						params, new AjaxCallBack<Object>() {
							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								if (GlobalTools
										.isActivityExistence(OtherjieDanActivity.this)) {
									String Data = t.toString();
									try {
										JSONObject jsonObject = new JSONObject(
												Data);
										// Status 0 toasts success, opens ShopHomeActivity and
										// finishes; status 1 only toasts. Any other status just
										// closes the dialog below.
										if (jsonObject.getInt("status") == 0) {
											CustomToast.makeText(
													OtherjieDanActivity.this,
													"接单成功",
													1000L).show();
											Intent intent = new Intent(
													OtherjieDanActivity.this,
													ShopHomeActivity.class);
											startActivity(intent);
											finish();
										} else if (jsonObject.getInt("status") == 1) {
											CustomToast.makeText(
													OtherjieDanActivity.this,
													"接单不成功",
													1000L).show();
										}
										dialogOff();
									} catch (JSONException e) {
										// An unparsable reply closes the dialog, enables the
										// button again for a retry and shows the failure toast.
										DebugLog.e(TAG, "onclick()", e);
										dialogOff();
										btn.setEnabled(true);
										CustomToast.makeText(
												OtherjieDanActivity.this,
												"接单不成功",
												1000L).show();
									}
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// The existence check stops a late network failure from showing
								// toasts or starting activities after this screen is gone.
								if (GlobalTools
										.isActivityExistence(OtherjieDanActivity.this)) {
									super.onFailure(t, errorNo, strMsg);
									CustomToast.makeText(OtherjieDanActivity.this,
											"接单失败请重新进入!", 1000L).show();
									// A network failure opens ShopHomeActivity and finishes
									// this screen.
									dialogOff();
									Intent intent = new Intent(
											OtherjieDanActivity.this,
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

/*
 * Shows a single profile row with a user's intro text and a button that opens
 * WBBJInformateActivity for editing. The User is held in a field that notifyAdapter replaces
 * before refreshing, and the button passes that User as a Serializable extra under the key
 * "MyInformactionActivity".
 */
package com.bratezo.yilingdoctor.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.weibo.info.User;
import com.bratezo.yilingdoctor.weibo.ui.WBBJInformateActivity;

public class MyZhuyeAdapter extends BaseAdapter {

	private Context mContext;

	private User mUser;

	public MyZhuyeAdapter(Context mContext, User mUser) {
		this.mContext = mContext;
		this.mUser = mUser;
	}

	public void notifyAdapter(User mUser) {
		this.mUser = mUser;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count is fixed at one row, which is why getItem returns null and getItemId returns
		// 0.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout is inflated again on every call, so it always reflects the current mUser;
		// mUser must not be null here.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_myinformation_zhuye, null);
		RelativeLayout mBtn_jibenxinxi = (RelativeLayout) convertView.findViewById(R.id.jibenxinxi_myinformation_zhuye);
		RelativeLayout area_button = (RelativeLayout) convertView.findViewById(R.id.area_btn_myinformation_zhuye);
		TextView mText_area = (TextView) convertView.findViewById(R.id.area_myinformation_zhuye);
		// A null or blank intro is replaced by placeholder text.
		if (mUser.getIntro() == null || mUser.getIntro().trim().equals("")) {
			mText_area.setText("暂无简介");
		} else {
			mText_area.setText(mUser.getIntro());
		}
		mBtn_jibenxinxi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The listener reads the mUser field when clicked, so after notifyAdapter the
				// newest User is the one sent.
				Intent mIntent = new Intent(mContext, WBBJInformateActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("MyInformactionActivity", mUser);
				mIntent.putExtras(mBundle);
				// NEW_TASK lets the start succeed even when mContext is not an Activity.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(mIntent);
			}
		});
		return convertView;
	}

}

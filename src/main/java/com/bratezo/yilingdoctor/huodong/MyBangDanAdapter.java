/*
 * Binds a ranked list of BangdanInfo to rows showing store name, avatar, rank, user name and vote
 * count. The top three ranks get an image badge; any other rank is shown as text. A vote tap is
 * reported to the owner through onToupiaoLisener with the row position. An avatar tap opens a
 * profile screen or a login screen depending on whether UserModel holds a uid, and carries the
 * row's usercode in the view tag.
 */
package com.bratezo.yilingdoctor.huodong;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.weibo.ui.WBInformationActivity;
import com.bratezo.yilingdoctor.weibo.ui.WeiboLoginActivity;

import java.util.List;

public class MyBangDanAdapter extends BaseAdapter {
	private List<BangdanInfo> list;
	private Context context;
	private onToupiaoLisener mToupiaoLisener;
	
	public MyBangDanAdapter(Context context ,List<BangdanInfo> list,onToupiaoLisener mToupiaoLisener) {
		this.context = context;
		this.list = list;
		this.mToupiaoLisener = mToupiaoLisener;
	}
	/**
	 * Swaps in a new list reference and redraws; after this the adapter no longer reads the list
	 * given to the constructor.
	 */
	public void notify(List<BangdanInfo> list){
		this.list = list;
		this.notifyDataSetChanged();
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
		// The row id is simply the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new view gets its child lookups once and stores them in the tag; a recycled view
		// reuses them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bangdan, null);
			viewHolder.titles = (ImageView) convertView.findViewById(R.id.Crunchies_title);
			viewHolder.titless = (TextView) convertView.findViewById(R.id.Crunchies_titles);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.Crunchies_image);
			viewHolder.name = (TextView) convertView.findViewById(R.id.Crunchies_name);
			viewHolder.tickets = (TextView) convertView.findViewById(R.id.Crunchies_tickes);
			viewHolder.Crunchies_storeName = (TextView) convertView.findViewById(R.id.Crunchies_storeName);
			viewHolder.btn_Vote = (ImageView) convertView.findViewById(R.id.Crunchies_Vote);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		BangdanInfo mBangDanInfo = list.get(position);
		
		viewHolder.Crunchies_storeName.setText(mBangDanInfo.getStoreName());
		
		String headImage = mBangDanInfo.getHeadimage();
		// Loads the avatar only for a value that is non-null, non-empty and not the literal text
		// "null". Otherwise the default drawable is set, which also clears a recycled view's old
		// picture.
		if(headImage!=null&&!headImage.equals("")&&!headImage.equals("null")){
			ImageLoader.getInstance().displayImage(headImage,viewHolder.imageView);
		}else{
			viewHolder.imageView.setImageBitmap(MyApplication.getInstance().readBitmap(R.drawable.defaulteicon));
		}
		
		// getNumber must be non-null because equals is called on it. "1", "2" and "3" each get a
		// badge image; a rank such as "4" shows the text "4". Every branch sets both visibilities,
		// so a recycled row never keeps the other mode.
		if(mBangDanInfo.getNumber().equals("1")){
			viewHolder.titles.setVisibility(View.VISIBLE);
			viewHolder.titless.setVisibility(View.GONE);
			viewHolder.titles.setImageDrawable(context.getResources().getDrawable(R.drawable.bandan_one));
		}else if(mBangDanInfo.getNumber().equals("2")){
			viewHolder.titles.setVisibility(View.VISIBLE);
			viewHolder.titless.setVisibility(View.GONE);
			viewHolder.titles.setImageDrawable(context.getResources().getDrawable(R.drawable.bangdan_stree));
		}else if(mBangDanInfo.getNumber().equals("3")){
			viewHolder.titles.setVisibility(View.VISIBLE);
			viewHolder.titless.setVisibility(View.GONE);
			viewHolder.titles.setImageDrawable(context.getResources().getDrawable(R.drawable.bangdan_two));
		}else{
			viewHolder.titles.setVisibility(View.GONE);
			viewHolder.titless.setVisibility(View.VISIBLE);
			viewHolder.titless.setText(mBangDanInfo.getNumber());
		}
		viewHolder.name.setText(list.get(position).getUsername());
		viewHolder.tickets.setText("投票数:"+ list.get(position).getVotecount());
		
		// A fresh listener is attached on each bind and captures this call's position, so a
		// recycled view reports the row it currently shows.
		viewHolder.btn_Vote.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The value passed is the row position.
				mToupiaoLisener.onToupiaoClick(position);
			}
		});
		
		// The usercode is kept on the view, so the click listener reads it from v rather than
		// capturing it.
		viewHolder.imageView.setTag(list.get(position).getUsercode());
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A non-blank uid opens WBInformationActivity with the usercode. Otherwise
				// WeiboLoginActivity gets 2 and the usercode under two separate keys.
				if(UserModel.getInstance().getUid()!=null &&!UserModel.getInstance().getUid().trim().equals("")){
					intent.setClass(context, WBInformationActivity.class);
					intent.putExtra("MyInformationActivity", (String)v.getTag());
				}else{
					intent.setClass(context, WeiboLoginActivity.class);
					intent.putExtra("WeiboLoginActivity", 2); 
					intent.putExtra("WeiboLoginActivity1", (String)v.getTag());
				}
				// NEW_TASK is required when startActivity is called on a Context that is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		ImageView titles;
		ImageView btn_Vote;
		TextView titless;
		TextView name;
		TextView tickets;
		TextView Crunchies_storeName;
		ImageView imageView;
	}
	/**
	 * Implemented by the screen that owns the list; it receives the tapped row's position.
	 */
	public interface onToupiaoLisener{
		void onToupiaoClick(int position);
	}
}

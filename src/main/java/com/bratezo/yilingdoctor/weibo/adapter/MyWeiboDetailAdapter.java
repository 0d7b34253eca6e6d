/*
 * Shows one of three lists from a WeiboDetailInfo (Comments, Digg or Reposts) as list rows, chosen
 * by the info's WeiboDetailType. The constructor and notify pull the lists and type out of the
 * info into fields, and getCount, getItem and getView all branch on those fields. A missing type,
 * or a null or empty list for the chosen type, gives a single row built from layout_nodata with a
 * type-specific message. Otherwise each row shows an avatar and a name, plus a date and content
 * except for ZAN. Tapping the avatar starts WBInformationActivity with that user's uid under the
 * extra key "MyInformationActivity".
 */
package com.bratezo.yilingdoctor.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.weibo.info.Comments;
import com.bratezo.yilingdoctor.weibo.info.Digg;
import com.bratezo.yilingdoctor.weibo.info.Reposts;
import com.bratezo.yilingdoctor.weibo.info.WeiboDetailInfo;
import com.bratezo.yilingdoctor.weibo.info.WeiboDetailInfo.WeiboDetailType;
import com.bratezo.yilingdoctor.weibo.ui.WBInformationActivity;

import java.util.List;

public class MyWeiboDetailAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mLayoutInflater;

	private List<Comments> mComments;

	private List<Digg> mDiggs;

	private List<Reposts> mReposts;

	private WeiboDetailInfo mWeiboDetailInfo;

	/**
	 * Selects which list drives the row count and binding; null means only the no-data row is
	 * shown.
	 */
	private WeiboDetailType mType;

	/**
	 * Keeps the list references the info returns at this moment; to show a different info, call
	 * notify, which re-reads them.
	 */
	public MyWeiboDetailAdapter(Context mContext, WeiboDetailInfo mWeiboDetailInfo) {
		this.mContext = mContext;
		this.mWeiboDetailInfo = mWeiboDetailInfo;
		this.mComments = mWeiboDetailInfo.getmComments();
		this.mDiggs = mWeiboDetailInfo.getmDiggs();
		this.mType = mWeiboDetailInfo.getmType();
		this.mReposts = mWeiboDetailInfo.getmReposts();
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the info, lists and type in one step, then calls notifyDataSetChanged so the list
	 * view asks getCount and getView again with the new data.
	 */
	public void notify(WeiboDetailInfo mWeiboDetailInfo) {
		this.mWeiboDetailInfo = mWeiboDetailInfo;
		this.mComments = mWeiboDetailInfo.getmComments();
		this.mDiggs = mWeiboDetailInfo.getmDiggs();
		this.mType = mWeiboDetailInfo.getmType();
		this.mReposts = mWeiboDetailInfo.getmReposts();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// At least one row, so the empty-state view can be shown
		int size = 1;
		if (mType != null) {
			// For example, PINGLUN with 5 comments gives 5 rows; PINGLUN with a null or empty list
			// falls through and keeps 1, the row that getView fills with the empty message. A type
			// that matches no branch also keeps 1.
			if (mType == WeiboDetailType.PINGLUN && mComments != null && mComments.size() >= 1) {
				size = mComments.size();
			} else if (mType == WeiboDetailType.ZAN && mDiggs != null && mDiggs.size() >= 1) {
				size = mDiggs.size();
			} else if (mType == WeiboDetailType.ZHUANFA && mReposts != null && mReposts.size() >= 1) {
				size = mReposts.size();
			}
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed Integer 1 when the type is null or matches no branch; otherwise it
		// returns the element of the list the type selects.
		return mType == null ? 1 : (mType == WeiboDetailType.PINGLUN ? mComments.get(position)
				: (mType == WeiboDetailType.ZAN ? mDiggs.get(position)
						: (mType == WeiboDetailType.ZHUANFA ? mReposts.get(position) : 1)));
	}

	@Override
	public long getItemId(int position) {
		return mType == null ? 1 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For each type the null check comes before the size check, so size() is never called on a
		// null list; the first branch that matches wins.
		if (mType == null) {
			// No-data rows are freshly inflated and never tagged, so when one is recycled later
			// the holder check below sees no ViewHolder and builds a proper item row.
			convertView = mLayoutInflater.inflate(R.layout.layout_nodata, null);
		} else if (mType == WeiboDetailType.PINGLUN && mComments == null) {
			convertView = mLayoutInflater.inflate(R.layout.layout_nodata, null);
			((TextView) convertView.findViewById(R.id.textView1)).setText("没有人评论");
		} else if (mType == WeiboDetailType.PINGLUN && mComments.size() == 0) {
			convertView = mLayoutInflater.inflate(R.layout.layout_nodata, null);
			((TextView) convertView.findViewById(R.id.textView1)).setText("没有人评论");
		} else if (mType == WeiboDetailType.ZAN && mDiggs == null) {
			convertView = mLayoutInflater.inflate(R.layout.layout_nodata, null);
			((TextView) convertView.findViewById(R.id.textView1)).setText("没有其他人赞");
		} else if (mType == WeiboDetailType.ZAN && mDiggs.size() == 0) {
			convertView = mLayoutInflater.inflate(R.layout.layout_nodata, null);
			((TextView) convertView.findViewById(R.id.textView1)).setText("没有其他人赞");
		} else if (mType == WeiboDetailType.ZHUANFA && mReposts == null) {
			convertView = mLayoutInflater.inflate(R.layout.layout_nodata, null);
			((TextView) convertView.findViewById(R.id.textView1)).setText("没有人转发");
		} else if (mType == WeiboDetailType.ZHUANFA && mReposts.size() == 0) {
			convertView = mLayoutInflater.inflate(R.layout.layout_nodata, null);
			((TextView) convertView.findViewById(R.id.textView1)).setText("没有人转发");
		} else {
			ViewHolder mHolder;
			// A new holder is made when there is no row, the row has no holder (empty-state row),
			// or its holder lacks the date and content fields this type needs. Otherwise a
			// recycled row reuses the holder stored in its tag.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)
					|| (mType != WeiboDetailType.ZAN && ((ViewHolder) convertView.getTag()).mText_date == null)) {
				mHolder = new ViewHolder();
				// PINGLUN and ZHUANFA share one layout and the same view ids; ZAN uses a layout
				// with only an icon and a name, so its holder keeps a null date and content.
				if (mType.equals(WeiboDetailType.PINGLUN)) {
					convertView = mLayoutInflater.inflate(R.layout.item_weibodetail_zhuanping, null);
					mHolder.mImage_icon = (ImageView) convertView.findViewById(R.id.icon_item_weiboDetail);
					mHolder.mText_name = (TextView) convertView.findViewById(R.id.name_item_zhuanfa);
					mHolder.mText_date = (TextView) convertView.findViewById(R.id.date_item_zhuanfa);
					mHolder.mText_content = (TextView) convertView.findViewById(R.id.content_item_zhuanfa);
				} else if (mType.equals(WeiboDetailType.ZHUANFA)) {
					convertView = mLayoutInflater.inflate(R.layout.item_weibodetail_zhuanping, null);
					mHolder.mImage_icon = (ImageView) convertView.findViewById(R.id.icon_item_weiboDetail);
					mHolder.mText_name = (TextView) convertView.findViewById(R.id.name_item_zhuanfa);
					mHolder.mText_date = (TextView) convertView.findViewById(R.id.date_item_zhuanfa);
					mHolder.mText_content = (TextView) convertView.findViewById(R.id.content_item_zhuanfa);
				} else if (mType.equals(WeiboDetailType.ZAN)) {
					convertView = mLayoutInflater.inflate(R.layout.item_weibodetail_zan, null);
					mHolder.mImage_icon = (ImageView) convertView.findViewById(R.id.icon_item_weiboDetail);
					mHolder.mText_name = (TextView) convertView.findViewById(R.id.name_item_weiboDetail);
				}
				// Storing the holder in the tag lets a recycled row skip the findViewById lookups.
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Data and the click listener are bound on every call, because a recycled row still
			// holds the previous position's text and listener.
			if (mType == WeiboDetailType.PINGLUN) {
				ImageLoader.getInstance().displayImage(mComments.get(position).getUser_info().getAvatar().getAvatar_middle(), mHolder.mImage_icon);
				mHolder.mText_name.setText(mComments.get(position).getUser_info().getUname());
				// Comment times are formatted through TimeTools with the given pattern, while
				// repost times are set as the text they arrive as.
				mHolder.mText_date.setText(TimeTools.changeTampToDate("yyyy-MM-dd HH:mm", mComments.get(position).getCtime()));
				mHolder.mText_content.setText(mComments.get(position).getContent());
				mHolder.mImage_icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent(mContext, WBInformationActivity.class);
						// The listener reads the mComments field when clicked, so after notify it
						// looks up the new list at this position.
						mIntent.putExtra("MyInformationActivity", mComments.get(position).getUser_info().getUid());
						mContext.startActivity(mIntent);
					}
				});
			} else if (mType == WeiboDetailType.ZAN) {
				ImageLoader.getInstance().displayImage(mDiggs.get(position).getAvatar(), mHolder.mImage_icon);
				mHolder.mText_name.setText(mDiggs.get(position).getUname());
				mHolder.mImage_icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(mContext, WBInformationActivity.class);
						mIntent.putExtra("MyInformationActivity", mDiggs.get(position).getUid());
						mContext.startActivity(mIntent);
					}
				});
			} else if (mType == WeiboDetailType.ZHUANFA) {
				ImageLoader.getInstance().displayImage(mReposts.get(position).getAvatar_middle(), mHolder.mImage_icon);
				mHolder.mText_name.setText(mReposts.get(position).getUname());
				mHolder.mText_date.setText(mReposts.get(position).getCtime());
				String mContent = mReposts.get(position).getContent();
				// Null or whitespace-only repost content is shown as a fixed fallback text.
				if (mContent == null || mContent.trim().equals("")) {
					mHolder.mText_content.setText("转发微博");
				} else {
					mHolder.mText_content.setText(mContent);
				}
				mHolder.mImage_icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(mContext, WBInformationActivity.class);
						mIntent.putExtra("MyInformationActivity", mReposts.get(position).getUid());
						mContext.startActivity(mIntent);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Caches the child views of one item row; for ZAN rows mText_date and mText_content stay null.
	 */
	class ViewHolder {
		private ImageView mImage_icon;
		private TextView mText_name, mText_date, mText_content;
	}
}

/*
 * Binds feed entries to list rows that show avatar, name, source, time, text and forward, comment
 * and like counts. Depending on the entry type, a row also shows an image grid or a quoted
 * original post. With no data the adapter reports one row and hides everything except the content
 * text, which shows a no-data message. Forward opens the upload screen with the entry, or for a
 * repost with a minimal entry rebuilt from its original. Comment opens the detail screen by feed
 * id, and like goes to the caller's listener. The caller can pass a new list and mode through
 * notify, which refreshes the rows.
 */
package com.bratezo.yilingdoctor.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.MyClickableSpan;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.view.NoScrollGridView;
import com.bratezo.yilingdoctor.weibo.info.WeiboAttachInfo;
import com.bratezo.yilingdoctor.weibo.info.WeiboAvatarInfo;
import com.bratezo.yilingdoctor.weibo.info.WeiboInfo;
import com.bratezo.yilingdoctor.weibo.info.WeiboSourceInfo;
import com.bratezo.yilingdoctor.weibo.info.WeiboUserInfo;
import com.bratezo.yilingdoctor.weibo.ui.WBInformationActivity;
import com.bratezo.yilingdoctor.weibo.ui.WBUploadActivity;
import com.bratezo.yilingdoctor.weibo.ui.WeiboDetailActivity;

import java.util.List;

/**
 * 我发的微博 adapter
 */

public class MyWeiboAdapter extends BaseAdapter {
	private static final String TAG = "MyWeiboAdapter";
	private Context mContext;
	/**
	 * May be null or empty; in both cases getCount still returns 1 so the placeholder row is
	 * drawn.
	 */
	private List<WeiboInfo> mFriendCircleInfos;
	/**
	 * Scratch field that each bind overwrites with the attachments parsed for the row being drawn;
	 * it is not kept per position.
	 */
	private List<WeiboAttachInfo> mImageUrlInfos;

	/**
	 * Selects row behaviour: in friendcircle mode the avatar opens the author's profile, and in
	 * myinformation mode the avatar click is cleared.
	 */
	public static enum MyFrienfCiecleAdapterType {
		friendcircle, myinformation
	};

	private MyFrienfCiecleAdapterType mType;
	private String act;
	/**
	 * Receives every like tap; it must be non-null whenever a like button can be shown, because
	 * onClick calls it without a check.
	 */
	private onDiggClickListener onDiggListener;

	public interface onDiggClickListener {

		void onDiggClick(String isDigg, String feed_id, int position);

	}

	public MyWeiboAdapter(Context mContext,
			List<WeiboInfo> mFriendCircleInfos,
			MyFrienfCiecleAdapterType mType, onDiggClickListener listener) {
		super();
		this.mContext = mContext;
		this.mFriendCircleInfos = mFriendCircleInfos;
		this.mType = mType;
		onDiggListener = listener;
	}

	/**
	 * Replaces both the list and the mode, then asks the attached view to rebind all rows.
	 */
	public void notify(List<WeiboInfo> mFriendCircleInfo,
			MyFrienfCiecleAdapterType mType) {
		this.mFriendCircleInfos = mFriendCircleInfo;
		this.mType = mType;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFriendCircleInfos != null && mFriendCircleInfos.size() != 0 ? mFriendCircleInfos
				.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// With no data, the placeholder row's item is the boxed Integer 1, not a WeiboInfo.
		return mFriendCircleInfos != null && mFriendCircleInfos.size() != 0 ? mFriendCircleInfos
				.get(position) : 1;
	}

	@Override
	public long getItemId(int position) {
		// Returns the position even for the placeholder row.
		return position;
	}

	/**
	 * Holder for the row currently being bound; getView resets it at the start of every call.
	 */
	ViewHolder mHolder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_lv_weibo, null);
			mHolder.mImage_icon = (ImageView) convertView
					.findViewById(R.id.icon_item_friendCircle);
			mHolder.mText_name = (TextView) convertView
					.findViewById(R.id.name_item_friendCircle);
			mHolder.mText_date = (TextView) convertView
					.findViewById(R.id.date_item_friendCircle);
			mHolder.mText_content = (TextView) convertView
					.findViewById(R.id.content_item_friendCircle);
			mHolder.mText_repostcontent = (TextView) convertView
					.findViewById(R.id.repostcontent_item_friendCircle);
			mHolder.mGridView = (NoScrollGridView) convertView
					.findViewById(R.id.gridview_item_friendCircle);
			mHolder.mBtn_zhuanfaNum = (TextView) convertView
					.findViewById(R.id.zhuanfa_item_friendcircle);
			mHolder.mBtn_pinblunNum = (TextView) convertView
					.findViewById(R.id.pinglun_item_friendcircle);
			mHolder.mBtn_dianzanNum = (TextView) convertView
					.findViewById(R.id.dianzan_item_friendcircle);
			mHolder.mText_from = (TextView) convertView
					.findViewById(R.id.from_item_friendCircle);
			mHolder.mBtn_zhuanfa = (LinearLayout) convertView
					.findViewById(R.id.zhuanfa_item_friendcircleLayout);
			mHolder.mBtn_pinglun = (LinearLayout) convertView
					.findViewById(R.id.pinglun_item_friendcircleLayout);
			mHolder.mBtn_dianzan = (LinearLayout) convertView
					.findViewById(R.id.dianzan_item_friendcircleLayout);
			mHolder.mText_repostcontent = (TextView) convertView
					.findViewById(R.id.repostcontent_item_friendCircle);
			mHolder.mImgdianzan = (ImageView) convertView
					.findViewById(R.id.Img_zan);
			mHolder.layout_repost = (LinearLayout) convertView
					.findViewById(R.id.layout_repost);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Rows are recycled and may last have been a placeholder, so every part hidden for the
		// no-data case is made visible again here.
		if (mFriendCircleInfos != null && mFriendCircleInfos.size() != 0) {
			mHolder.mImage_icon.setVisibility(View.VISIBLE);
			mHolder.mText_name.setVisibility(View.VISIBLE);
			mHolder.mText_date.setVisibility(View.VISIBLE);
			mHolder.mBtn_zhuanfaNum.setVisibility(View.VISIBLE);
			mHolder.mBtn_pinblunNum.setVisibility(View.VISIBLE);
			mHolder.mBtn_dianzanNum.setVisibility(View.VISIBLE);
			mHolder.mText_from.setVisibility(View.VISIBLE);
			mHolder.mBtn_zhuanfa.setVisibility(View.VISIBLE);
			mHolder.mBtn_pinglun.setVisibility(View.VISIBLE);
			mHolder.mBtn_dianzan.setVisibility(View.VISIBLE);
			mHolder.layout_repost.setVisibility(View.VISIBLE);

			// The grid itself is kept from being enabled, focused or clicked as a whole.
			mHolder.mGridView.setEnabled(false);
			mHolder.mGridView.setFocusable(false);
			mHolder.mGridView.setClickable(false);

			final WeiboInfo mFriendCircleInfo = mFriendCircleInfos
					.get(position);
			// Assumes user_info and its avatar are present; the chained getters are not
			// null-checked.
			ImageLoader.getInstance().displayImage(
					mFriendCircleInfo.getUser_info().getAvatar()
							.getAvatar_middle(), mHolder.mImage_icon);
			if (mType == MyFrienfCiecleAdapterType.friendcircle) {
				mHolder.mImage_icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击头像进入用户信息
						Intent intent = new Intent(mContext,
								WBInformationActivity.class);
						intent.putExtra("MyInformationActivity",
								mFriendCircleInfo.getUid());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						mContext.startActivity(intent);
					}

				});
			} else if (mType == MyFrienfCiecleAdapterType.myinformation) {
				// Clearing the listener keeps a recycled row from keeping a profile click set in
				// friendcircle mode.
				mHolder.mImage_icon.setOnClickListener(null);
			}

			mHolder.mText_name.setText(mFriendCircleInfo.getUser_info()
					.getUname());
			mHolder.mText_from.setText(mFriendCircleInfo.getFrom());

			// A null or empty publish time clears the date, so a recycled row does not show an
			// earlier entry's time.
			if (mFriendCircleInfo.getPublish_time() != null
					&& !mFriendCircleInfo.getPublish_time().equals("")) {
				// The timestamp is formatted as year-month-day hour:minute by TimeTools.
				mHolder.mText_date
						.setText(TimeTools.changeTampToDate(
								"yyyy-MM-dd HH:mm",
								mFriendCircleInfo.getPublish_time()));
			} else {
				mHolder.mText_date.setText("");
			}
			mHolder.mText_content.setText(mFriendCircleInfo.getContent());
			final String zhuanfaNum = mFriendCircleInfo.getRepost_count();
			final String pinblunNum = mFriendCircleInfo.getComment_count();
			final String dianzanNum = mFriendCircleInfo.getDigg_count();
			// Counts arrive as strings; null, the literal "null" or "0" show the action label
			// instead of a number. For example, "12" shows 12 and "0" shows the forward label.
			if (zhuanfaNum == null || zhuanfaNum.equals("null")
					|| zhuanfaNum.equals("0")) {
				mHolder.mBtn_zhuanfaNum.setText("转发");
			} else {
				mHolder.mBtn_zhuanfaNum.setText(zhuanfaNum);
			}
			if (pinblunNum == null || pinblunNum.equals("null")
					|| pinblunNum.equals("0")) {
				mHolder.mBtn_pinblunNum.setText("评论");
			} else {
				mHolder.mBtn_pinblunNum.setText(pinblunNum);
			}

			if (dianzanNum == null || dianzanNum.equals("null")
					|| dianzanNum.equals("0")) {
				mHolder.mBtn_dianzanNum.setText("点赞");
			} else {
				mHolder.mBtn_dianzanNum.setText(dianzanNum);
			}

			mHolder.mBtn_zhuanfa.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Forwarding happens only when the user's tutor flag is not 1; otherwise the
					// tap does nothing.
					if (UserModel.getInstance().getIsTutor() != 1) {
						// 转发
						Intent intent = new Intent(mContext,
								WBUploadActivity.class);
						Bundle bundle = new Bundle();
						// For a repost, forwarding targets the original post: source_info is
						// parsed, and if parsing gives null the tap is dropped.
						if (WeiboInfo.FriendCircleType.repost.toString().equals(
								mFriendCircleInfo.getType())) {
							// 转数据
							WeiboSourceInfo mFriendSourceInfo = GlobalTools
									.fastJsonObj(mFriendCircleInfo
											.getSource_info().toString(),
											WeiboSourceInfo.class);
							if (mFriendSourceInfo == null) {
								return;
							}

							// 虚假转发数据
							WeiboInfo mWeiboInfo = new WeiboInfo();
							mWeiboInfo.setFeed_id(mFriendSourceInfo
									.getFeed_id());

							WeiboAvatarInfo mWeiboAvatarInfo = new WeiboAvatarInfo();
							mWeiboAvatarInfo.setAvatar_middle(mFriendSourceInfo
									.getUser_info().getAvatar()
									.getAvatar_middle());
							WeiboUserInfo mWeiboUserInfo = new WeiboUserInfo();
							mWeiboUserInfo.setUname(mFriendSourceInfo
									.getUser_info().getUname());
							mWeiboUserInfo.setAvatar(mWeiboAvatarInfo);
							mWeiboInfo.setUser_info(mWeiboUserInfo);
							mWeiboInfo.setContent(mFriendSourceInfo
									.getContent());

							// The upload screen reads the entry under the key "UploadTextActivity"
							// and the mode from "UploadWeibo_Type".
							bundle.putSerializable("UploadTextActivity",
									mWeiboInfo);
						} else {
							bundle.putSerializable("UploadTextActivity",
									mFriendCircleInfo);
						}
						intent.putExtras(bundle);
						intent.putExtra("UploadWeibo_Type",
								WBUploadActivity.UploadWeibo_Type.repost
										.toString());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				}

			});

			mHolder.mBtn_pinglun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 评论
					Intent intent = new Intent(mContext,
							WeiboDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The detail screen receives only the feed id, under the key
					// "WeiboDetailActivity".
					intent.putExtra("WeiboDetailActivity",
							mFriendCircleInfo.getFeed_id());
					mContext.startActivity(intent);
				}

			});
			// Only "1" and "0" change the like icon; any other value leaves the icon from the
			// row's previous bind.
			if (mFriendCircleInfo.getIs_digg().equals("1")) {
				mHolder.mImgdianzan.setImageBitmap(MyApplication.getInstance()
						.readBitmap(R.drawable.zan_zaned));
			}
			if (mFriendCircleInfo.getIs_digg().equals("0")) {
				mHolder.mImgdianzan.setImageBitmap(MyApplication.getInstance()
						.readBitmap(R.drawable.zan_nozan));
			}
			// The adapter does not change the like state itself; it passes the current is_digg
			// value, the feed id and the row position to the listener.
			mHolder.mBtn_dianzan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点赞的实现
					onDiggListener.onDiggClick(mFriendCircleInfo.getIs_digg(),
							mFriendCircleInfo.getFeed_id(), position);
				}
			});

			// 图片部分
			if (WeiboInfo.FriendCircleType.postimage.toString().equals(
					mFriendCircleInfo.getType())) {
				// 图片部分
				mHolder.layout_repost.setBackgroundResource(R.color.white);
				// Image posts hide the quoted-original text and show their own attachments in the
				// grid.
				mHolder.mText_repostcontent.setVisibility(View.GONE);
				try {
					// attach_info is turned into a string and parsed as a JSON list; a parse
					// failure is logged, and the grid is hidden below because the list is null.
					mImageUrlInfos = GlobalTools.fastJson(mFriendCircleInfo
							.getAttach_info().toString(),
							WeiboAttachInfo.class);
				} catch (Exception e) {
					mImageUrlInfos = null;
					DebugLog.e(TAG, "getView()", e);
				}
				if (mImageUrlInfos != null && mImageUrlInfos.size() > 0) {
					mHolder.mGridView.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mHolder.mGridView
							.getLayoutParams();
					// Top margin of 10 density-scaled units, for example 20 px at density 2.
					ll.topMargin = (int) (10 * MyApplication.getInstance()
							.getDesity());
					mHolder.mGridView.setLayoutParams(ll);
					MyWeiboGridViewAdaper myGridViewAdaper = new MyWeiboGridViewAdaper(
							mContext, mImageUrlInfos);
					mHolder.mGridView.setAdapter(myGridViewAdaper);
				} else {
					mHolder.mGridView.setVisibility(View.GONE);
				}
			} else if (WeiboInfo.FriendCircleType.repost.toString().equals(
					mFriendCircleInfo.getType())) {
				// 转发
				mHolder.layout_repost
						.setBackgroundResource(R.color.color_bg_repost);
				// Repost rows show a shaded area with the original post's text.
				mHolder.mText_repostcontent.setVisibility(View.VISIBLE);

				// source_info is parsed the same way as attachments; a null result or empty
				// content leads to the deleted-original message.
				WeiboSourceInfo mFriendSourceInfo = GlobalTools
						.fastJsonObj(mFriendCircleInfo.getSource_info()
								.toString(), WeiboSourceInfo.class);

				if (mFriendSourceInfo != null
						&& !mFriendSourceInfo.getContent().equals("")) {
					// Builds "@name : content"; for example, user name abc and content hi give
					// "@abc : hi".
					String repostName = "@"
							+ mFriendSourceInfo.getUser_info().getUname();
					String repostUserId = mFriendSourceInfo.getUser_info()
							.getUid();
					String repostContent = repostName + " : "
							+ mFriendSourceInfo.getContent();

					// The span carries the original author's uid and makes the @name part
					// clickable.
					MyClickableSpan mClickableSpan = new MyClickableSpan(
							repostUserId, mContext, 1);

					// repostContent starts with repostName, so index is 0 and the span covers [0,
					// name length); in the example above that is [0, 4).
					int index = repostContent.indexOf(repostName);

					SpannableString mSpannableString = new SpannableString(
							repostContent);
					mSpannableString.setSpan(mClickableSpan, index,
							index + repostName.length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

					mHolder.mText_repostcontent.setText(mSpannableString);
					// LinkMovementMethod is needed for the clickable span to receive taps.
					mHolder.mText_repostcontent
							.setMovementMethod(LinkMovementMethod.getInstance());
					// The grid shows the original's images only when the original is an image
					// post; otherwise it is hidden.
					if (WeiboInfo.FriendCircleType.postimage.toString().equals(
							mFriendSourceInfo.getType())) {
						// 图片部分
						try {
							mImageUrlInfos = GlobalTools.fastJson(
									mFriendSourceInfo.getAttach_info()
											.toString(),
									WeiboAttachInfo.class);
						} catch (Exception e) {
							mImageUrlInfos = null;
							DebugLog.e(TAG, "getView()", e);
						}
						if (mImageUrlInfos != null && mImageUrlInfos.size() > 0) {
							mHolder.mGridView.setVisibility(View.VISIBLE);
							MyWeiboGridViewAdaper myGridViewAdaper = new MyWeiboGridViewAdaper(
									mContext, mImageUrlInfos);
							mHolder.mGridView.setAdapter(myGridViewAdaper);
						} else {
							mHolder.mGridView.setVisibility(View.GONE);
						}
					} else {
						mHolder.mGridView.setVisibility(View.GONE);
					}
				} else {
					// The repost text stays visible (set above) and shows the deleted-original
					// message in place of the quote.
					mHolder.mText_repostcontent.setText("原微博内容已删除");
					mHolder.mGridView.setVisibility(View.GONE);
				}
			} else {
				// 普通
				mHolder.layout_repost.setBackgroundResource(R.color.white);
				// Plain posts show neither the quoted text nor the grid.
				mHolder.mText_repostcontent.setVisibility(View.GONE);
				mHolder.mGridView.setVisibility(View.GONE);
			}
		} else {
			// Placeholder row: only the content text stays visible and carries the no-data
			// message; the image grid's visibility is not changed here.
			mHolder.mText_content.setText("暂无数据！");

			mHolder.mImage_icon.setVisibility(View.GONE);
			mHolder.mText_name.setVisibility(View.GONE);
			mHolder.mText_date.setVisibility(View.GONE);
			mHolder.mBtn_zhuanfaNum.setVisibility(View.GONE);
			mHolder.mBtn_pinblunNum.setVisibility(View.GONE);
			mHolder.mBtn_dianzanNum.setVisibility(View.GONE);
			mHolder.mText_from.setVisibility(View.GONE);
			mHolder.mBtn_zhuanfa.setVisibility(View.GONE);
			mHolder.mBtn_pinglun.setVisibility(View.GONE);
			mHolder.mBtn_dianzan.setVisibility(View.GONE);
			mHolder.layout_repost.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the row's views once per inflated layout so recycled rows skip repeated findViewById
	 * lookups.
	 */
	class ViewHolder {
		private ImageView mImage_icon;
		private TextView mText_name;
		private TextView mText_from;
		private TextView mText_date;
		private TextView mText_content;
		private TextView mText_repostcontent;
		private NoScrollGridView mGridView;

		private TextView mBtn_zhuanfaNum;
		private TextView mBtn_pinblunNum;
		private TextView mBtn_dianzanNum;

		private LinearLayout mBtn_zhuanfa;
		private LinearLayout mBtn_pinglun;
		private LinearLayout mBtn_dianzan;

		private ImageView mImgdianzan;
		private LinearLayout layout_repost;

	}
}

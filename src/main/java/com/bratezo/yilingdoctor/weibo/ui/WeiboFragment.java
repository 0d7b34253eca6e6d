/*
 * Shows one weibo list in a pull-to-refresh view, with mTitlesType choosing between the public or
 * topic feed and the user's diggs, comments, collections and reposts. Pull-down resets the mMax_id
 * cursor to "0" while pull-up keeps it, and both call getDataFromUrl, whose callback passes the
 * JSON data array to initWeiboData. That method replaces or extends mFriendinfoList, drops reposts
 * whose source is empty through deleteNocanWeibo, and advances the cursor. mFriendinfoList is the
 * list given to the adapter, and view updates are requested through mHandler messages. Digg taps
 * from the adapter come back to onDiggClick, which changes the local counts only after the server
 * confirms.
 */
package com.bratezo.yilingdoctor.weibo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.weibo.WeiboManager;
import com.bratezo.yilingdoctor.weibo.adapter.MyWeiboAdapter;
import com.bratezo.yilingdoctor.weibo.info.WeiboCommentsInfo;
import com.bratezo.yilingdoctor.weibo.info.WeiboInfo;
import com.bratezo.yilingdoctor.weibo.info.WeiboSourceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈数据展示界面
 */
public class WeiboFragment extends Fragment implements MyWeiboAdapter.onDiggClickListener {
	/**
	 * Also the argument key under which onCreate reads the page type.
	 */
	public static final String TAG = "FriendFragment";

	// 内容更多页面类型
	private int mTitlesType;

	private MyWeiboAdapter madapter;

	public PullToRefreshListView mListView;

	private ProgressDialog mProgressDialog;

	/**
	 * Paging cursor sent with each request: "0" asks for the first page and makes initWeiboData
	 * clear the list; otherwise it holds the id of the last item of the previous page.
	 */
	private String mMax_id = "0";

	/**
	 * getDataFromUrl sets this as soon as a request is issued, and getDataByLV only starts a
	 * refresh while it is still false, so that method triggers at most one automatic load per
	 * fragment instance.
	 */
	private boolean mFlag_notify = false;

	private ImageView mBtnFenlei;

	/**
	 * Backing data for madapter; initWeiboData, deleteNocanWeibo and onDiggClick change it in
	 * place, and notify_adapter then pushes it to the adapter.
	 */
	List<WeiboInfo> mFriendinfoList = new ArrayList<WeiboInfo>();

	/**
	 * Message codes for mHandler; show_dialog and dismiss_dialog drive the progress dialog used by
	 * digg requests.
	 */
	private final int show_dialog = 0;

	private final int dismiss_dialog = 1;

	// adapter更新listview
	private final int notify_adapter = 2;

	// 新建adapter更新listview
	public final int notify_newadapter = 3;

	// listview停止刷新
	public final int dismiss_lv = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments carrying the page type under TAG; getArguments() returns null when
		// none were set, and then this line throws.
		mTitlesType = getArguments().getInt(TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_weibo, null);

		// The dialog is created once, on the hosting activity, so it exists before any digg
		// request shows it.
		setProgressDialog(getActivity().getApplicationContext());

		// 实例化listView
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_weibo);
		// BOTH enables pull-down to reload and pull-up to fetch the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// Resetting the cursor makes the next response replace the list instead of
						// appending to it.
						mMax_id = "0";
						mFlag_notify = false;
						getDataFromUrl();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// The cursor is kept, so the request continues after the last loaded item.
						mFlag_notify = false;
						getDataFromUrl();
					}

				});

		madapter = new MyWeiboAdapter(getActivity().getApplicationContext(),
				mFriendinfoList,
				MyWeiboAdapter.MyFrienfCiecleAdapterType.friendcircle, this);

		mListView.setAdapter(madapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int mposition;
				Intent intent = new Intent(getActivity()
						.getApplicationContext(), WeiboDetailActivity.class);

				// Clicks are ignored while no data is loaded.
				if (mFriendinfoList.size() > 0) {
					// 跳转至内容详情页
					if (WeiboManager.weiboType == 0) {
						if (mTitlesType == 0) {
							mposition = position - 2;
						} else {
							mposition = position - 1;
						}
					} else {
						mposition = position - 1;
					}
					// A negative index means a header row was tapped, so nothing opens.
					if (mposition >= 0) {
						intent.putExtra("WeiboDetailActivity",
								mFriendinfoList.get(mposition).getFeed_id());
						getActivity().startActivity(intent);
					}
				}
			}
		});

		// Only page type 0 loads at once; the other pages wait for getDataByLV or a manual pull.
		if (mTitlesType == 0) {
			mListView.setRefreshing();

			// The banner appears only on the public feed. Tapping it sets WeiboManager.weiboType
			// to 1, which makes later requests ask for the topic timeline, and opens
			// WeiboActivity.
			if (WeiboManager.weiboType == 0) {
				mBtnFenlei = new ImageView(getActivity());
				mBtnFenlei.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The banner is half as tall as the screen is wide, e.g. 540 px on a 1080 px
				// screen.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.getInstance()
								.getScreenWidth() / 2);
				mBtnFenlei.setLayoutParams(params);
				mBtnFenlei.setImageBitmap(MyApplication.getInstance()
						.readBitmap(R.drawable.img_banner_weibo));
				mBtnFenlei.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WeiboManager.weiboType = 1;
						getActivity().startActivity(
								new Intent(getActivity(), WeiboActivity.class));
					}
				});
				mListView.getRefreshableView().addHeaderView(mBtnFenlei);
			}

		}

		return view;
	}

	/**
	 * Starts a pull-down refresh only when the view exists and no request has been issued yet, so
	 * it does nothing before onCreateView or after the first load.
	 */
	public void getDataByLV() {
		if (!mFlag_notify) {
			if (mListView != null) {
				mListView.setRefreshing();
			}
		}
	}

	public void setProgressDialog(Context context) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage("加载中...");
		}
	}

	private void showToast(String msg) {
		CustomToast.makeText(getActivity(), msg, 1000L).show();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A visible dialog is dismissed before it is shown again, so repeated requests reuse
			// the one dialog.
			case show_dialog:
				if (mProgressDialog != null) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					mProgressDialog.show();
				}
				break;
			case dismiss_dialog:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;

			// After the adapter refresh the pull indicator is stopped too, so every data change
			// also ends a pending refresh.
			case notify_adapter:
				try {
					madapter.notify(mFriendinfoList,
							MyWeiboAdapter.MyFrienfCiecleAdapterType.friendcircle);
				} catch (Exception e) {
					DebugLog.e(TAG, "mHandler()", e);
				}
				mHandler.sendEmptyMessage(dismiss_lv);

				break;

			// Replaces the adapter with a new one over the same list, then stops the refresh
			// indicator.
			case notify_newadapter:
				try {
					madapter = new MyWeiboAdapter(getActivity()
							.getApplicationContext(), mFriendinfoList,
							MyWeiboAdapter.MyFrienfCiecleAdapterType.friendcircle,
							WeiboFragment.this);
					mListView.setAdapter(madapter);
					mHandler.sendEmptyMessage(dismiss_lv);
				} catch (Exception e) {
					DebugLog.e(TAG, "mHandler()", e);
				}

				break;

			case dismiss_lv:
				try {
					mListView.onRefreshComplete();
				} catch (Exception e) {
					DebugLog.e(TAG, "mHandler()", e);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获取网络数据
	 */
	public void getDataFromUrl() {
		// Marks that loading has begun, which turns getDataByLV into a no-op.
		mFlag_notify = true;
		String Controller_name = "Weibo";
		String Action_name = null;
		String Access_user_id = null;
		String type = null;
		String topic_name = null;

		// weiboType 1 restricts the request to one fixed topic name; with 0 no topic is sent.
		if (WeiboManager.weiboType == 0) {
			topic_name = null;
		} else if (WeiboManager.weiboType == 1) {
			topic_name = "格调人生";
		}

		// Page types map to server actions: 0 is the public or topic timeline, 1 the diggs made by
		// the user (sent with the uid), 2 the user's comments, 3 collections and 4 the user's
		// reposts. Any other value leaves Action_name null.
		if (mTitlesType == 0) {// 微博
			if (WeiboManager.weiboType == 0) {
				Action_name = "public_timeline";
			} else if (WeiboManager.weiboType == 1) {
				Action_name = "topic_timeline";
			}
		}

		if (mTitlesType == 1) {// 我赞过的
			Action_name = "user_diggs_by_me";
			Access_user_id = UserModel.getInstance().getUid();
		}

		if (mTitlesType == 2) {// 我评论的
			Action_name = "user_comments_by_me";
		}

		if (mTitlesType == 3) {// 我收藏的
			Action_name = "user_collections";
		}

		if (mTitlesType == 4) {// 我转的
			Action_name = "user_timeline";
			type = "repost";
		}

		HttpTools.modActUserIdMaxId(Controller_name, Action_name,
				topic_name, Access_user_id, type, mMax_id,
				new HttpTools.onGetResultListener() {

					@Override
					public void getResult(Object result) {
						// A response that arrives after the fragment has detached is dropped.
						if (getActivity() != null) {
							// The refresh indicator stops before parsing, so it also ends on a
							// null result or a parse error.
							mHandler.sendEmptyMessage(dismiss_lv);
							if (result != null) {
								try {
									JSONObject json = new JSONObject(result
											.toString());
									int status = json.getInt("status");
									// A non-zero status is an error whose message is shown; status
									// 0 carries the items in the data array.
									if (status != 0) {
										showToast(json.getString("message"));
									} else {
										initWeiboData(json.getJSONArray("data")
												.toString());
									}
								} catch (Exception e) {
									DebugLog.e(TAG, "getDataFromUrl()", e);
								}
							}
						}
					}
				});

	}

	protected void initWeiboData(String str) {
		// Types 0, 1, 3 and 4 return feed items directly; type 2 returns comments, and each
		// comment's embedded feed_info becomes the list entry.
		if (mTitlesType == 0
				|| mTitlesType == 1
				|| mTitlesType == 3
				|| mTitlesType == 4) {
			
			// 转发原创
			List<WeiboInfo> friendinfo = GlobalTools.fastJson(str,
					WeiboInfo.class);
			// On the first page the old items are replaced; on later pages the new ones are
			// appended.
			if (mMax_id.equals("0")) {
				mFriendinfoList.clear();
			}
			mFriendinfoList.addAll(friendinfo);

			deleteNocanWeibo();

			// The next cursor comes from the parsed page before filtering: the last item's
			// collection id for collections, its feed id otherwise. For example, a page ending
			// with feed id 123 makes the next pull-up send 123.
			if (friendinfo != null) {
				if (friendinfo.size() > 0) {
					if(mTitlesType == 3){
						mMax_id = friendinfo.get(friendinfo.size() - 1).getCollection_id();
					}else{
						mMax_id = friendinfo.get(friendinfo.size() - 1).getFeed_id();
					}
				}
			}
		}

		if (mTitlesType == 2) {
			// 评论
			List<WeiboCommentsInfo> friendcomment = GlobalTools.fastJson(str,
					WeiboCommentsInfo.class);

			List<WeiboInfo> friendCircleInfos = new ArrayList<WeiboInfo>();
			for (int i = 0; i < friendcomment.size(); i++) {
				WeiboInfo friendcirclInfo = GlobalTools.fastJsonObj(
						friendcomment.get(i).getFeed_info().toString(),
						WeiboInfo.class);
				friendCircleInfos.add(friendcirclInfo);
			}

			if (mMax_id.equals("0")) {
				mFriendinfoList.clear();
			}
			mFriendinfoList.addAll(friendCircleInfos);

			deleteNocanWeibo();

			// Comment pages are paged by comment id, not by the feed id of the item shown.
			if (friendCircleInfos.size() > 0) {
				mMax_id = friendcomment.get(friendcomment.size() - 1)
						.getComment_id();
			}

		}

	}

	/**
	 * 移除原内容为空的转发，然后刷新列表
	 */
	private void deleteNocanWeibo() {
		if (mFriendinfoList.size() == 0) {
			mHandler.sendEmptyMessage(notify_adapter);
		} else {

			// Walks backward so that removing index i does not shift items still to be checked.
			for (int i = mFriendinfoList.size() - 1; i > -1; i--) {
				WeiboInfo mWeiboInfo = mFriendinfoList.get(i);
				// Only reposts are filtered: one is kept when its source_info parses and has
				// non-empty content, and removed otherwise.
				if (mWeiboInfo.getType().equals(
						WeiboInfo.FriendCircleType.repost.toString())) {
					WeiboSourceInfo mFriendSourceInfo = GlobalTools.fastJsonObj(
							mWeiboInfo.getSource_info().toString(),
							WeiboSourceInfo.class);
					if (mFriendSourceInfo != null
							&& !mFriendSourceInfo.getContent().equals("")) {

					} else {
						mFriendinfoList.remove(i);
					}

				}
				// When the list is non-empty the loop always ends at index 0, so each call sends
				// exactly one notify_adapter.
				if (i == 0) {
					mHandler.sendEmptyMessage(notify_adapter);
				}
			}
		}
	}

	/**
	 * 赞邻友圈内容
	 * 
	 * @param mdiggorcancel
	 *            "0"为赞,其他为取消赞
	 * @param content_id
	 * @param position
	 */
	@Override
	public void onDiggClick(String mdiggorcancel, final String content_id,
			final int position) {
		String act = "";
		// "0" requests a digg; any other value requests an undigg.
		if (mdiggorcancel.equals("0")) {
			act = "digg_weibo";
		} else {
			act = "undigg_weibo";
		}

		// The dialog stays up until the callback dismisses it.
		mHandler.sendEmptyMessage(show_dialog);
		HttpTools.modActFeedIdMaxId("Weibo", act, content_id, null,
				new HttpTools.onGetResultListener() {

					@Override
					public void getResult(Object result) {
						if (getActivity() != null) {
							mHandler.sendEmptyMessage(dismiss_dialog);
							// A null result is treated as a network failure.
							if (result == null) {
								showToast(getActivity().getResources()
										.getString(R.string.net_not_work));
							} else {
								try {
									JSONObject jsonParent = new JSONObject(
											result.toString());
									int status = jsonParent.getInt("status");
									if (status == 0) {
										if (mdiggorcancel.equals("0")) {
											// The item at position is updated when its feed id
											// matches content_id; otherwise every item with that
											// feed id is found and updated. For example, a
											// digg_count of "5" becomes "6" and is_digg becomes
											// "1".
											if (position < mFriendinfoList.size()
													&& mFriendinfoList.get(position)
													.getFeed_id()
													.equals(content_id)) {
												int digg_count = Integer
														.parseInt(mFriendinfoList
																.get(position)
																.getDigg_count());
												mFriendinfoList
														.get(position)
														.setDigg_count(
																digg_count + 1
																		+ "");
												mFriendinfoList.get(position)
														.setIs_digg("1");
											} else {
												for (int i = 0; i < mFriendinfoList
														.size(); i++) {
													if (mFriendinfoList.get(i)
															.getFeed_id()
															.equals(content_id)) {
														int digg_count = Integer
																.parseInt(mFriendinfoList
																		.get(i)
																		.getDigg_count());
														mFriendinfoList
																.get(i)
																.setDigg_count(
																		digg_count
																				+ 1
																				+ "");
														mFriendinfoList.get(i)
																.setIs_digg("1");
													}
												}
											}

											showToast("赞成功！");
										} else {
											// Undigg mirrors the digg path, lowering the count by
											// one and setting is_digg to "0".
											if (position < mFriendinfoList.size()
													&& mFriendinfoList.get(position)
													.getFeed_id()
													.equals(content_id)) {
												int digg_count = Integer
														.parseInt(mFriendinfoList
																.get(position)
																.getDigg_count());
												mFriendinfoList
														.get(position)
														.setDigg_count(
																digg_count - 1
																		+ "");
												mFriendinfoList.get(position)
														.setIs_digg("0");
											} else {
												for (int i = 0; i < mFriendinfoList
														.size(); i++) {
													if (mFriendinfoList.get(i)
															.getFeed_id()
															.equals(content_id)) {
														int digg_count = Integer
																.parseInt(mFriendinfoList
																		.get(i)
																		.getDigg_count());
														mFriendinfoList
																.get(i)
																.setDigg_count(
																		digg_count
																				- 1
																				+ "");
														mFriendinfoList.get(i)
																.setIs_digg("0");
													}
												}
											}
											showToast("取消赞成功！");
										}
										// The changed counts reach the screen through this adapter
										// refresh.
										mHandler.sendEmptyMessage(notify_adapter);
									} else {
										mHandler.sendEmptyMessage(dismiss_dialog);
										showToast("失败");
									}
								} catch (JSONException e) {
									DebugLog.e(TAG, "onDiggClick()", e);
								} catch (NumberFormatException e) {
									DebugLog.e(TAG, "onDiggClick()", e);
								}
							}
						}
					}
				});

	}

}

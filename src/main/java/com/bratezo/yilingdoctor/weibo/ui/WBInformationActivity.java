/*
 * Shows one user's profile: a header with avatar and name, and a list that switches among three
 * tabs. The tabs are ZHUYE (built from the loaded User), FRIENDCIRCLE (posts from the Weibo
 * user_timeline action) and PHOTOS (from the User user_photo action). Click handlers and network
 * callbacks do not change views themselves; they post message codes to the single Handler mHander,
 * which switches tab state, adapters and the pull-to-refresh indicator. Both paged tabs use a
 * string max-id cursor, where "0" means the first page, and a loaded flag that lets a later tab
 * switch reuse the data. The profile owner can replace the avatar from the gallery (checked in
 * onRestart) or the camera (onActivityResult); both paths end in uploadIcon.
 */
package com.bratezo.yilingdoctor.weibo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.FileUtils;
import com.bratezo.yilingdoctor.tools.GlobalTools;
import com.bratezo.yilingdoctor.tools.HttpTools;
import com.bratezo.yilingdoctor.tools.SelectPhotosDialog;
import com.bratezo.yilingdoctor.tools.StorageTools;
import com.bratezo.yilingdoctor.tools.TimeTools;
import com.bratezo.yilingdoctor.tools.ToastTools;
import com.bratezo.yilingdoctor.view.CircleImageView;
import com.bratezo.yilingdoctor.view.NoScrollListView;
import com.bratezo.yilingdoctor.weibo.adapter.MyInformationPhotosAdapter;
import com.bratezo.yilingdoctor.weibo.adapter.MyWeiboAdapter;
import com.bratezo.yilingdoctor.weibo.adapter.MyZhuyeAdapter;
import com.bratezo.yilingdoctor.weibo.info.Photo;
import com.bratezo.yilingdoctor.weibo.info.User;
import com.bratezo.yilingdoctor.weibo.info.WeiboAttachInfo;
import com.bratezo.yilingdoctor.weibo.info.WeiboInfo;
import com.bratezo.yilingdoctor.weibo.info.WeiboSourceInfo;
import com.bratezo.yilingdoctor.weibo.photo.Bimp;
import com.bratezo.yilingdoctor.weibo.photo.SelectPicActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays three listener roles: clicks on the header and tab buttons, digg toggles raised by
 * MyWeiboAdapter rows, and the gallery or camera choice made in SelectPhotosDialog.
 */
public class WBInformationActivity extends MyBaseActivity implements
		View.OnClickListener, MyWeiboAdapter.onDiggClickListener,
		SelectPhotosDialog.onPhotosSelectListener {

	/**
	 * Also the intent extra key that carries the uid to show (read in iniView), so callers must
	 * put the uid under this constant.
	 */
	public static final String TAG = "MyInformationActivity";

	@ViewInject(R.id.lv_information)
	private NoScrollListView mListView;
	@ViewInject(R.id.scrollView_information)
	private PullToRefreshScrollView mScrollView;

	private CircleImageView mBtn_icon;
	private TextView mText_name;
	private TextView mBtn_zhuye;
	private TextView mBtn_friendcircle;
	private TextView mBtn_photos;
	private View mLine_zhuye;
	private View mLine_friendCircle;
	private View mLine_photos;
	@ViewInject(R.id.back_title)
	private ImageView mBtn_back;
	@ViewInject(R.id.content_title)
	private TextView mText_title;

	/**
	 * mType stays null until getUserMessage succeeds and show_friendCircle is handled; until then
	 * getDataFromUrl sends no request.
	 */
	enum MyInformationType {
		ZHUYE, FRIENDCIRCLE, PHOTOS
	}

	private MyInformationType mType;

	/**
	 * Static, so it is shared by every instance of this activity, and each successful
	 * getUserMessage overwrites it.
	 */
	public static User mUser;

	/**
	 * Starts as the intent extra with "@" removed, then is replaced by the uid the server returns.
	 */
	private String mUid;// 用户ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iniView();
	}

	private void iniView() {
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_weibo_infomation);
		// ViewUtils fills the @ViewInject fields, so this must run after setContentView and before
		// mText_title or mScrollView is used.
		ViewUtils.inject(this);

		mText_title.setText("基本信息");

		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down resets the current tab's cursor to "0", so the reply is
						// handled as a first page that replaces the list. ZHUYE has nothing to
						// reload, so its refresh indicator is just closed.
						if (mType == MyInformationType.FRIENDCIRCLE) {
							mMaxid_frienCircle = "0";
						} else if (mType == MyInformationType.PHOTOS) {
							mMaxid_photos = "0";
						} else if (mType == MyInformationType.ZHUYE) {
							mHander.sendEmptyMessage(dismiss_scrollview);
							return;
						}
						getDataFromUrl();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-up keeps the cursor, so the reply is appended as the next page.
						if (mType == MyInformationType.ZHUYE) {
							mHander.sendEmptyMessage(dismiss_scrollview);
						} else {
							getDataFromUrl();
						}
					}

				});

		// The extra must be present; a null uid makes startsWith throw. replace drops every "@",
		// not only a leading one, and then trim runs, so "@12 " becomes "12".
		mUid = getIntent().getStringExtra(TAG);
		if (mUid.startsWith("@")) {
			mUid = mUid.replace("@", "").trim();
		}

		// The header views are looked up before getUserMessage, because its reply posts add_header
		// and that case writes into them.
		initHeaderView();

		getUserMessage();
		setOnclick();
	}

	/**
	 * Set by openGallery and read once by onRestart, so returning from any other activity does not
	 * start an upload.
	 */
	private boolean pickingIcon = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		boolean picked = pickingIcon;
		pickingIcon = false;
		// Uploads only when the gallery round trip left exactly one path in Bimp.drr.
		// Bimp.drrMaxSize was set to 1 before the dialog opened.
		if (picked && Bimp.drr.size() == 1) {
			uploadIcon(Bimp.drr.get(0));
		}
		// While ZHUYE is showing, a restart rebuilds its adapter from the current mUser.
		if (mType == MyInformationType.ZHUYE) {
			mHander.sendEmptyMessage(show_zhuye);
		}
	}

	@Override
	public void onBackPressed() {
		// Resets the static Bimp selection state and deletes the FileUtils directory. uploadIcon
		// runs the same cleanup after each reply.
		super.onBackPressed();
		FileUtils.deleteDir();
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		Bimp.act_bool = true;
	}

	/**
	 * 获取用户信息
	 */
	private void getUserMessage() {
		// The progress dialog stays up until a reply arrives. A null reply, a nonzero status or a
		// parse error each close it and finish the activity, because the screen has nothing to
		// show without a user.
		mHander.sendEmptyMessage(show_progress);
		HttpTools.modActUserIdMaxId("User", "show", null, mUid, null, null,
				new HttpTools.onGetResultListener() {
					@Override
					public void getResult(Object object) {
						if (object == null) {
							mHander.sendEmptyMessage(dismiss_progress);
							finish();
						} else {
							JSONObject json;
							try {
								json = new JSONObject(object.toString());
								if (json.getInt("status") != 0) {
									ToastTools.showToast(
											WBInformationActivity.this,
											json.getString("message"));
									mHander.sendEmptyMessage(dismiss_progress);
									finish();
								} else {
									mUser = GlobalTools.fastJsonObj(json
											.getJSONObject("data").toString(),
											User.class);
									// Later requests and the own-avatar check in onClick use the
									// uid in the form the server returns.
									mUid = mUser.getUid();
									// The handler processes messages in order, so the header is
									// filled before the FRIENDCIRCLE tab, which is the starting
									// tab, loads its first page.
									mHander.sendEmptyMessage(add_header);
									mHander.sendEmptyMessage(show_friendCircle);
								}
							} catch (Exception e) {
								DebugLog.e(TAG,"getUserMessage()",e);
								mHander.sendEmptyMessage(dismiss_progress);
								finish();
							}
						}
					}
				});
	}

	/**
	 * 初始化listView头部控件
	 */
	private void initHeaderView() {
		mBtn_icon = (CircleImageView) findViewById(R.id.icon_myinformation);
		mText_name = (TextView) findViewById(R.id.name_myinformation);
		mBtn_zhuye = (TextView) findViewById(R.id.zhuye_myinformation);
		mBtn_friendcircle = (TextView) findViewById(R.id.friencircle_myinformation);
		mBtn_photos = (TextView) findViewById(R.id.photos_myinformation);
		mLine_zhuye = findViewById(R.id.line_zhuye_myinformation);
		mLine_friendCircle = findViewById(R.id.line_friencircle_myinformation);
		mLine_photos = findViewById(R.id.line_photos_myinformation);
	}

	/**
	 * 设置头部数据
	 */
	private void setDataToHeader() {
		// On the viewer's own profile, the server's avatar is copied into UserModel and saved, so
		// the stored avatar follows the server.
		if (mUser.getUid().equals(UserModel.getInstance().getUid())) {
			UserModel.getInstance().setWeiboIcon(mUser.getAvatar());
			MyApplication.getInstance().saveUserInfo();
		}
		ImageLoader.getInstance().displayImage(mUser.getAvatar(), mBtn_icon);
		mText_name.setText(mUser.getUname());
	}

	private void setOnclick() {
		mBtn_back.setOnClickListener(this);
		mBtn_friendcircle.setOnClickListener(this);
		mBtn_photos.setOnClickListener(this);
		mBtn_icon.setOnClickListener(this);
		mBtn_zhuye.setOnClickListener(this);

		// The feed listener is installed at start because FRIENDCIRCLE is the first tab; the tab
		// messages later swap it.
		mListView.setOnItemClickListener(mFriendCircleItemClick);
	}

	/**
	 * Set again by newnotify_friendCircle, because the home and photo tabs clear it.
	 */
	private AdapterView.OnItemClickListener mFriendCircleItemClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mFriendCircleInfos directly; the "暂无数据！" row of an empty
				// list has no post behind it.
				if (mType == MyInformationType.FRIENDCIRCLE && position < mFriendCircleInfos.size()) {
					intentWeiboDetail(WBInformationActivity.this,
							mFriendCircleInfos.get(position).getFeed_id());
				}

			}
		};

	/**
	 * show_* codes select a tab. notify_* codes refresh an adapter that already exists.
	 * newnotify_* codes build a fresh adapter over the current list.
	 */
	private static final int dismiss_progress = 1;
	private static final int show_progress = 0;

	private static final int show_zhuye = 2;
	private static final int show_friendCircle = 3;
	private static final int show_photos = 4;

	private static final int notify_zhuye = 5;
	private static final int notify_friendCircle = 6;
	private static final int newnotify_friendCircle = 7;
	private static final int notify_photos = 8;
	private static final int newnotify_photos = 9;

	private static final int add_header = 10;
	private static final int changeIcon = 12;
	private static final int dismiss_scrollview = 13;

	/**
	 * Created during field initialisation of the activity, so it is bound to the main thread's
	 * looper. All view and tab-state changes in this screen are made here.
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case show_progress:
				dialogOn(null);
				break;
			case dismiss_progress:
				dialogOff();
				break;
			// Each show case disables the selected tab's own button, so tapping it again does
			// nothing, and leaves only that tab's underline visible.
			case show_zhuye:
				mBtn_zhuye.setEnabled(false);
				mBtn_friendcircle.setEnabled(true);
				mBtn_photos.setEnabled(true);
				mLine_zhuye.setVisibility(View.VISIBLE);
				mLine_friendCircle.setVisibility(View.GONE);
				mLine_photos.setVisibility(View.GONE);
				mType = MyInformationType.ZHUYE;
				// ZHUYE turns pull-to-refresh off, because it has no pages to load.
				mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
				mHander.sendEmptyMessage(notify_zhuye);
				break;
			case show_friendCircle:
				mBtn_zhuye.setEnabled(true);
				mBtn_friendcircle.setEnabled(false);
				mBtn_photos.setEnabled(true);
				mLine_zhuye.setVisibility(View.GONE);
				mLine_friendCircle.setVisibility(View.VISIBLE);
				mLine_photos.setVisibility(View.GONE);
				mType = MyInformationType.FRIENDCIRCLE;
				// BOTH allows pull-down, which reloads the first page, and pull-up, which loads
				// the next page.
				mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
				initFriendCircleView();
				break;
			case show_photos:
				mBtn_zhuye.setEnabled(true);
				mBtn_friendcircle.setEnabled(true);
				mBtn_photos.setEnabled(false);
				mLine_zhuye.setVisibility(View.GONE);
				mLine_friendCircle.setVisibility(View.GONE);
				mLine_photos.setVisibility(View.VISIBLE);
				mType = MyInformationType.PHOTOS;
				mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
				initPhotosView();
				break;
			case notify_zhuye:
				MyZhuyeAdapter mZhuyeAdapter = new MyZhuyeAdapter(
						WBInformationActivity.this, mUser);
				mListView.setAdapter(mZhuyeAdapter);
				// ZHUYE rows have no item action, so the feed listener is removed.
				mListView.setOnItemClickListener(null);
				break;
			case notify_friendCircle:
				// Needs mFrienfCiecleAdapter to exist already. flag_friendCircle routes the first
				// load through newnotify_friendCircle, which creates it.
				mFrienfCiecleAdapter.notifyDataSetChanged();
				mHander.sendEmptyMessage(dismiss_scrollview);
				break;
			case newnotify_friendCircle:// 更新完数据后设置adapter
				mFrienfCiecleAdapter = new MyWeiboAdapter(WBInformationActivity.this,
						mFriendCircleInfos,
						MyWeiboAdapter.MyFrienfCiecleAdapterType.myinformation,
						WBInformationActivity.this);
				mListView.setAdapter(mFrienfCiecleAdapter);
				mListView.setOnItemClickListener(mFriendCircleItemClick);
				mHander.sendEmptyMessage(dismiss_scrollview);
				break;
			case notify_photos:
				mPhotoAdapter.notifyDataSetChanged();
				// The photos case ends the refresh directly instead of posting dismiss_scrollview.
				mScrollView.onRefreshComplete();

				break;
			case newnotify_photos:// 更新完数据后设置adapter
				mPhotoAdapter = new MyInformationPhotosAdapter(
						WBInformationActivity.this, mWeiboPhotoInfos);
				mListView.setAdapter(mPhotoAdapter);
				mListView.setOnItemClickListener(null);
				
				mHander.sendEmptyMessage(dismiss_scrollview);
				break;
			case add_header:
				setDataToHeader();
				break;
			case changeIcon:
				// msg.obj holds the "small" avatar URL taken from the upload reply.
				String path = (String) msg.obj;
				ImageLoader.getInstance().displayImage(path,mBtn_icon);
				UserModel.getInstance().setWeiboIcon(path);
				MyApplication.getInstance().saveUserInfo();
				break;
			case dismiss_scrollview:
				mScrollView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

	// 动态
	private List<WeiboInfo> mFriendCircleInfos = new ArrayList<WeiboInfo>();
	private MyWeiboAdapter mFrienfCiecleAdapter;

	/**
	 * Set once a page with data has been stored. After that, switching back to the tab reuses the
	 * list instead of fetching again.
	 */
	private boolean flag_friendCircle = false;
	private boolean flag_photos = false;

	/**
	 * Sent as the max id of the next request. "0" asks for the first page; after each page with
	 * data, the cursor holds the id of the last item received.
	 */
	private String mMaxid_frienCircle = "0";
	private String mMaxid_photos = "0";

	private void initFriendCircleView() {
		// Already loaded: only a fresh adapter is built over the stored list. Otherwise the
		// progress dialog is shown and the first page is fetched.
		if (flag_friendCircle) {
			mHander.sendEmptyMessage(newnotify_friendCircle);
		} else {
			mHander.sendEmptyMessage(show_progress);
			getDataFromUrl();
		}
	}

	// 相册
	private MyInformationPhotosAdapter mPhotoAdapter;
	/**
	 * Each inner list is one fetched page of photos, so after two pages the outer list holds 2
	 * entries for the adapter.
	 */
	private List<List<WeiboAttachInfo>> mWeiboPhotoInfos = new ArrayList<List<WeiboAttachInfo>>();

	private void initPhotosView() {
		// Same reuse-or-fetch choice as initFriendCircleView, driven by flag_photos.
		if (flag_photos) {
			mHander.sendEmptyMessage(newnotify_photos);
		} else {
			mHander.sendEmptyMessage(show_progress);
			getDataFromUrl();
		}
	}

	/**
	 * 联网获取数据
	 */
	private void getDataFromUrl() {
		// The request is chosen by mType; for ZHUYE or a null mType no request is sent.
		if (mType == MyInformationType.FRIENDCIRCLE) {
			HttpTools.modActUserIdMaxId("Weibo", "user_timeline", null, mUid,
					null, mMaxid_frienCircle, new HttpTools.onGetResultListener() {
						@Override
						public void getResult(Object object) {
							// Replies are handled only if GlobalTools.isActivityExistence reports
							// this activity.
							if (GlobalTools
									.isActivityExistence(WBInformationActivity.this)) {
								mHander.sendEmptyMessage(dismiss_progress);
								if (object == null) {
									// A null reply still builds an adapter over the current list,
									// and that case also ends the refresh.
									mHander.sendEmptyMessage(newnotify_friendCircle);
								} else {
									JSONObject json;
									try {
										json = new JSONObject(object.toString());
										// A nonzero status only shows the server's message and
										// posts no further message.
										if (json.getInt("status") != 0) {
											ToastTools.showToast(
													WBInformationActivity.this,
													json.getString("message"));
										} else {
											initFriendCircleData(json
													.getJSONArray("data"));
										}
									} catch (Exception e) {
										DebugLog.e(TAG, "getDataFromUrl()", e);
										mHander.sendEmptyMessage(dismiss_scrollview);
									}
								}
							}
						}
					});

		} else if (mType == MyInformationType.PHOTOS) {
			// Same flow as the feed request, using the photos cursor and initWeiboPhoto.
			HttpTools.modActUserIdMaxId("User", "user_photo", null, mUid, null,
					mMaxid_photos, new HttpTools.onGetResultListener() {
						@Override
						public void getResult(Object object) {
							if (GlobalTools
									.isActivityExistence(WBInformationActivity.this)) {
								mHander.sendEmptyMessage(dismiss_progress);
								if (object == null) {
									mHander.sendEmptyMessage(newnotify_photos);
								} else {
									JSONObject json;
									try {
										json = new JSONObject(object.toString());
										if (json.getInt("status") != 0) {
											ToastTools.showToast(
													WBInformationActivity.this,
													json.getString("message"));
										} else {
											initWeiboPhoto(json
													.getJSONArray("data"));
										}
									} catch (Exception e) {
										DebugLog.e(TAG, "getDataFromUrl()", e);
										mHander.sendEmptyMessage(dismiss_scrollview);
									}
								}
							}

						}
					});
		}

	}

	/**
	 * Worked case: with cursor "0" and a page of posts with feed ids 30, 29 and 28, the list is
	 * cleared and refilled, reposts without content are dropped, newnotify_friendCircle is posted
	 * and the cursor becomes "28". The next pull-up sends 28 and the page it gets is appended.
	 */
	protected void initFriendCircleData(Object object) {
		List<WeiboInfo> infos = GlobalTools.fastJson(object.toString(),
				WeiboInfo.class);
		if (infos != null && infos.size() > 0) {
			if (mMaxid_frienCircle.equals("0")) {
				mFriendCircleInfos.clear();
			}
			mFriendCircleInfos.addAll(infos);

			if (mFriendCircleInfos.size() == 0) {
				if (mMaxid_frienCircle.equals("0")) {
					mHander.sendEmptyMessage(newnotify_friendCircle);
				} else {
					mHander.sendEmptyMessage(notify_friendCircle);
				}
				return;
			}
			// Walks from the end, so remove(i) never shifts an index not yet visited. The walk
			// covers the whole list, including earlier pages.
			for (int i = mFriendCircleInfos.size() - 1; i > -1; i--) {
				WeiboInfo mWeiboInfo = mFriendCircleInfos.get(i);
				// A repost is kept only if its source_info parses and has non-empty content.
				if (mWeiboInfo.getType().equals(
						WeiboInfo.FriendCircleType.repost.toString())) {
					WeiboSourceInfo mFriendSourceInfo = GlobalTools
							.fastJsonObj(mWeiboInfo.getSource_info()
									.toString(), WeiboSourceInfo.class);
					if (mFriendSourceInfo == null
							|| mFriendSourceInfo.getContent().equals("")) {
						mFriendCircleInfos.remove(i);
					}
				}
				// The notify-or-new choice must be made before the cursor is overwritten below,
				// because a cursor of "0" is what marks a first page.
				if (i == 0) {
					if (mMaxid_frienCircle.equals("0")) {
						mHander.sendEmptyMessage(newnotify_friendCircle);
					} else {
						mHander.sendEmptyMessage(notify_friendCircle);
					}
				}
			}
			// The next page starts after the last post received in this page.
			mMaxid_frienCircle = infos.get(infos.size() - 1).getFeed_id();
			flag_friendCircle = true;
		} else {
			// An empty page leaves the list unchanged: after earlier data it just redraws,
			// otherwise it builds the adapter so the empty-list row appears.
			if (flag_friendCircle) {
				mHander.sendEmptyMessage(notify_friendCircle);
			} else {
				mHander.sendEmptyMessage(newnotify_friendCircle);
			}
		}
	}

	/**
	 * Turns each Photo into a WeiboAttachInfo that carries only its image URL as attach_origin and
	 * its image id as attach_id. If the parse returns null, infos.size() throws, and the caller's
	 * catch ends the refresh.
	 */
	private void initWeiboPhoto(Object object) {
		List<Photo> infos = GlobalTools.fastJson(object.toString(),
				Photo.class);
		List<WeiboAttachInfo> photoinfo = new ArrayList<WeiboAttachInfo>();
		WeiboAttachInfo info;
		for (int i = 0; i < infos.size(); i++) {
			info = new WeiboAttachInfo();
			info.setAttach_origin(infos.get(i).getImage_url());
			info.setAttach_id(infos.get(i).getImage_id());
			photoinfo.add(info);
		}

		if (photoinfo != null && photoinfo.size() > 0) {
			// A first page replaces all stored pages with this one; a later page is appended as
			// one more inner list.
			if (mMaxid_photos.equals("0")) {
				mWeiboPhotoInfos.clear();
				mWeiboPhotoInfos.add(photoinfo);
				mHander.sendEmptyMessage(newnotify_photos);
			} else {
				mWeiboPhotoInfos.add(photoinfo);
				mHander.sendEmptyMessage(notify_photos);
			}
			// For example, a page ending with a photo whose image id is 57 sets the cursor to "57"
			// for the next pull-up.
			mMaxid_photos = photoinfo.get(photoinfo.size() - 1).getAttach_id();
			flag_photos = true;
		} else {
			if (flag_photos) {
				mHander.sendEmptyMessage(notify_photos);
			} else {
				mHander.sendEmptyMessage(newnotify_photos);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_myinformation:
			// Only the viewer's own avatar can be changed, and Bimp.drrMaxSize of 1 limits the
			// selection to one picture.
			if (mUid.equals(UserModel.getInstance().getUid())) {// 只能更改自己的头像
				Bimp.drrMaxSize = 1;
				new SelectPhotosDialog(this, this).show();
			}
			break;
		case R.id.zhuye_myinformation:
			mHander.sendEmptyMessage(show_zhuye);
			break;
		case R.id.friencircle_myinformation:
			mHander.sendEmptyMessage(show_friendCircle);
			break;
		case R.id.photos_myinformation:
			mHander.sendEmptyMessage(show_photos);
			break;
		case R.id.back_title:
			// Routed through onBackPressed so the Bimp and file cleanup also runs for the
			// title-bar back button.
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * isDigg "0" sends digg_weibo, any other value sends undigg_weibo. On success the local copy
	 * is updated too: the count goes up or down by one (for example "5" becomes "6") and is_digg
	 * flips. The row is found at position if its feed_id still matches; otherwise every entry with
	 * that feed_id is updated.
	 */
	@Override
	public void onDiggClick(final String isDigg, final String feed_id,
			final int position) {
		mHander.sendEmptyMessage(show_progress);
		String act;
		if (isDigg.equals("0")) {
			// 赞
			act = "digg_weibo";
		} else {
			// 取消赞
			act = "undigg_weibo";
		}
		HttpTools.modActFeedIdMaxId("Weibo", act, feed_id, null,
				new HttpTools.onGetResultListener() {
					@Override
					public void getResult(Object result) {
						if (GlobalTools
								.isActivityExistence(WBInformationActivity.this)) {
							mHander.sendEmptyMessage(dismiss_progress);
							if (result != null) {
								try {
									JSONObject json = new JSONObject(result
											.toString());
									if (json.getInt("status") == 0) {
										ToastTools.showToast(
												WBInformationActivity.this,
												"成功！");
										if (isDigg.equals("0")) {
											// position may no longer point at the same post if the
											// list changed between the tap and the reply, so the
											// feed_id is compared before the fast path is used.
											if (position < mFriendCircleInfos.size()
													&& mFriendCircleInfos
													.get(position).getFeed_id()
													.equals(feed_id)) {
												int digg_count = Integer
														.parseInt(mFriendCircleInfos
																.get(position)
																.getDigg_count());
												mFriendCircleInfos
														.get(position)
														.setDigg_count(
																digg_count + 1
																		+ "");
												mFriendCircleInfos
														.get(position).setIs_digg(
																"1");
											} else {
												for (int i = 0; i < mFriendCircleInfos
														.size(); i++) {
													if (mFriendCircleInfos
															.get(i)
															.getFeed_id()
															.equals(feed_id)) {
														int digg_count = Integer
																.parseInt(mFriendCircleInfos
																		.get(i)
																		.getDigg_count());
														mFriendCircleInfos
																.get(i)
																.setDigg_count(
																		digg_count
																				+ 1
																				+ "");
														mFriendCircleInfos
																.get(i)
																.setIs_digg(
																		"1");
													}
												}
											}
										} else {
											if (position < mFriendCircleInfos.size()
													&& mFriendCircleInfos.get(position)
													.getFeed_id().equals(feed_id)) {
												int digg_count = Integer
														.parseInt(mFriendCircleInfos
																.get(position)
																.getDigg_count());
												mFriendCircleInfos
														.get(position)
														.setDigg_count(
																digg_count - 1
																		+ "");
												mFriendCircleInfos
														.get(position).setIs_digg(
																"0");
											} else {
												for (int i = 0; i < mFriendCircleInfos
														.size(); i++) {
													if (mFriendCircleInfos
															.get(i)
															.getFeed_id()
															.equals(feed_id)) {
														int digg_count = Integer
																.parseInt(mFriendCircleInfos
																		.get(i)
																		.getDigg_count());
														mFriendCircleInfos
																.get(i)
																.setDigg_count(
																		digg_count
																				- 1
																				+ "");
														mFriendCircleInfos
																.get(i)
																.setIs_digg(
																		"0");
													}
												}
											}
										}
										// Redraws the list with the new counts and ends any
										// running refresh.
										mHander.sendEmptyMessage(notify_friendCircle);
									} else {
										ToastTools.showToast(
												WBInformationActivity.this,
												"失败");
									}
								} catch (JSONException e) {
									DebugLog.e(TAG, "onDiggClick()", e);
								}

							}
						}
					}
				});
	}

	// ///////////////////////////照片/////////////////////////////
	private String picturePath = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// Request code 1 comes from openCamere. picturePath was set there before the camera
		// started.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// First pass reads only the image bounds. GlobalTools.computeSampleSie turns them into
			// inSampleSize, given -1 and 256 * 1024, and the second pass decodes the downsampled
			// bitmap.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picturePath, options);
			options.inSampleSize = GlobalTools.computeSampleSie(options, -1,
					256 * 1024);
			options.inJustDecodeBounds = false;
			Bitmap bitmap1 = BitmapFactory.decodeFile(picturePath, options);
			// A failed decode ends here and nothing is uploaded.
			if (bitmap1 == null) {
				return;
			}
			File myCaptureFile = null;
			try {
				myCaptureFile = new File(picturePath);
			} catch (Exception e1) {
				DebugLog.e(TAG, "onActivityResult()", e1);
			}
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// For device models whose name contains N7, SM or GT, the shot is rotated by the
			// degree read from the file before it is saved.
			if (Build.MODEL.contains("N7") || Build.MODEL.contains("SM")
					|| Build.MODEL.contains("GT")) {
				// The rotation angle is read from the photo file before it is overwritten below.
				int degree = StorageTools.getPictureDegree(picturePath);
				bitmap1 = StorageTools.rotateBitmapByDegree(bitmap1, degree);
			}
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(
						new FileOutputStream(myCaptureFile));
				// Overwrites the photo file in place with PNG data; PNG is lossless, so the
				// quality value 100 has no effect. The file keeps its .jpg name.
				bitmap1.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
			} catch (FileNotFoundException e) {
				DebugLog.e(TAG, "onActivityResult()", e);
			} catch (IOException e) {
				DebugLog.e(TAG, "onActivityResult()", e);
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						DebugLog.e(TAG, "onActivityResult()", e);
					}
				}
			}
			// Only the file on disk is used from here on, so the bitmap's memory is released
			// before the upload.
			if (bitmap1 != null && !bitmap1.isRecycled()) {
				bitmap1.recycle();
			}
			uploadIcon(picturePath);
		}
	}

	/**
	 * Shrinks the picture with Bimp.revitionImageSize and saves it through FileUtils under the
	 * same base name, so "/a/b/x.jpg" is saved as "x" and FileUtils.SDPATH + "x.jpg" is uploaded.
	 * The path must contain a "." after its last "/", or substring throws. If the resize fails,
	 * nothing is sent.
	 */
	private void uploadIcon(String path) {
		Bitmap bm = null;
		try {
			bm = Bimp.revitionImageSize(path);
		} catch (IOException e) {
			DebugLog.e(TAG, "uploadIcon()", e);
		}
		if (bm != null) {
			String fileName = path.substring(path.lastIndexOf("/") + 1,
					path.lastIndexOf("."));
			FileUtils.saveBitmap(bm, fileName);
			mHander.sendEmptyMessage(show_progress);
			HttpTools.uploadAvatar(FileUtils.SDPATH + fileName + ".jpg",
					new HttpTools.onGetResultListener() {
						@Override
						public void getResult(Object object) {
							if (GlobalTools
									.isActivityExistence(WBInformationActivity.this)) {
								mHander.sendEmptyMessage(dismiss_progress);
								// The cleanup runs for every reply, success or failure, so no
								// picked path or saved copy is left for the next selection.
								FileUtils.deleteDir();
								Bimp.bmp.clear();
								Bimp.drr.clear();
								Bimp.max = 0;
								Bimp.act_bool = true;
								if (object == null) {
									ToastTools.showToast(
											WBInformationActivity.this,
											R.string.net_not_work);
								} else {
									JSONObject json;
									try {
										json = new JSONObject(object.toString());
										if (json.getInt("status") != 0) {
											ToastTools.showToast(
													WBInformationActivity.this,
													"失败！");
										} else {
											// The new avatar URL reaches the view through
											// changeIcon, which also stores and saves it in
											// UserModel.
											Message msg = mHander
													.obtainMessage();
											msg.obj = json.getJSONObject(
													"data").getString("small");
											msg.what = changeIcon;
											mHander.sendMessage(msg);
										}
									} catch (Exception e) {
										DebugLog.e(TAG, "uploadIcon()", e);
									}
								}
							}
						}
					});
		}
	}

	@Override
	public void openGallery() {
		Intent intent = new Intent(this, SelectPicActivity.class);
		// Set before the gallery starts, so onRestart can tell this round trip apart from other
		// returns.
		pickingIcon = true;
		startActivity(intent);
	}

	@Override
	public void openCamere() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Named by TimeTools.getTimeTamp in a fixed folder; any existing file of that name is
		// deleted first, so the camera writes a new one.
		File file = new File("/sdcard/yilingdoctor/一龄博士/",
				TimeTools.getTimeTamp() + ".jpg");
		if (file.exists()) {
			file.delete();
		}
		picturePath = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// Request code 1 is the only one onActivityResult handles.
		startActivityForResult(openCameraIntent, 1);
	}
}

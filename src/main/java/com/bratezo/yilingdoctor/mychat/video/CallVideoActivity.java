/*
 * Runs the start of a one-to-one or multi-person AnyChat video session, driven by SDK callbacks.
 * onCreate reads the caller's settings, registers only the base event handler, loads the config
 * and connects. A successful connect triggers login, and a successful login registers the call and
 * user-info handlers, applies the video options and branches on the BIAOSHI extra: it sends a
 * request message, accepts and places a call, or enters a room. Room entry hands off to
 * MultiplayerActivity, while failures, hang-up, back or an XMPP reject message log out through
 * onBackPressed. Session state is shared through static fields of BussinessCenter.
 */
package com.bratezo.yilingdoctor.mychat.video;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatUserInfoEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.main.LoginActivity;
import com.bratezo.yilingdoctor.mychat.DialogFactory;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jivesoftware.smack.packet.Message;

/**
 * One instance receives connect, login and room callbacks, call callbacks, and user-info and
 * friend-status callbacks, but it registers for the last two groups only after login succeeds.
 */
public class CallVideoActivity extends MyBaseActivity implements View.OnClickListener,
		AnyChatBaseEvent, AnyChatVideoCallEvent, AnyChatUserInfoEvent {
	
	// 静态常量
	public final static String JID = "JID";
	/**
	 * Intent extra keys read in initView; JID is read only in MODE_SINGLE_CALL and ROOMID only in
	 * MODE_MULTI_ROOM.
	 */
	public final static String OTHERNAME = "OTHERNAME";
	public final static String BIAOSHI = "BIAOSHI";
	public final static String ROOMID = "ROOMID";
	
	// 视频功能标识符
	public final static int MODE_SINGLE_CALL = 1; // 单独调出视频
	/**
	 * Any other BIAOSHI value, including the default 0, still logs in but takes no request, call
	 * or room step afterwards.
	 */
	public final static int MODE_SINGLE_REQUEST = 2; // 单独发出视频请求
	public final static int MODE_MULTI_ROOM = 3; // 多人视频
	
	@ViewInject(id = R.id.back_title)
	private ImageView btn_back;
	@ViewInject(id = R.id.hangUp_callVideo)
	private ImageView btn_hangUp;
	@ViewInject(id = R.id.content_title)
	private TextView text_title;

	private String jid; // 对方id
	private String otherName; // 对方姓名
	private int biaoshi; // 视频功能标识
	/**
	 * Stays 0 when the ROOMID extra is absent.
	 */
	private int roomId; // 多人视频房间号
	private String multiVideoYingShengList; // 多人视频医生列表
	private String multiVideoJingyingList; // 多人视频经营列表
	
	private String userName;
	
	/**
	 * Set in intParams; loginAnyChat writes its name, so intParams must run before loginAnyChat.
	 */
	private ConfigEntity configEntity;
	private AnyChatCoreSDK anychat;
	
	/**
	 * The incoming call-request dialog; it is dismissed when a call starts, on a connect message
	 * when its id is 3, and after a room-entry result.
	 */
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callvideo);
		MyApplication.getInstance().addActivity(this);
		// Must run first, because it reads the login name that loginAnyChat and the connect
		// callback use.
		initView();
		initSdk(); // 初始化anychat
		intParams();
		// The outcome arrives in OnAnyChatConnectMessage, which continues the chain.
		loginAnyChat(); // 登陆anychat

	}

	@Override
	protected void getXMPPMessage(Bundle bundle) {
		super.getXMPPMessage(bundle);
		String type = bundle.getString("type");
		String msg = bundle.getString("msg");
		// Only a video-type message whose text is exactly "signleVideoReject" closes the screen;
		// anything else is ignored here.
		if (type.equals(Message.Type.video.toString())) {
			if ("signleVideoReject".equals(msg)) {
				onBackPressed();
			}
		}
	}
	
	// 向对方发起视频呼叫
	private void callVideo() {
		// jid is set only in MODE_SINGLE_CALL and must be a decimal user id, or Integer.parseInt
		// throws NumberFormatException.
		int iUserID = Integer.parseInt(jid);
		
		// 消息处理中心的SessionItem
		SessionItem item = new SessionItem(0, iUserID, BussinessCenter.selfUserId);
		// The session is stored in BussinessCenter's static field before the request goes out;
		// replies, start and end then come back through OnAnyChatVideoCallEvent.
		BussinessCenter.sessionItem = item;
		anychat.VideoCallControl(1, iUserID, 0, 0, 0, "");
	}
	
	private void initView() {
		SharedPreferences userInfoPrf = getSharedPreferences(
				"SP_userInfo", 0);
		// Falls back to an empty login name when nothing was saved.
		userName = userInfoPrf.getString(
				"userInfo_loginname", "");
		
		btn_back.setOnClickListener(this);
		btn_hangUp.setOnClickListener(this);
		
		otherName = getIntent().getStringExtra(OTHERNAME);
		biaoshi = getIntent().getIntExtra(BIAOSHI, 0);
		if (biaoshi == MODE_MULTI_ROOM) {
			roomId = getIntent().getIntExtra(ROOMID, 0);
			multiVideoYingShengList = getIntent().getStringExtra("multiVideoYingShengList");
			multiVideoJingyingList = getIntent().getStringExtra("multiVideoJingyingList");
		} else if(biaoshi == MODE_SINGLE_CALL) {
			jid = getIntent().getStringExtra(JID);
		}
		text_title.setText(otherName);
		
	}
	
	// 进入多人视频房间
	private void enterRoom() {
		// The room result is handled in OnAnyChatEnterRoomMessage.
		sendVideoMsg("接受多人视频", Message.Type.chat);
		anychat.EnterRoom(roomId, "");
	}

	private void loginAnyChat(){
		configEntity.name = userName;
		anychat.Connect("video.example", 8906);
	}

	// 用于anychat接口初始化
	private void initSdk() {
		if (anychat == null) {
			anychat = new AnyChatCoreSDK();
		}
		anychat.SetBaseEvent(this);
		// Passes the device API level to the SDK.
		anychat.InitSDK(Build.VERSION.SDK_INT, 0);
	}
	//用于呼叫接口初始化，用于回复按钮
	private void initSdk1() {
		if (anychat == null) {
			anychat = new AnyChatCoreSDK();
		}
		anychat.SetBaseEvent(this);
		anychat.SetVideoCallEvent(this);
		anychat.SetUserInfoEvent(this);
		Log.i("ANYCHAT", "initSdk");
	}
	
	/** 初始化全局变量 */
	protected void intParams() {
		configEntity = ConfigService.LoadConfig(this);
		BussinessCenter.getBussinessCenter();
		BussinessCenter.getBussinessCenter();
		// Gives BussinessCenter this activity as its static context.
		BussinessCenter.mContext = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hangUp_callVideo:
			onBackPressed();
			break;
		case R.id.back_title:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Logging out and clearing the field makes repeat calls from buttons and callbacks no-ops.
		if (anychat != null) {
			anychat.Logout();
			anychat = null;
		}
		super.onBackPressed();
	}
	
	// 对方视频情况回调
	@Override
	public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId,
			int dwErrorCode, int dwFlags, int dwParam, String userStr) {

		switch (dwEventType) {
		case 1: // 呼叫请求
			BussinessCenter.getBussinessCenter().onVideoCallRequest(dwUserId, dwFlags, dwParam, userStr);
			// Any open dialog is closed first so the field holds only the newest request dialog.
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			dialog = DialogFactory.getDialog(DialogFactory.DIALOG_CALL_REQUEST, dwUserId, this);
			dialog.show();
			break;
		case 2: // 有回复
			BussinessCenter.getBussinessCenter().onVideoCallReply(dwUserId,
					dwErrorCode, dwFlags, dwParam, userStr);
			// A non-zero error ends the screen; on zero it waits for the start event.
			if (dwErrorCode != 0) {
				onBackPressed();
			}
			break;
		case 3: // 通话开始
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			BussinessCenter.getBussinessCenter().onVideoCallStart(dwUserId, dwFlags, dwParam, userStr);
			break;
		case 4: // 通话结束
			BussinessCenter.getBussinessCenter().onVideoCallEnd(dwUserId, dwFlags, dwParam, userStr);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void OnAnyChatUserInfoUpdate(int dwUserId, int dwType) {
		// Logs only when both the user id and the type are 0.
		if(dwUserId == 0 && dwType == 0){
			Log.i("ANYCHAT", "OnAnyChatUserInfoUpdate");
		}
	}
	
	@Override
	public void OnAnyChatFriendStatus(int dwUserId, int dwStatus) {
		BussinessCenter.getBussinessCenter().onUserOnlineStatusNotify(dwUserId, dwStatus);
	}

	// 连接登陆视频服务器
	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
		if(dialog != null && dialog.isShowing() && DialogFactory.getCurrentDialogId() == 3){
			dialog.dismiss();
		}
		
		if (!bSuccess) {
			CustomToast.makeText(getApplicationContext(), "连接视频服务器失败！", 1000L).show();
			onBackPressed();
		} else {
			// The login result arrives in OnAnyChatLoginMessage.
			anychat.Login(userName, "123");
		}

	}

	// 登陆视频服务器
	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		if (dwErrorCode == 0) {
			// Publishes this session's id, name and SDK instance as BussinessCenter statics.
			BussinessCenter.selfUserId = dwUserId;
			BussinessCenter.selfUserName = userName;
			BussinessCenter.getBussinessCenter(); // 返回BussinessCenter实例
			BussinessCenter.anychat = anychat;
			
			// 视频压缩参数接口应用
			initSdk1();
			ApplyVideoConfig();
			// 根据不同类型设置不同设置
			initChat(otherName);
			switch (biaoshi) {
			case MODE_SINGLE_REQUEST: // 与单个用户发起视频请求
				// Sends this side's AnyChat user id and then waits for the other side to respond.
				sendVideoMsg("signleVideoRequest", dwUserId);
				break;
			case MODE_SINGLE_CALL: // 与单个用户接通视频
				// The accept message goes out before the call request.
				sendVideoMsg("signleVideoAccept", Message.Type.video);
				callVideo();
				break;
			case MODE_MULTI_ROOM	: // 多人视频
				enterRoom(); // 进入多人视频房间
				break;
			default:
				break;
			}
			
		}
		else {
			CustomToast.makeText(getApplicationContext(), "登录视频服务器失败！", 1000L).show();
			onBackPressed();
		}

	}

	// 进入房间
	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		// On success it uses finish() rather than onBackPressed, so the SDK session is not logged
		// out before MultiplayerActivity takes over.
		if (dwErrorCode == 0) {
			Intent intent = new Intent();
			intent.setClass(CallVideoActivity.this, MultiplayerActivity.class);
			intent.putExtra("ROOMID", dwRoomId);
			intent.putExtra("multiVideoYingShengList", multiVideoYingShengList);
			intent.putExtra("multiVideoJingyingList", multiVideoJingyingList);
			startActivity(intent);
			finish();
		} else {
			CustomToast.makeText(getApplicationContext(), "进入房间失败！！", 1000L).show();
		}
		// Dismissed whether or not entry succeeded.
		if(dialog != null){
			dialog.dismiss();
		}

	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
		
	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
		
	}
	
	// 网络连接中断回调
	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		// A zero code is ignored; otherwise the session is released and LoginActivity is opened
		// with CLEAR_TOP, which drops the activities above it.
		if (dwErrorCode != 0) {
			BaseMethod.showToast("网络连接中断！",CallVideoActivity.this);
			if (anychat != null) {
				anychat.Logout();
				anychat = null;
			}
			
			Intent intent = new Intent();
			intent.putExtra("INTENT", 52);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(CallVideoActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	
	/**
	 * Reloads the config instead of using the field, then sets SDK options from it.
	 */
	private void ApplyVideoConfig() {
		ConfigEntity configEntity = ConfigService.LoadConfig(this);
		if (configEntity.configMode == 1)// 自定义视频参数配置
		{
			AnyChatCoreSDK.SetSDKOptionInt(30,
					configEntity.videoBitrate);
			// The quality option is set only when the bitrate is 0.
			if (configEntity.videoBitrate == 0) {
				AnyChatCoreSDK.SetSDKOptionInt(31,
						configEntity.videoQuality);
			}
			AnyChatCoreSDK.SetSDKOptionInt(33,
					configEntity.videoFps);
			// Derived from the frame rate, for example 15 fps gives 60.
			AnyChatCoreSDK.SetSDKOptionInt(32,
					configEntity.videoFps * 4);
			AnyChatCoreSDK.SetSDKOptionInt(38,
					configEntity.resolution_width);
			AnyChatCoreSDK.SetSDKOptionInt(39,
					configEntity.resolution_height);
			AnyChatCoreSDK.SetSDKOptionInt(34,
					configEntity.videoPreset);
		}
		// This option and the ones after it are applied in every config mode.
		AnyChatCoreSDK.SetSDKOptionInt(35,
				configEntity.configMode); // 应用参数配置
		AnyChatCoreSDK.SetSDKOptionInt(40,
				configEntity.enableP2P); // P2P设置
		AnyChatCoreSDK.SetSDKOptionInt(92,
				configEntity.videoOverlay);// 本地视频Overlay模式
		AnyChatCoreSDK.SetSDKOptionInt(3,
				configEntity.enableAEC);// 回音消除
		AnyChatCoreSDK.SetSDKOptionInt(18,
				configEntity.useHWCodec);// 硬件编解码
		AnyChatCoreSDK.SetSDKOptionInt(94,
				configEntity.videorotatemode);// 视频采集驱动
		AnyChatCoreSDK.SetSDKOptionInt(96,
				configEntity.fixcolordeviation);// 颜色偏差校正

		AnyChatCoreSDK.SetSDKOptionInt(84,
				configEntity.videoShowGPURender);

		AnyChatCoreSDK.SetSDKOptionInt(98, configEntity.videoAutoRotation);
		// Both this option and the one below use fixed values rather than config values.
		AnyChatCoreSDK.SetSDKOptionInt(83,5);// 编码超时策略

		AnyChatCoreSDK.SetSDKOptionInt(95,3);// 采集统计周期
	}
	
}

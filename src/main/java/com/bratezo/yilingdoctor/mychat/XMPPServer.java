package com.bratezo.yilingdoctor.mychat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.base.UserModel;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.BadgeUtil;
import com.bratezo.yilingdoctor.tools.DataBaseHelper;
import com.bratezo.yilingdoctor.tools.TimeTools;

import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 接收xmpp消息的服务：每条消息以广播（action 为本类名）发给前台界面；
 * 前台不是 MyBaseActivity 时由服务自己保存为未读消息
 */
public class XMPPServer extends Service {
	private static final String TAG = "XMPPServer";
	/** 前台界面的类名，只有这个界面处理广播 */
	public static String clName;
	/** 前台界面是否是 MyBaseActivity（它自己保存消息） */
	private static boolean baseOnTop;
	/** 上一条消息的时间（毫秒），同一秒的消息顺延一秒，时间是消息的主键 */
	private static long lastTime;
	/** 收到消息时要带上的属性 */
	private static final String[] STRING_PROPERTIES = { "multiVideoYingShengList", "multiVideoJingyingList",
			"multiVideoYsSpDaTingName", "multiVideoJySpDaTingName", "multiVideoHuiFuLoginName",
			"multiVideoOutRoomLoginName" };
	private static final String[] INT_PROPERTIES = { "multiVideoRoomId", "multiVideoYsSpDaTingId",
			"multiVideoHuiFuId" };

	private XMPPConnection connection;
	private FinalDb mFinalDb;

	/** 记录前台界面 */
	private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityResumed(Activity activity) {
			clName = activity.getClass().getName();
			baseOnTop = activity instanceof MyBaseActivity;
		}

		@Override
		public void onActivityPaused(Activity activity) {
			if (activity.getClass().getName().equals(clName)) {
				clName = null;
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	};

	private final PacketListener packetListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			try {
				receive((Message) packet);
			} catch (Exception e) {
				DebugLog.e(TAG, "processPacket()", e);
			}
		}
	};

	/** 账号在别处登录（服务器以 conflict 断开）时退出到登陆界面 */
	private final ConnectionListener connectionListener = new ConnectionListener() {
		@Override
		public void connectionClosedOnError(Exception e) {
			if (e.getMessage() != null && e.getMessage().contains("conflict")) {
				MyBaseActivity.handler.sendEmptyMessage(MyBaseActivity.tiren);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		getApplication().registerActivityLifecycleCallbacks(callbacks);
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty() && tasks.get(0).topActivity != null
				&& tasks.get(0).topActivity.getPackageName().equals(getPackageName())) {
			clName = tasks.get(0).topActivity.getClassName();
			try {
				baseOnTop = MyBaseActivity.class.isAssignableFrom(Class.forName(clName));
			} catch (ClassNotFoundException e) {
				baseOnTop = false;
			}
		}
		DataBaseHelper data = new DataBaseHelper(getApplicationContext());
		int version = data.getWritableDatabase().getVersion();
		data.close();
		mFinalDb = FinalDb.create(getApplicationContext(), "afinal.db", true, version, null);
	}

	/** 每次登录后调用：监听当前连接（不重复添加） */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		detach();
		connection = XmppTool.getInstance().getConnection();
		connection.addPacketListener(packetListener, new PacketTypeFilter(Message.class));
		connection.addConnectionListener(connectionListener);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		detach();
		getApplication().unregisterActivityLifecycleCallbacks(callbacks);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void detach() {
		if (connection != null) {
			connection.removePacketListener(packetListener);
			connection.removeConnectionListener(connectionListener);
			connection = null;
		}
	}

	private void receive(Message message) {
		if (message.getBody() == null) {
			return;
		}
		String type = message.getType().toString();
		String date = nextDate();
		String userId = UserModel.getInstance().getUserId();
		Intent intent = new Intent(XMPPServer.class.getName());
		intent.putExtra("name", message.getFrom());
		intent.putExtra("type", type);
		intent.putExtra("msg", message.getBody());
		intent.putExtra("date", date);
		intent.putExtra("userId", userId);
		intent.putExtra("froms", "IN");
		Object spId = message.getProperty("signleVideoUserEnterSpID");
		if (spId != null) {
			intent.putExtra("signleVideoUserEnterSpID", String.valueOf(spId));
		}
		for (String name : STRING_PROPERTIES) {
			if (message.getProperty(name) != null) {
				intent.putExtra(name, String.valueOf(message.getProperty(name)));
			}
		}
		for (String name : INT_PROPERTIES) {
			if (message.getProperty(name) instanceof Number) {
				intent.putExtra(name, ((Number) message.getProperty(name)).intValue());
			}
		}
		if ((clName == null || !baseOnTop) && !type.equals(Message.Type.video.toString())) {
			saveUnread(this, mFinalDb, message.getFrom(), type, message.getBody(), date, userId);
		}
		sendBroadcast(intent);
	}

	/** 保存为未读消息（前台没有 MyBaseActivity 时，或聊天界面收到别人的消息时） */
	public static void saveUnread(Context context, FinalDb db, String name, String type, String msg, String date,
			String userId) {
		if (name != null && name.contains("@")) {
			name = name.substring(0, name.indexOf("@"));
		}
		ChatInfo info = new ChatInfo();
		info.setName(name);
		info.setUserId(userId);
		info.setType(type);
		info.setMsg(msg);
		info.setDate(date);
		info.setFroms("IN");
		info.setNum(true);
		db.save(info);
		SharedPreferences sp = MyApplication.getInstance().getSP("SP_unreadNum");
		int unreadNum_xmpp = sp.getInt("unreadNum_xmpp", 0) + 1;
		sp.edit().putInt("unreadNum_xmpp", unreadNum_xmpp).commit();
		BadgeUtil.setBadgeCount(context, sp.getInt("unreadNum_xitongxiaoxi", 0) + unreadNum_xmpp);
	}

	/** 按消息时间排序（标记已读时记录会被重新保存到表尾） */
	public static final Comparator<ChatInfo> BY_DATE = new Comparator<ChatInfo>() {
		@Override
		public int compare(ChatInfo lhs, ChatInfo rhs) {
			return lhs.getDate().compareTo(rhs.getDate());
		}
	};

	/** 消息时间 yyyy-MM-dd HH:mm:ss（收发消息共用，不重复） */
	public static synchronized String nextDate() {
		long time = TimeTools.getTimeTamp() / 1000 * 1000;
		if (time <= lastTime) {
			time = lastTime + 1000;
		}
		lastTime = time;
		return TimeTools.changeTampToDate(TimeTools.FORMAT_YMDHMS_, String.valueOf(time));
	}
}

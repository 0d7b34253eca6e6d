/*
 * Receives push broadcasts from the PushManager SDK and branches on the "action" extra: 10002
 * stores the client ID in the static cid, and 10001 handles a message. A message is acknowledged
 * to PushManager, parsed from JSON into the instance fields, mapped by type and pageMark to the
 * screen its notification opens, and posted as notification 10086. Type 5 instead opens the login
 * screen and ends processing there. After every other 10001 message the app badge is set from the
 * two unread counters kept in the SP_unreadNum preferences.
 */
package com.bratezo.yilingdoctor.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.beauty.ui.BeautyActivity;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.healthy.ui.HealthyActivity;
import com.bratezo.yilingdoctor.main.LoginActivity;
import com.bratezo.yilingdoctor.main.MainActivity;
import com.bratezo.yilingdoctor.main.WebActivity;
import com.bratezo.yilingdoctor.push.PushInfoActicity;
import com.bratezo.yilingdoctor.teach.ui.ShopHomeActivity;
import com.bratezo.yilingdoctor.tools.BadgeUtil;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推接收
 */
public class PushDemoReceiver extends BroadcastReceiver {
	private static final String TAG = "PushDemoReceiver";
	/**
	 * Static counter used as the PendingIntent request code and incremented after each posted
	 * notification, so successive pending intents stay distinct even though they share one
	 * notification ID.
	 */
	private static int notifitionId = 0;
	/**
	 * Client ID from the latest 10002 action; empty until then, and readable from other classes.
	 */
	public static String cid = "";
	private String title = "";
	private String content = "";
	private String pageMark = "";
	private String isSystem = "";
	private String url = "";
	private Intent intent1;
	private int type;
	private SharedPreferences sp_unreadNum;
	private int xitongxiaoxiNum;
	private int xmppNum;
	/**
	 * The starting value is not used for the count, as the Xiaomi branch assigns the sum of the
	 * two counters before setting it.
	 */
	private int number = 6;
	private int typeid;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			Log.i("sssssssssssssss", messageid+"");
			// 第三方回执调用接口
			PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);

			// Preferences file holding unreadNum_xitongxiaoxi and unreadNum_xmpp, the two counters
			// summed for the badge.
			sp_unreadNum = context.getSharedPreferences("SP_unreadNum",
					Context.MODE_PRIVATE);
			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);
				try {
					// If a key is missing, JSONException stops parsing at that key and the later
					// fields keep values from an earlier payload or their defaults; type defaults
					// to 0.
					JSONObject json = new JSONObject(data);
					type = Integer.parseInt(json.getString("type"));
					title = json.getString("title");
					content = json.getString("content");
					pageMark = json.getString("pageMark");
					isSystem = json.getString("isSystem");
					url = json.getString("url");

				} catch (JSONException e) {
					DebugLog.e(TAG, "onReceive()", e);
				}
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification.Builder builder = new Notification.Builder(context);
				builder.setSmallIcon(R.drawable.ic_launcher);

				// Branches on type: 0 and 4 open MainActivity with the default sound, 1 opens
				// MainActivity with the app's raw "musics" sound, 2 chooses by pageMark, 3 opens a
				// web page; for example {"type":"3","url":...} yields WebActivity.
				if (type == 0) {
					builder.setDefaults(Notification.DEFAULT_SOUND);
					intent1 = new Intent(context, MainActivity.class);
				}
				if (type == 1) {
					builder.setSound(Uri
							.parse("android.resource://com.bratezo.yilingdoctor/raw/musics"));
					intent1 = new Intent(context, MainActivity.class);
				}
				if (type == 2) {
					// An empty pageMark selects no screen; values 0 to 3 pick the beauty, health,
					// system-message or class screen.
					if (!"".equals(pageMark)) {
						if (Integer.parseInt(pageMark) == 0) {// 查看美容
							intent1 = new Intent(context, BeautyActivity.class);
						}
						if (Integer.parseInt(pageMark) == 1) {// 去养生
							intent1 = new Intent(context, HealthyActivity.class);
						}
						if (Integer.parseInt(pageMark) == 2) {// 系统消息
							intent1 = new Intent(context,
									PushInfoActicity.class);
							// Each system-message push raises the stored counter by one, e.g. 3
							// becomes 4, committed synchronously so the badge computed at the end
							// already sees it.
							xitongxiaoxiNum = sp_unreadNum
									.getInt("unreadNum_xitongxiaoxi", 0);
							xitongxiaoxiNum += 1;
							SharedPreferences.Editor editor = sp_unreadNum
									.edit();
							editor.putInt("unreadNum_xitongxiaoxi",
									xitongxiaoxiNum);
							editor.commit();
						}
						if (Integer.parseInt(pageMark) == 3) {// 微课堂
							intent1 = new Intent(context, ShopHomeActivity.class);
						}

					}
				}
				if (type == 3) {// 连接
					intent1 = new Intent(context, WebActivity.class);
					// WebActivity gets the address under the key "WebActivity" and a page title
					// under "WebActivity1".
					intent1.putExtra("WebActivity", url);
					intent1.putExtra("WebActivity1", "系统消息");
				}
				if (type == 4) {
					intent1 = new Intent(context, MainActivity.class);
					builder.setDefaults(Notification.DEFAULT_SOUND);
				}
				// Remote login: shows a toast and starts LoginActivity with
				// FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a
				// non-activity context. The break leaves the switch, so no notification is posted
				// and the badge is not updated.
				if (type == 5) {// 异地登录
					CustomToast.makeText(context, "您的账号在别处登陆", 1000)
							.show();
					Intent intent2 = new Intent(context, LoginActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(intent2);
					break;
				}
				builder.setContentTitle("提示:");
				builder.setContentText(title);
				builder.setAutoCancel(true);
				try {
					// FLAG_ONE_SHOT lets this pending intent fire only once.
					PendingIntent pIntent = PendingIntent.getActivity(context,
							notifitionId, intent1,
							PendingIntent.FLAG_ONE_SHOT);
					builder.setContentIntent(pIntent);
					Notification notification = builder.build();
					// On Xiaomi devices a MiuiNotification is built by reflection with
					// messageCount set to the sum of both counters and attached as
					// extraNotification; if those classes or fields are absent, the exception also
					// skips notify. xmppNum here is the value read at the end of an earlier call
					// on this receiver object, or 0.
					if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
						Object miuiNotification = Class.forName(
								"android.app.MiuiNotification").newInstance();
						Field field = miuiNotification.getClass()
								.getDeclaredField("messageCount");
						field.setAccessible(true);
						number = xitongxiaoxiNum + xmppNum;
						field.set(miuiNotification, number);// 设置信息数
						field = notification.getClass().getField(
								"extraNotification");
						field.setAccessible(true);
						field.set(notification, miuiNotification);
					}
					// The fixed ID means each new notification replaces the previous one.
					manager.notify(10086, notification);
					notifitionId++;
				} catch (Exception e) {
					DebugLog.e(TAG, "onReceive()", e);
				}
			}
			// Runs even when the payload is null; e.g. 4 system and 2 XMPP unread messages give a
			// badge of 6.
			xitongxiaoxiNum = sp_unreadNum.getInt("unreadNum_xitongxiaoxi", 0);
			xmppNum = sp_unreadNum.getInt("unreadNum_xmpp", 0);
			BadgeUtil.setBadgeCount(context, xitongxiaoxiNum + xmppNum);
			break;

		case 10002:
			// 获取ClientID(CID)
			cid = bundle.getString("clientid");
			break;
		default:
			break;
		}
	}
}

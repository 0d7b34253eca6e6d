/* Stand-in for the getui push SDK's PushManager: a push service that is not rebuilt here. It starts nothing and
 * delivers nothing, so base.PushDemoReceiver only gets what is broadcast to it directly (extras action 10001 with
 * payload/taskid/messageid, or 10002 with clientid); feedback on a message is dropped. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}

	public void turnOnPush(Context context) {
	}

	public void sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
	}
}

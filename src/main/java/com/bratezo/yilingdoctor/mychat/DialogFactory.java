/*
 * Builds the video-call dialogs and records the last requested id in a static field: id 2 asks the
 * user to accept or refuse an incoming call and sends the answer through
 * BussinessCenter.anychat.VideoCallControl; any other id shows a session-ended notice that
 * finishes the owner activity.
 */
package com.bratezo.yilingdoctor.mychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.bratezo.yilingdoctor.framework.ui.dialog.AlertDialogBuilder;
import com.bratezo.yilingdoctor.mychat.video.BussinessCenter;

/**
 * 视频用对话框：2 对方的视频呼叫（接受/拒绝），3 会话结束
 */
public class DialogFactory {
	public static final int DIALOG_CALL_REQUEST = 2;
	/** 视频呼叫的回复 */
	private static final int VIDEOCALL_REPLY = 2;
	/** 拒绝呼叫的错误码 */
	private static final int VIDEOCALL_REFUSE = 1;
	/**
	 * Static and shared by all callers; every getDialog call overwrites it, whichever id is
	 * passed.
	 */
	private static int currentDialogId;

	public static int getCurrentDialogId() {
		return currentDialogId;
	}

	public static Dialog getDialog(int dialogId, final int userId, final Activity owner) {
		currentDialogId = dialogId;
		AlertDialogBuilder builder = new AlertDialogBuilder(owner);
		// Only 2 is tested; every other id, not just 3, gets the session-ended dialog.
		if (dialogId == DIALOG_CALL_REQUEST) {
			builder.setMessage("对方请求视频通话")
					.setPositiveButton("接受", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The ringing music is stopped before replying, in both the accept and
							// the refuse path.
							BussinessCenter.getBussinessCenter().stopSessionMusic();
							BussinessCenter.anychat.VideoCallControl(VIDEOCALL_REPLY, userId, 0, 0, 0, "");
						}
					}).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							BussinessCenter.getBussinessCenter().stopSessionMusic();
							// Same reply code as accept, with error code 1 meaning refuse; the
							// owner activity is then finished, while accepting leaves it open.
							BussinessCenter.anychat.VideoCallControl(VIDEOCALL_REPLY, userId, VIDEOCALL_REFUSE, 0,
									0, "");
							owner.finish();
						}
					});
		} else {
			builder.setMessage("视频会话已结束").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					owner.finish();
				}
			});
		}
		return builder.create();
	}
}

/*
 * Builds a share dialog with one clickable row per name in WXShare.platforms. The list is read
 * only in the constructor, so platforms must be added before the board is created, and names added
 * later don't appear. Tapping any row sends WXShare.shareContent as plain text through the system
 * chooser, titled with that row's text. It then reports SHARE_SENT to the caller's huidiao.
 */
package com.bratezo.yilingdoctor.simcpux;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.framework.ui.dialog.CustomDialog;

/**
 * 分享面板：列出 WXShare 添加的平台，点击后把 WXShare 的内容交给系统分享，并回调 huidiao.fenxiang
 */
public class CustomShareBoard extends CustomDialog implements View.OnClickListener {
	/** 分享已发出 */
	public static final int SHARE_SENT = 200;

	private Activity mActivity;
	private huidiao mHuidiao;

	public CustomShareBoard(Activity activity, huidiao huidiao) {
		super(activity);
		mActivity = activity;
		mHuidiao = huidiao;
		View view = activity.getLayoutInflater().inflate(R.layout.custom_share_board, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.platforms_share);
		for (String name : WXShare.platforms) {
			// Inflated against layout with attachToRoot false, so the row keeps the layout params
			// from its own XML; addView below attaches it.
			TextView item = (TextView) activity.getLayoutInflater().inflate(R.layout.item_share_platform, layout,
					false);
			item.setText(name);
			item.setOnClickListener(this);
			layout.addView(item);
		}
		view.findViewById(R.id.cancel_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setCanceledOnTouchOutside(true);
		// Runs after setContentView so the dialog window spans the screen width and only grows as
		// tall as its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, WXShare.shareContent);
		mActivity.startActivity(Intent.createChooser(intent, ((TextView) v).getText()));
		// Runs as soon as the chooser is launched, so SHARE_SENT means the chooser was shown, not
		// that a target was picked or the share went through.
		mHuidiao.fenxiang(SHARE_SENT);
	}

	/** 分享后的回调 */
	public interface huidiao {
		void fenxiang(int code);
	}
}

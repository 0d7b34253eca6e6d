/*
 * Base activity for fragment screens that, in onCreate, stores itself as mContext, builds a single
 * progress dialog and opens the FinalDb database. Subclasses show or hide that dialog by calling
 * dialogOn and dialogOff directly, or by sending the show_Dialog or dissmiss_Dialog codes to
 * mHandler, which runs them on the looper of the thread that constructed the activity.
 */
package com.bratezo.yilingdoctor.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.DataBaseHelper;
import com.bratezo.yilingdoctor.tools.ToastTools;

import net.tsz.afinal.FinalDb;

/**
 * 全局父类Activity
 */
public class MyBaseFragmentActivity extends FragmentActivity {
	private static final String TAG = "MyBaseFragmentActivity";
	public Context mContext;
	/** 加载数据框 */
	public ProgressDialog mProgressDialog;
	public FinalDb mFinalDb;

	/**
	 * Creates the dialog only once and needs mContext to be set already, which is why onCreate
	 * assigns mContext before calling this.
	 */
	public void setProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage("数据加载中...");
		}
	}

	/**
	 * Opens the helper's database only to read its schema version, closes it, then opens afinal.db
	 * with that same version number.
	 */
	public void initFinalDb() {
		DataBaseHelper data = new DataBaseHelper(getApplicationContext());
		SQLiteDatabase sqldb = data.getWritableDatabase();
		int version = sqldb.getVersion();
		sqldb.close();
		mFinalDb = FinalDb.create(getApplicationContext(),
				"afinal.db", true, version, null);
	}

	/** 数据加载框显示、消失 */
	public final int show_Dialog = 0;
	public final int dissmiss_Dialog = 1;
	/* 加载数据框处理 */
	public Handler mHandler = new Handler() {
		// Message codes other than the two dialog codes are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 加载框显示
			case show_Dialog:
				dialogOn(null);
				break;
			// 加载框消失
			case dissmiss_Dialog:
				dialogOff();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		setProgressDialog();
		initFinalDb();
	}

	/** 数据转圈圈 */
	public void dialogOn(String msg) {
		// A dialog already on screen is dismissed and shown again so the new text appears; a null
		// msg keeps the previous text. Exceptions are logged, not thrown.
		try {
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (msg != null) {
					mProgressDialog.setMessage(msg);
				}
				mProgressDialog.show();
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "dialogOn()", e);
		}
	}

	/** 数据转圈圈取消 */
	public void dialogOff() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "dialogOff()", e);
		}
	}

	/**
	 * Uses mContext, which stays null until onCreate has run.
	 */
	protected void showToast(Object msg) {
		ToastTools.showToast(mContext, msg);
	}
}

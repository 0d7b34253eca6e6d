/*
 * Shared base for fragments. onCreate takes the host activity as the context, builds one reusable
 * progress dialog and opens a FinalDb store, so subclasses find the dialog, database and toast
 * helpers ready. The dialog is driven directly through dialogOn and dialogOff, or by sending what
 * codes show_Dialog and dissmiss_Dialog to mHandler.
 */
package com.bratezo.yilingdoctor.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.tools.DataBaseHelper;
import com.bratezo.yilingdoctor.tools.ToastTools;

import net.tsz.afinal.FinalDb;

/**
 * 基于Fragment的公共层
 * 
 */
public class MyBaseFragment extends Fragment {
	private static final String TAG = "MyBaseFragment";

	public FinalDb mFinalDb;

	/** 加载框 */
	public ProgressDialog mProgressDialog;

	public Context mContext;

	/** 显示加载框 */
	public final int show_Dialog = 0;
	/** 隐藏加载框 */
	public final int dissmiss_Dialog = 1;


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come first, because both calls below build objects from mContext.
		mContext = this.getActivity();
		setProgressDialog();
		initFinalDb();
	}

	/** 初始化 加载框 */
	public void setProgressDialog() {
		// Repeat calls keep the existing dialog and its current message.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage("数据加载中...");
		}
	}
	

	/** 弹出 等待对话框 */
	public void dialogOn(String msg) {
		try {
			if (mProgressDialog != null) {
				// Dismissing before show restarts a dialog that is already up, so it shows the new
				// text.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// A null msg keeps the previous message.
				if (msg != null) {
					mProgressDialog.setMessage(msg);
				}
				mProgressDialog.show();
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "dialogOn()", e);
		}
	}

	/** 关闭 等待对话框 */
	public void dialogOff() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "dialogOff()", e);
		}
	}
	
	/** 执行 等待对话框  hander  */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case show_Dialog: // 显示 加载中的按钮
				if (mProgressDialog != null) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					mProgressDialog.show();
				}
				break;
			case dissmiss_Dialog: // 关闭加载中的按钮
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/** 初始化 数据库 */
	public void initFinalDb() {
		DataBaseHelper data = new DataBaseHelper(mContext);
		SQLiteDatabase sqldb = data.getWritableDatabase();
		// The helper's database is opened and closed only to read its version, which is then
		// passed to FinalDb for afinal.db.
		int version = sqldb.getVersion();
		sqldb.close();
		mFinalDb = FinalDb.create(mContext, "afinal.db", true,
				version, null);
	}
	
	
	/** 弹出 toast */
	protected void showToast(Object msg) {
		ToastTools.showToast(mContext, msg);
	}
}

/*
 * Keeps one shared manager that decides which dialog to show over the Activity passed to init.
 * start shows the current dialog; if there is none, it creates the main dialog when AppDataCenter
 * has a user session and the login dialog otherwise. jump closes the current dialog, then creates
 * and shows the one named by id. dismiss and exit drop the reference, so the next start chooses
 * again.
 */
package com.baidu.test.tools;

import android.app.Activity;

import com.baidu.test.tools.base.AppUiBaseDialog;
import com.baidu.test.tools.ui.AppLoginDialog;
import com.baidu.test.tools.ui.AppMainDialog;

public class AppUIManager {

	private static AppUIManager mInstance;

	private Activity mActivity;

	private AppUiBaseDialog mCurrentDialog = null;

	public static synchronized AppUIManager getInstance() {
		if (null == mInstance) {
			mInstance = new AppUIManager();
		}
		return mInstance;
	}

	/**
	 * 初始化入口
	 * 
	 * @param context
	 */
	public void init(Activity context) {
		mActivity = context;
	}

	/**
	 * 启动入口
	 */
	public void start() {
		if (null == mCurrentDialog) {
			if (AppDataCenter.has("app_user_session")) {
				mCurrentDialog = new AppMainDialog(mActivity);
			} else {
				mCurrentDialog = new AppLoginDialog(mActivity);
			}
		}
		mCurrentDialog.show();
	}

	/**
	 * 退出
	 */
	public void exit() {
		dismiss();
	}

	/**
	 * 关闭
	 */
	public void dismiss() {
		if (null != mCurrentDialog) {
			mCurrentDialog.dismiss();
			mCurrentDialog = null;
		}
	}

	public static final String ID_APPLOGIN = "AppLoginDialog";
	public static final String ID_APPMAIN = "AppMainDialog";

	/**
	 * 关闭当前窗口，跳转到指定id窗口
	 * 
	 * @param id
	 */
	public void jump(String id) {
		exit();
		if (ID_APPLOGIN.equalsIgnoreCase(id)) {
			mCurrentDialog = new AppLoginDialog(mActivity);
		} else if (ID_APPMAIN.equalsIgnoreCase(id)) {
			mCurrentDialog = new AppMainDialog(mActivity);
		}
		// mCurrentDialog is already set for a known id, so start only shows it. An unknown id
		// leaves it null, so start falls back to the session check.
		start();
	}

}

package com.baidu.navisdk.util.common;

import android.content.Context;
import android.os.Environment;

import com.baidu.navisdk.BNaviModuleManager;

import java.io.File;

/**
 * Where the app keeps its files: the storage root chosen at start (initSDcardPath) with the app
 * folder "BaiduNavi" under it.
 */
public class SysOSAPI {

	static final String APP_FOLDER = "BaiduNavi";

	private static final SysOSAPI sInstance = new SysOSAPI();

	private volatile String mSDCardRoot;

	public static SysOSAPI getInstance() {
		return sInstance;
	}

	private SysOSAPI() {
	}

	/** The storage root the user chose. */
	public void initSDcardPath(String root) {
		mSDCardRoot = root;
	}

	/** The app folder on the chosen storage (the external storage until one is chosen). */
	public String GetSDCardPath() {
		String root = mSDCardRoot;
		if (root == null) {
			root = Environment.getExternalStorageDirectory().getPath();
		}
		return root + File.separator + APP_FOLDER;
	}

	public String GetSDCardCachePath() {
		return GetSDCardPath() + File.separator + "cache";
	}

	/** The app's own data folder on the device. */
	public String GetModuleFileName() {
		Context context = BNaviModuleManager.getContext();
		return context == null ? "" : context.getFilesDir().getAbsolutePath();
	}

	/** True when the app folder under the given root already holds files (offline data). */
	public boolean checkExistsOfflineData(String root) {
		if (root == null) {
			return false;
		}
		String[] files = new File(root, APP_FOLDER).list();
		return files != null && files.length > 0;
	}
}

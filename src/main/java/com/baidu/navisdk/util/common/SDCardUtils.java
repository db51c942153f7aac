package com.baidu.navisdk.util.common;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Checks of the storage the app writes to.
 */
public class SDCardUtils {

	/** Enough space. */
	static final int OK = 0;
	/** Less free space than needed. */
	static final int NO_SPACE = 1;
	/** No storage mounted. */
	static final int NOT_MOUNTED = 2;
	/** The app folder cannot be written. */
	static final int NOT_WRITABLE = 3;

	/**
	 * Whether the app's storage can take needBytes more: 0 yes, 1 too little free space, 2 no
	 * storage mounted, 3 the app folder cannot be written. With onlyState the space is not
	 * checked.
	 */
	public static int handleSdcardError(long needBytes, boolean onlyState) {
		String path = SysOSAPI.getInstance().GetSDCardPath();
		File dir = new File(path);
		File root = dir.getParentFile();
		if (root == null || !root.exists()) {
			return NOT_MOUNTED;
		}
		if (Environment.getExternalStorageDirectory().getPath().equals(root.getPath())
				&& !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return NOT_MOUNTED;
		}
		if (!dir.exists() && !dir.mkdirs() || !dir.canWrite()) {
			return NOT_WRITABLE;
		}
		if (!onlyState && getAvailableBytes(path) < needBytes) {
			return NO_SPACE;
		}
		return OK;
	}

	static long getAvailableBytes(String path) {
		try {
			return new StatFs(path).getAvailableBytes();
		} catch (IllegalArgumentException e) {
			return new File(path).getUsableSpace();
		}
	}

	/** Writes and deletes a test file in the root's app folder: whether the root can be used. */
	public static boolean writeTestFileToSdcard(String root) {
		if (root == null) {
			return false;
		}
		File dir = new File(root, SysOSAPI.APP_FOLDER);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		File test = new File(dir, ".navi_test");
		try {
			FileOutputStream out = new FileOutputStream(test);
			try {
				out.write(1);
			} finally {
				out.close();
			}
			return test.delete();
		} catch (IOException e) {
			return false;
		}
	}
}

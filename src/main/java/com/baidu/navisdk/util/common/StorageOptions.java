package com.baidu.navisdk.util.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * The storages the app can keep its data on, found by determineStorageOptions: their root paths,
 * labels and free space as text, in parallel arrays. The external storages come first; the
 * device's own storage is offered when there is none.
 */
public class StorageOptions {

	public static String[] paths = new String[0];
	public static String[] labels = new String[0];
	public static String[] sizes = new String[0];

	public static void determineStorageOptions(Context context) {
		ArrayList<String> rootList = new ArrayList<String>();
		ArrayList<String> labelList = new ArrayList<String>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			add(rootList, labelList, Environment.getExternalStorageDirectory(), "内置存储卡");
		}
		File[] dirs = context.getExternalFilesDirs(null);
		if (dirs != null) {
			for (int i = 1; i < dirs.length; i++) {
				File root = storageRoot(dirs[i]);
				if (root != null) {
					add(rootList, labelList, root, "外置存储卡" + (i > 1 ? i : ""));
				}
			}
		}
		if (rootList.isEmpty()) {
			add(rootList, labelList, context.getFilesDir(), "手机存储");
		}
		String[] newSizes = new String[rootList.size()];
		for (int i = 0; i < newSizes.length; i++) {
			newSizes[i] = StringUtils.ByteSizeToStringForLong(SDCardUtils.getAvailableBytes(rootList.get(i)));
		}
		paths = rootList.toArray(new String[rootList.size()]);
		labels = labelList.toArray(new String[labelList.size()]);
		sizes = newSizes;
	}

	private static void add(ArrayList<String> roots, ArrayList<String> labels, File root, String label) {
		if (root != null && !roots.contains(root.getPath())) {
			roots.add(root.getPath());
			labels.add(label);
		}
	}

	/** The storage root of an app-specific folder ".../Android/data/<pkg>/files". */
	private static File storageRoot(File appDir) {
		if (appDir == null) {
			return null;
		}
		String path = appDir.getPath();
		int i = path.indexOf("/Android/data/");
		return i > 0 ? new File(path.substring(0, i)) : null;
	}
}

package com.baidu.navisdk.util.statistic;

import android.os.Debug;

/**
 * Memory use of this process: its total PSS in kB.
 */
public class MemStat {

	private static final MemStat sInstance = new MemStat();

	public static MemStat getInstance() {
		return sInstance;
	}

	private MemStat() {
	}

	public int getProfileVal() {
		Debug.MemoryInfo info = new Debug.MemoryInfo();
		Debug.getMemoryInfo(info);
		return info.getTotalPss();
	}
}

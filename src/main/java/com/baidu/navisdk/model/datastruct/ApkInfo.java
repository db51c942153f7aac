package com.baidu.navisdk.model.datastruct;

/**
 * A newer app package offered by the update check.
 */
public class ApkInfo {

	/** size in bytes */
	public int mApkSize;
	public String mApkVer;
	/** what is new in it */
	public String mInfo;
}

package com.baidu.navisdk.model.datastruct;

/**
 * The offline map data of one province (province 0 is the data common to the whole country).
 */
public class OfflineDataInfo {

	public int mProvinceId;
	public String mName;
	/** size of the package in bytes */
	public long mSize;
	/** download progress in percent */
	public int mProgress;
	/**
	 * Download state: 1 not downloaded, 2 downloading, 3 waiting, 4 suspended, 5 downloaded,
	 * 10 downloaded with a newer version, 11 updating, 12 update waiting, 13 MD5 error.
	 */
	public int mTaskStatus;
	/** a newer version of the data is on the server */
	public boolean mIsNewVer;
	/** a download or update request for it is pending */
	public boolean mIsRequest;
}

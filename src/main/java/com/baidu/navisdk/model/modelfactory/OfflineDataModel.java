package com.baidu.navisdk.model.modelfactory;

/**
 * What the offline data manager is doing: 0 nothing, 1 downloading data, 2 updating data.
 */
public class OfflineDataModel extends BaseModel {

	private volatile int mDownloadStatus;

	public int getOfflineDataDownloadStatus() {
		return mDownloadStatus;
	}

	public void setOfflineDataDownloadStatus(int status) {
		mDownloadStatus = status;
	}
}

package com.baidu.navisdk.logic;

/**
 * The outcome of a command: 0 is success, anything else an error code (see NaviErrCode).
 */
public class CommandResult {

	public int mErrCode = -1;

	public void set(int errCode) {
		mErrCode = errCode;
	}

	public void setSuccess() {
		mErrCode = 0;
	}

	public void setAppError(int code) {
		mErrCode = NaviErrCode.getAppError(code);
	}

	public boolean isSuccess() {
		return mErrCode == 0;
	}

	/** True for the codes that mean the network failed: no network, request failed, timeout. */
	public static boolean isNetworkErr(int errCode) {
		for (int base : new int[] { NaviErrCode.SDK_ERROR_BASE, NaviErrCode.APP_ERROR_BASE }) {
			int code = errCode - base;
			if (code == NaviErrCode.REQUEST_FAILED || code == NaviErrCode.NO_NETWORK
					|| code == NaviErrCode.TIMEOUT) {
				return true;
			}
		}
		return false;
	}
}

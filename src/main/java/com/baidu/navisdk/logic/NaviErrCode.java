package com.baidu.navisdk.logic;

/**
 * Error codes of commands. SDK errors and app errors are kept in separate ranges so that a
 * reply's code says where it came from. Small codes used by both: 0 request failed, 1 no network,
 * 2 timed out, 3 bad reply data, 4 empty reply, 5 the server refused.
 */
public class NaviErrCode {

	static final int SDK_ERROR_BASE = 0x10000;
	static final int APP_ERROR_BASE = 0x20000;

	static final int REQUEST_FAILED = 0;
	static final int NO_NETWORK = 1;
	static final int TIMEOUT = 2;

	public static int getSDKError(int code) {
		return SDK_ERROR_BASE + code;
	}

	public static int getAppError(int code) {
		return APP_ERROR_BASE + code;
	}
}

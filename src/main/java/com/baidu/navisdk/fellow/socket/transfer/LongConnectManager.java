/*
 * Wraps JNILongConnectManager.sInstance, supplying fixed product and module ids from
 * FellowConstants and turning native return codes into booleans. Each boolean method returns true
 * only when the native call returns 0, while write hands back the native code itself.
 */
package com.baidu.navisdk.fellow.socket.transfer;

import com.baidu.navisdk.fellow.FellowConfigUtil;
import com.baidu.navisdk.fellow.config.FellowConstants;
import com.baidu.navisdk.util.common.LogUtil;

public class LongConnectManager {
	private static LongConnectManager mInstance = null;

	private LongConnectManager() {

	}

	public static LongConnectManager getInstance() {
		if (mInstance == null) {
			mInstance = new LongConnectManager();
		}
		return mInstance;
	}

	public boolean createLCS() {
		// Passes the product id and the value of FellowConfigUtil.getCuid() to the native create
		// call.
		int resu = JNILongConnectManager.sInstance.create(FellowConstants.LONG_CONNECT_PRODUCT_ID,
				FellowConfigUtil.getCuid());
		return (resu == 0);
	}

	public boolean registerLCS() {
		int resu = JNILongConnectManager.sInstance.register(FellowConstants.LONG_CONNECT_FELLOW_MODULE_ID);
		return (resu == 0);
	}

	public boolean unregisterLCS() {
		int resu = JNILongConnectManager.sInstance.unregister(FellowConstants.LONG_CONNECT_FELLOW_MODULE_ID);
		return (resu == 0);
	}

	public boolean isConnectService() {
		int resu = JNILongConnectManager.sInstance.isConnectService();
		// A native 0 is read as connected, the same success convention used by the other methods.
		return (resu == 0);
	}

	public int write(int reqId, byte[] data, String queryStr, String fileName) {
		// Defaults to 1, which is returned without a native call when queryStr is empty, meaning
		// the command had no mapping; DataTransferCenter treats any nonzero as failure.
		int ret = 1;
		if (!"".equalsIgnoreCase(queryStr)) {
			// data.length is read here, so null data throws NullPointerException whenever queryStr
			// is non-empty.
			ret = JNILongConnectManager.sInstance.sendFile(FellowConstants.LONG_CONNECT_FELLOW_MODULE_ID, reqId, queryStr,
					fileName, data, data.length);
		}
		return ret;
	}

	public void setPhoneRunEnviroment(int isForeground) {
		LogUtil.e("fellow_zhangsan", "setPhoneRunEnviroment().........isForeground = " + isForeground);
		JNILongConnectManager.sInstance.setPhoneRunEnviroment(isForeground);
	}
}

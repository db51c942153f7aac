/*
 * Handles the same errno and data reply as HttpPluginBase. The differences are that the device
 * pairs are added in encoded form, no login token is added, and the request goes through
 * sendEncodedRequest. Subclasses that need a token, such as the car info command, add it
 * themselves.
 */
package com.baidu.navi.logic.commandparser.plugin;

import android.os.Message;

import com.baidu.navi.http.DeviceInfo;
import com.baidu.navi.http.FileDownloader;
import com.baidu.navi.http.RequestParams;
import com.baidu.navi.http.ResponseHandler2;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.logic.CommandBase;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.NaviErrCode;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.util.common.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

abstract public class HttpPluginEncodeBase extends CommandBase {

	protected List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	protected RequestParams requestParams = new RequestParams();
	protected Object responseData;

	abstract protected String getUrl();

	abstract protected void parseResult();

	/**
	 * Returns true only for errno 0 with data present. A null reply gives app error 4, a missing
	 * or nonzero errno app error 5, and missing data app error 6.
	 */
	protected boolean parseResponse(JSONObject retJson) {
		if (retJson == null) {
			mRet.set(NaviErrCode.getAppError(4));
		} else if (!retJson.has("errno")) {
			mRet.set(NaviErrCode.getAppError(5));
		} else if (!retJson.has("data")) {
			mRet.set(NaviErrCode.getAppError(6));
		} else {
			int error = retJson.optInt("errno", -1);

			if (error != 0) {
				mRet.set(NaviErrCode.getAppError(5));
			} else {
				// "data" may hold either an object or an array
				responseData = retJson.optJSONObject("data");
				if (responseData == null) {
					// When data is neither an object nor an array, responseData stays null but
					// true is still returned.
					responseData = retJson.optJSONArray("data");
				}
				return true;
			}

		}

		return false;
	}

	@Override
	protected CommandResult exec() {
		// No network ends the command at once with app error 1, before any request is built.
		if (!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
			mRet.set(NaviErrCode.getAppError(1));
			return mRet;
		}

		FileDownloader mHttpClient = new FileDownloader();
		mHttpClient.init();

		String url = getUrl();
		// toEncodedPairs is used to match the encoded request sent below.
		requestParams.addParams(new DeviceInfo().toEncodedPairs());
		
		ResponseHandler2 mRspHandler = new ResponseHandler2() {

			@Override
			public void onSuccess(Object obj) {
				boolean ret = parseResponse((JSONObject) obj);
				if (ret) {
					parseResult();
				}
			}

			@Override
			public void onFailure(Throwable e) {
				// A transport failure sets code 3 and skips parseResult.
				mRet.set(3);
			}

			@Override
			public void onFinish() {
			}

		};
		mHttpClient.sendEncodedRequest(url, requestParams, mRspHandler);

		// mRet decides the branch right after sendEncodedRequest returns, so an outcome recorded
		// later by the handler would not be seen here.
		if (mRet.isSuccess()) {
			handleSuccess();
		} else {
			handleError();
		}
		return mRet;
	}
	
	@Override
	protected void handleSuccess() {
		// The message is sent only when claimReply returns true; subclasses that parse into their
		// own model override this to send that model instead of responseData.
		if (claimReply()) {
			Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
			msg.arg1 = 0;
			msg.obj = new RspData(mReqData, responseData);
			msg.sendToTarget();
		}
	}
}

/*
 * Turns a long URL into a short link through the user-center service. The caller stores the URL in
 * ReqData with setShortUrlParam, and unpacketParams reads it back under the same key. buildParams
 * signs it together with bduss, and onResponse extracts the short link, which handleSuccess sends
 * as the message object.
 */
package com.baidu.navi.logic.commandparser.usercenter;

import android.os.Message;

import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.logic.ReqData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCmdUserCenterGetShortUrl extends HttpCommandBase {

	/** url短链需要短链的url **/
	private String url = null;
	/** shortUrl短链的url **/
	private String shortUrl = null;

	@Override
	protected String getRequestUrl() {
		return "https://service.example/usercenter/v2/shorturl";
	}

	/**
	 * The key here must match the one read in unpacketParams.
	 */
	public static void setShortUrlParam(ReqData reqdata, String url) {
		reqdata.mParams.put("appparam.usercenter.shorturl", url);
	}

	@Override
	protected void unpacketParams(ReqData reqdata) {
		url = (String) reqdata.mParams.get("appparam.usercenter.shorturl");
	}

	@Override
	protected void buildParams() {
		params = buildRequestParams();
	}

	private List<NameValuePair> buildRequestParams() {
		String bduss;
		if (LoginManager.getInstance().isLogin()) {
			bduss = LoginManager.getInstance().getBduss();
		} else {
			bduss = "-1";
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("bduss", bduss));
		// With no URL supplied the parameter is left out, and the sign then covers bduss alone.
		if (url != null) {
			params.add(new BasicNameValuePair("url", url));
		}
		String sign = calcSign(params);
		params.add(new BasicNameValuePair("sign", sign));
		return params;
	}

	@Override
	protected void onResponse() {
		if (response != null) {
			shortUrl = parseShortUrl(response);
		}
	}

	/**
	 * Returns null unless errno is 0 and data.url exists; a missing key throws inside the try and
	 * also ends in null. The local url shadows the field that holds the request URL.
	 */
	private String parseShortUrl(JSONObject json) {
		String url = null;
		JSONObject data;
		try {
			int errno = json.getInt("errno");
			if (errno == 0) {
				data = json.getJSONObject("data");
				url = data.getString("url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}

	@Override
	protected void handleSuccess() {
		if (claimReply()) {
			Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
			msg.arg1 = 0;
			// When no short link was parsed, obj is left as obtainMessage returned it, so the
			// receiver gets no string.
			if (shortUrl != null) {
				msg.obj = shortUrl;
			}
			msg.sendToTarget();
		}
	}

	@Override
	protected void handleError() {
		if (claimReply()) {
			Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
			msg.arg1 = mRet.mErrCode;
			msg.sendToTarget();
		}
	}
}

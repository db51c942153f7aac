package com.baidu.navisdk.logic;

import android.text.TextUtils;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.common.NetworkUtils;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command that GETs getUrl() with the query generateParams() gives, reads the reply as JSON
 * into mJson and lets parseJson() set the result. Errors (app codes): 1 no network, 0 the request
 * failed, 5 a status other than 200, 4 an empty reply, 3 a reply that is not JSON.
 */
public abstract class HttpGetBase extends CommandBase {

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 15 * 1000;

	protected JSONObject mJson;

	protected abstract String getUrl();

	/** The query string, without "?", or null for none. */
	protected abstract String generateParams();

	/** Reads mJson and sets mRet. */
	protected abstract void parseJson();

	/** "a=1&b=2" from the pairs; the values are used as given. */
	protected String formatNameValuePair(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(pair.getName()).append('=').append(pair.getValue() == null ? "" : pair.getValue());
			}
		}
		return sb.toString();
	}

	@Override
	protected CommandResult exec() {
		if (!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
			mRet.set(NaviErrCode.getAppError(1));
			handleError();
			return mRet;
		}
		String url = getUrl();
		String query = generateParams();
		if (!TextUtils.isEmpty(query)) {
			url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			String body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				mRet.set(NaviErrCode.getAppError(5));
			} else if (TextUtils.isEmpty(body)) {
				mRet.set(NaviErrCode.getAppError(4));
			} else {
				try {
					mJson = new JSONObject(body);
					parseJson();
				} catch (JSONException e) {
					mRet.set(NaviErrCode.getAppError(3));
				}
			}
		} catch (Exception e) {
			mRet.set(NaviErrCode.getAppError(0));
		} finally {
			client.getConnectionManager().shutdown();
		}
		if (mRet.isSuccess()) {
			handleSuccess();
		} else {
			handleError();
		}
		return mRet;
	}
}

package com.baidu.navisdk.util.common;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * A client for the SDK's HTTP and HTTPS requests (certificates checked as usual), with time
 * limits. Each call gives a new client.
 */
public class HttpsClient {

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	public static DefaultHttpClient getInstance() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
		return new DefaultHttpClient(params);
	}
}

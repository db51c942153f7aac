/*
 * Base for file transfers. It keeps the local file path and a listener, builds a fresh Apache
 * HttpClient with 60-second timeouts for subclasses, and reports progress, abort, success and
 * failure to that listener. Progress runs from PROGRESS_START to PROGRESS_FINISH. notifySuccess
 * applies the same state_flag check as HTTPRequestAction but reports mFile instead of the JSON.
 */
package com.baidu.test.tools.base;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 文件传输操作
 */
public abstract class HTTPTransferAction extends HTTPBaseAction {

	protected final String mFile;
	/**
	 * Cleared by abort. The notify methods read it once into a local, so the null check and the
	 * call use the same reference.
	 */
	private HTTPTransferListener mListener;

	public interface HTTPTransferListener {
		/**
		 * 执行文件传输成功，对于上传，回调本地文件路径；对于下载，回调服务器文件资源标识
		 * 
		 * @param file
		 */
		public void onSuccess(String file);

		/**
		 * 停止上传文件过程
		 * 
		 * @param file
		 */
		public void onAbort(String file);

		/**
		 * 执行HTTP访问失败，返回失败消息
		 * 
		 * @param errorMessage
		 */
		public void onFailure(String errorMessage);

		/**
		 * 通知当前下载或者上传的百分比
		 * 
		 * @param progress
		 */
		public void publishProgress(int progress);
	}

	/**
	 * 传输过程进度初始值
	 */
	public static final int PROGRESS_START = 0;
	/**
	 * 传输过程进度结束值（最大值）
	 */
	public static final int PROGRESS_FINISH = 10000;

	public HTTPTransferAction(String url, String file, HTTPTransferListener listener) {
		super(url);
		mFile = file;
		mListener = listener;
	}

	/**
	 * Returns a new client on each call, so each transfer has its own connection manager for abort
	 * to shut down.
	 */
	protected HttpClient getHTTPClient() {
		// 60 * 1000 ms is used both for waiting on the connection manager and for establishing the
		// connection, and the socket read timeout is also 60 seconds.
		int timeoutConnection = 60 * 1000;
		int timeoutSocket = 60 * 1000;

		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds for obtaining a connection from the connection manager.
		ConnManagerParams.setTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		// Create and initialize HTTP parameters
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);
		HttpProtocolParams.setUserAgent(
				httpParameters,
				"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");

		HttpClient client = null;
		client = new DefaultHttpClient(httpParameters);
		return client;
	}

	protected void notifyTransferred(int progress) {
		HTTPTransferListener listener = mListener;
		if (null != listener) {
			listener.publishProgress(progress);
		}
	}

	@Override
	protected void notifyFailure(String errorstr) {
		notifyState(State.FINISH);
		HTTPTransferListener listener = mListener;
		if (null != listener) {
			listener.onFailure(errorstr);
		}
	}

	@Override
	/**
	 * 对于上传过程，返回的是本地文件路径；对于下载过程，返回的是服务器资源标识
	 */
	protected void notifySuccess(String jsonstr) {
		// The state is marked FINISH before parsing, so a failure reported from inside this method
		// finds it already set.
		notifyState(State.FINISH);
		try {
			jsonstr = jsonstr.trim();
			// An object with state_flag 0, or with no state_flag, counts as success and yields
			// mFile. A non-zero flag fails with error_msg, and text that is not an object is
			// itself the failure message.
			if (jsonstr.startsWith("{")) {
				JSONTokener jsonParser = new JSONTokener(jsonstr);
				JSONObject json = (JSONObject) jsonParser.nextValue();
				if (json.has(KEY_STATE_FLAG)) {
					int state = json.getInt(KEY_STATE_FLAG);
					if (state == STATE_REQUEST_SUCCESS) {
						HTTPTransferListener listener = mListener;
						if (null != listener) {
							listener.onSuccess(mFile);
						}
					} else {
						String error = json.getString(KEY_ERROR_MESSAGE);
						notifyFailure(error);
					}
				} else {
					HTTPTransferListener listener = mListener;
					if (null != listener) {
						listener.onSuccess(mFile);
					}
				}
			} else {
				notifyFailure(jsonstr);
			}
		} catch (JSONException e) {
			notifyFailure(e.getMessage());
		}

	}

	@Override
	public void abort() {
		notifyState(State.FINISH);
		super.abort();
		// onAbort receives the file path before the listener is cleared; notifications that read
		// the field afterwards go nowhere.
		if (null != mListener) {
			mListener.onAbort(mFile);
		}
		mListener = null;
	}

}

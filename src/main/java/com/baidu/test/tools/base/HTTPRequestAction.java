/*
 * Adds a JSON result listener on top of HTTPBaseAction. Responses arrive as text in notifySuccess,
 * are parsed and checked, then delivered as onSuccess with the JSONObject or as onFailure with a
 * message. convertRequestParams copies the built pairs into a RequestParams for requests that send
 * a body.
 */
package com.baidu.test.tools.base;

import com.baidu.navi.http.RequestParams;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class HTTPRequestAction extends HTTPBaseAction {

	private HTTPResponseListener mListener;

	public interface HTTPResponseListener {
		/**
		 * 执行HTTP访问成功，返回值是JSON数据对象
		 * 
		 * @param json
		 */
		public void onSuccess(JSONObject json);

		/**
		 * 执行HTTP访问失败，返回失败消息
		 * 
		 * @param errorMessage
		 */
		public void onFailure(String errorMessage);

	}

	public HTTPRequestAction(String url, HTTPResponseListener listener) {
		super(url);
		mListener = listener;
	}
	
	/**
	 * 网络请求转换
	 * @return RequestParams
	 */
	protected RequestParams convertRequestParams(){
		RequestParams params = new RequestParams();
		for (NameValuePair nvp : mHTTPParams) {
			params.addParam(nvp.getName(), nvp.getValue());
		}
		return params;
	}

	@Override
	protected void notifyFailure(String errorstr) {
		notifyState(State.FINISH);
		if (null != mListener) {
			mListener.onFailure(errorstr);
		}
	}

	@Override
	protected void notifySuccess(String jsonstr) {
		notifyState(State.FINISH);
		try {
			jsonstr = jsonstr.trim();
			// Only text starting with '{' is parsed. {"state_flag":0}, or an object without
			// state_flag, goes to onSuccess; {"state_flag":1,"error_msg":"x"} goes to
			// onFailure("x"); any other text is itself the failure message.
			if (jsonstr.startsWith("{")) {
				JSONTokener jsonParser = new JSONTokener(jsonstr);
				JSONObject json = (JSONObject) jsonParser.nextValue();
				if (json.has(KEY_STATE_FLAG)) {
					int state = json.getInt(KEY_STATE_FLAG);
					if (state == STATE_REQUEST_SUCCESS) {
						if (null != mListener) {
							mListener.onSuccess(json);
						}
					} else {
						String error = json.getString(KEY_ERROR_MESSAGE);
						notifyFailure(error);
					}
				} else {
					if (null != mListener) {
						mListener.onSuccess(json);
					}
				}
			} else {
				notifyFailure(jsonstr);
			}
		} catch (JSONException e) {
			// This also covers a non-zero state_flag with no error_msg, since getString then
			// throws.
			notifyFailure(e.getMessage());
		}

	}

	@Override
	public void abort() {
		notifyState(State.FINISH);
		super.abort();
		// Clearing the listener drops any result that arrives after abort.
		mListener = null;
	}

}

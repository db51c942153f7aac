/*
 * Fetches driving restriction rules, weather and car-wash advice for a city. parseResult packs
 * these fields into a CarCondition, and handleSuccess sends that object to the caller's handler
 * instead of the raw data.
 */
package com.baidu.navi.logic.commandparser.plugin;

import android.os.Message;

import com.baidu.navi.logic.news.model.CarCondition;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCmdPluginGetWeather extends HttpPluginBase {
	Integer cityId;
	CarCondition carCondition;

	/**
	 * Stores the city under the key that unpacketParams reads back; it goes in boxed as an
	 * Integer.
	 */
	public static void putWeatherParams(ReqData reqdata, int cityid) {
		reqdata.mParams.put("appparam.plugin.cityid", cityid);
	}

	@Override
	protected String getUrl() {
		return "https://app.navi.example/weather/get";
	}

	@Override
	protected void unpacketParams(ReqData reqdata) {
		cityId = (Integer) reqdata.mParams.get("appparam.plugin.cityid");
		requestParams.addParam("city", String.valueOf(cityId));
	}

	@Override
	protected void parseResult() {
		if (responseData != null && responseData instanceof JSONObject) {

			CarCondition condition = new CarCondition();
			JSONObject res = (JSONObject) responseData;
			try {
				// The limit string is split on " / ", so "1 and 6 / 2 and 7" becomes two rules; a
				// string without that separator gives a single rule.
				condition.setLimitRules(res.getString("limit").split(" / "));
				condition.setWeather(res.getString("weather"));
				condition.setCarWash(res.getString("washCar"));
				carCondition = condition;
			} catch (JSONException e) {
				e.printStackTrace();
				// If any of the three fields is missing, the command ends as app error 3 and
				// carCondition keeps its previous value.
				mRet.setAppError(3);
				return;
			}
			mRet.setSuccess();

		} else {
			mRet.setAppError(4);
		}
	}

	@Override
	protected void handleSuccess() {
		if (claimReply()) {
			Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
			msg.arg1 = 0;
			msg.obj = new RspData(mReqData, carCondition);
			msg.sendToTarget();
		}
	}

}

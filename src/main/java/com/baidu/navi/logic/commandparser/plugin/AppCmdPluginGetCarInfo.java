/*
 * Asks the car service whether the user has a bound car for a set of city codes. Callers store the
 * inputs with putCarParams, and unpacketParams turns them into request fields for the encoded
 * request of the base class. parseResult builds a CarBindInfo from the reply, and handleSuccess
 * posts that object to the caller's handler instead of the raw data.
 */
package com.baidu.navi.logic.commandparser.plugin;

import android.os.Message;

import com.baidu.navi.logic.news.model.CarBindInfo;
import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.util.common.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCmdPluginGetCarInfo extends HttpPluginEncodeBase {
	String cityCodes;
	int curCityId;
	CarBindInfo bandCarInfo;

	/**
	 * Writes the two keys that unpacketParams reads back; curcityid goes in boxed as an Integer,
	 * which the later cast relies on.
	 */
	public static void putCarParams(ReqData reqdata, String siticode, int curcityid) {
		reqdata.mParams.put("appparam.car.cityid", siticode);
		reqdata.mParams.put("appparam.car.curcityid", curcityid);
	}

	@Override
	protected String getUrl() {
		return "https://car.navi.example/car/hasbandedcar";
	}

	@Override
	protected void unpacketParams(ReqData reqdata) {
		cityCodes = (String) reqdata.mParams.get("appparam.car.cityid");
		curCityId = (Integer) reqdata.mParams.get("appparam.car.curcityid");
		// Without city codes no fields are added here, so the request carries only the pairs the
		// base class adds.
		if (cityCodes != null) {
			if (LoginManager.getInstance().isLogin()) {
				String bduss = LoginManager.getInstance().getBduss();
				try {
					// The token is URL-encoded here because the encoded base class does not add a
					// login token itself.
					requestParams.addParam("BDUSS", URLEncoder.encode(bduss, "utf-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			} else {
				LogUtil.e("BDUSS", "has not login");
			}

			requestParams.addParam("cityCodeList", cityCodes);
			requestParams.addParam("curCityCode", String.valueOf(curCityId));
		}
	}

	@Override
	protected void parseResult() {
		if (responseData != null && responseData instanceof JSONObject) {
			CarBindInfo carBindInfo = new CarBindInfo();
			JSONObject res = (JSONObject) responseData;
			try {
				// Only a hasCar value of 1 counts as a bound car; any other number means none is
				// bound.
				boolean hasCar = (res.getInt("hasCar") == 1) ? true : false;
				carBindInfo.setHasCar(hasCar);
				// the binding url is only sent when no car is bound yet
				if (!carBindInfo.getHasCar()) {
					carBindInfo.setBandCarUrl(res.getString("bandCarUrl"));
				}
				// bandCarInfo is replaced only after every needed field was read, so a failed
				// parse never leaves a half-filled object behind.
				bandCarInfo = carBindInfo;
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing hasCar, or a missing bandCarUrl when no car is bound, ends as app
				// error 3 and keeps the previous bandCarInfo.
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
			msg.obj = new RspData(mReqData, bandCarInfo);
			msg.sendToTarget();
		}
	}
}

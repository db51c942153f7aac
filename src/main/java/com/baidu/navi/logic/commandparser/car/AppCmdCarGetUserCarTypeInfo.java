/*
 * Fetches the user's car details from the car-info endpoint and packs the first car, plus the
 * band_link value, into a ContactInfo for the caller's Handler. Each parse builds a new object and
 * stores it in carTypeInfo only when parsing finishes without a JSONException. On failure, the
 * caller receives the previous object. HttpCommandBase.exec calls buildParams, posts the request,
 * then calls parseResponse and handleSuccess.
 */
package com.baidu.navi.logic.commandparser.car;

import android.os.Message;

import com.baidu.navi.logic.news.model.ContactInfo;
import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCmdCarGetUserCarTypeInfo extends HttpCommandBase{
	private static String TAG = "car_info";

	/**
	 * Starts as an empty ContactInfo, so handleSuccess has a non-null object to post even before
	 * any reply is parsed.
	 */
	private ContactInfo carTypeInfo = new ContactInfo();

	@Override
	protected String getUrl() {
		return "http://car.navi.example/car/getusercarinfo";
	}

	@Override
	protected void buildParams() {
		requestParams = buildRequestParams();
	}

	/**
	 * Same signed bduss and cid parameters as the sibling car commands; sign is appended after the
	 * pairs it covers.
	 */
	private List<NameValuePair> buildRequestParams() {
		String bduss;
		if(LoginManager.getInstance().isLogin()){
			bduss = LoginManager.getInstance().getBduss();
		} else {
			bduss = "-1";
		}

		// get cityid
		DistrictInfo info = GeoLocateModel.getInstance().getCurrentDistrict();
		int cid = 0;
		if (null != info) {
			cid = info.mCityId;
		}
		String cidStr = "";
		try {
			cidStr = String.valueOf(cid);
		} catch (Exception e) {
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("bduss", bduss));
		params.add(new BasicNameValuePair("cid", cidStr));

		String sign = signParams(params);
		params.add(new BasicNameValuePair("sign", sign));

		LogUtil.e(TAG,"cidStr = "+cidStr+" || sign = "+sign);
		return params;
	}

	@Override
	protected void unpacketParams(ReqData reqdata) {
	}

	@Override
	protected void parseResponse() {
		if(response != null){
			parseCarType(response);
			LogUtil.e(TAG,response.toString());
		}
	}

	/**
	 * Car fields are read with optString, so a missing key yields an empty string instead of an
	 * exception. Only a missing data object or car_info array throws, and then carTypeInfo is left
	 * unchanged. With an empty car_info, the new object carries only region.
	 */
	private void parseCarType(JSONObject json) {
		try {
			ContactInfo info = new ContactInfo();
			JSONObject data = json.getJSONObject("data");
			JSONArray car_info = data.getJSONArray("car_info");
			info.region = data.optString("band_link");
			if ((data != null) && (car_info.length() > 0)) {
				JSONObject carNoObj = (JSONObject) car_info.get(0);
				String carNoStr = carNoObj.optString("carno");
				String carOilEnumStr = carNoObj.optString("oil_enum");
				String carDispStr = carNoObj.optString("car_displacement");
				String carTypeStr = carNoObj.optString("car_type");
				String carBrand = carNoObj.optString("car_brand");

				info.carNo = carNoStr;
				info.carDisplacement = carDispStr;
				info.carType = carTypeStr;

				int oil = 0;
				try {
					// The oil code is stored in index; an empty or non-numeric string leaves 0.
					oil = Integer.valueOf(carOilEnumStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				info.index = oil;
				// Joins the non-empty parts with single spaces. Brand "A", type "B" and
				// displacement "1.6" give "A B 1.6"; an empty brand gives " B 1.6", with a leading
				// space.
				String discp = "";
				if (!StringUtils.isEmpty(carBrand)) {
					discp += carBrand;
				}
				if (!StringUtils.isEmpty(carTypeStr)) {
					discp += " " + carTypeStr;
				}
				if (!StringUtils.isEmpty(carDispStr)) {
					discp += " " + carDispStr + "";
				}
				info.detail = discp;
			}
			carTypeInfo = info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleSuccess() {
		// Posts the ContactInfo with arg1 0 only when claimReply returns true.
		if (claimReply()) {
			Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
			msg.arg1 = 0;
			msg.obj = carTypeInfo;
			msg.sendToTarget();
		}
	}

}

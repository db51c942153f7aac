/*
 * Requests the user's cars from the car-info endpoint and hands a list of plate and fuel-code
 * pairs to the caller's Handler. HttpCommandBase.exec drives the flow: buildParams fills
 * requestParams, the post runs, and the JSON reply is kept in response only when its errno is 0.
 * exec then calls parseResponse, which refills carInfos, and handleSuccess, which sends that list
 * as the message object.
 */
package com.baidu.navi.logic.commandparser.car;

import android.os.Message;

import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCmdCarGetUserCarInfo extends HttpCommandBase{
	private static String TAG = "car_info";

	/**
	 * One car from the reply: the carno string, and oil_enum read as an integer, or 0 when it is
	 * not a number.
	 */
	public class CarInfoItem {
		public String carNo;
		public int oilType;
	}

	/**
	 * The same list object is reused across runs: parseCarInfos clears it before refilling, and
	 * handleSuccess posts this exact object.
	 */
	private List<CarInfoItem> carInfos = new ArrayList<AppCmdCarGetUserCarInfo.CarInfoItem>();

	@Override
	protected String getUrl() {
		return "http://car.navi.example/car/getusercarinfo";
	}

	@Override
	protected void buildParams() {
		requestParams = buildRequestParams();
	}

	/**
	 * Adds bduss, cid and sign in that order, and sign is computed over the first two pairs only,
	 * so it must be appended last. A logged-out user sends bduss "-1", and an unknown district
	 * sends cid "0".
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
			parseCarInfos(response);
			LogUtil.e(TAG,response.toString());
		}
	}

	/**
	 * Appends one item per element of data.car_info. If data or car_info is missing, or an element
	 * lacks carno or oil_enum, a JSONException stops the loop and the items already added stay in
	 * the list.
	 */
	private void parseCarInfos(JSONObject json){
		carInfos.clear();
		try {
			JSONObject data = json.getJSONObject("data");
			JSONArray car_info = data.getJSONArray("car_info");
			if(data != null){
				int cnt = car_info.length();
				for(int i = 0; i < cnt; ++i){
					JSONObject carNoObj = (JSONObject) car_info.get(i);
					String carNoStr = carNoObj.getString("carno");
					String carOilEnumStr = carNoObj.getString("oil_enum");
					CarInfoItem info = new CarInfoItem();
					info.carNo = carNoStr;
					int oil = 0;
					try{
						// A non-numeric value such as "x" keeps oil at 0, and the car is still
						// added.
						oil = Integer.valueOf(carOilEnumStr);
					}catch(Exception e){
						e.printStackTrace();
					}
					info.oilType = oil;
					carInfos.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleSuccess() {
		// The message is sent only when claimReply returns true, with arg1 0 and the request's own
		// what code.
		if (claimReply()) {
			Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
			msg.arg1 = 0;
			msg.obj = carInfos;
			msg.sendToTarget();
		}
	}
}

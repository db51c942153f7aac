/*
 * Fetches weather, driving restriction and car wash data for the current district. getInstance
 * keeps one task per district and rebuilds it when the district changes. doWeatherDataUpdata runs
 * the request, parseData turns the response data into a CarCondition, and mCallBack caches that
 * result and forwards it to the registered PluginWeatherCallBack.
 */
package com.baidu.navi.pluginframework.utils.protocol;

import com.baidu.navi.logic.news.model.CarCondition;
import com.baidu.navi.net.http.BaseHttpTask;
import com.baidu.navisdk.model.GeoLocateModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginWeatherTask extends BaseHttpTask {

    private static final String TAG = "pluginWeatherTask";

    public interface PluginWeatherCallBack {

        /**
         * 获取天气信息成功
         */
        public void onSuccess(CarCondition result);

        /**
         * 获取天气信息失败
         */
        public void onFailure(Throwable e);

    }

    public static final String SERVER_BASE_URL = "http://weather.example:8140/weather/get";
    private PluginWeatherCallBack mWeatherCallBack;
    private int mCityId;
    private CarCondition mResult;
    private long mLastTaskTime = 0;
    private static PluginWeatherTask mInstance = null;
    public int mMessageType;
    public static final int WEATHERTYPE = 1;
    public static final int LIMITTYPE = 2;
    private String sign = "test";

    /**
     * The district ID is read once here and sent as the cityID request parameter, so a task serves
     * only the district it was created for.
     */
    private PluginWeatherTask() {
        GeoLocateModel mGeoLocationModel = GeoLocateModel.getInstance();
        mCityId = mGeoLocationModel.getCurrentDistrict().mId;
        addNamePair("cityID", String.valueOf(mCityId));
    }

    public static PluginWeatherTask getInstance() {
        // E.g. a task built for district 131 is replaced once the current district becomes 289;
        // only the callback is carried over, not mResult.
        if (mInstance == null
                || mInstance.mCityId != GeoLocateModel.getInstance().getCurrentDistrict().mId) {
            PluginWeatherTask old = mInstance;
            mInstance = new PluginWeatherTask();
            if (old != null) {
                mInstance.mWeatherCallBack = old.mWeatherCallBack;
            }
        }
        return mInstance;
    }

    public void setWeathCallBack(PluginWeatherCallBack callBack) {
        mWeatherCallBack = callBack;
    }

    @Override
    protected String getServerUrl() {
        return SERVER_BASE_URL;
    }

    @Override
    protected JsonResult parseBaseTaskJsonReslut(JSONObject retJson) {
        // Same rule as PluginTaskBase: errno and data are both required, and data is read as an
        // object or else as an array.
        JsonResult result = null;
        if (retJson != null
                && retJson.has("errno")
                && retJson.has("data")) {
            result = new JsonResult();
            result.errno = retJson.optInt("errno", -1);
            result.data = retJson.optJSONObject("data");
            if (result.data == null) {
                // try array
                result.data = retJson.optJSONArray("data");
            }
        }
        return result;
    }

    @Override
    protected Object parseData(Object jsonResult) {

        if (null == jsonResult) {
            return null;
        }

        // parse response result
        CarCondition info = new CarCondition();

        try {
            JSONObject jsonData = (JSONObject) jsonResult;
            // All three fields are required; limit is split on " / ", so "1 and 6 / 2 and 7"
            // yields two rules, and a missing field returns the raw data instead of a
            // CarCondition.
            String limits = jsonData.getString("limit");
            info.setLimitRules(limits.split(" / "));
            info.setWeather(jsonData.getString("weather"));
            info.setCarWash(jsonData.getString("washCar"));

        } catch (JSONException e) {
            e.printStackTrace();
            return jsonResult;
        }

        return info;
    }

    private BaseHttpTask.TaskCallBack<Object> mCallBack = new BaseHttpTask.TaskCallBack<Object>() {

        @Override
        public void onSuccess(Object t) {
            // The latest result is cached in mResult before the listener, if any, is told.
            mResult = (CarCondition) t;
            if (mWeatherCallBack != null) {
                mWeatherCallBack.onSuccess((CarCondition) t);
            }

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onFailure(Throwable e) {
            if (mWeatherCallBack != null) {
                mWeatherCallBack.onFailure(e);
            }

        }
    };

    public void doWeatherDataUpdata() {
        // The callback is installed right before execute so the response reaches mCallBack.
        setTaskCallBack(mCallBack);
        execute();

    }

}

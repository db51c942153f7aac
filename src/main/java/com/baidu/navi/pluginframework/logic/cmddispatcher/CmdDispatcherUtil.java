/*
 * Provides helpers that turn command results and search data into forms handed back to plugins.
 * getParams packs a result into protocol JSON and wraps it, with optional image bytes, in a map
 * under fixed keys. poiToJSON lists search results with a 1-based index and a formatted distance
 * from the last valid location. distanceFormat and keywordListToJSON produce the strings those
 * lists use.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.datastruct.ImageEventData;
import com.baidu.navi.pluginframework.datastruct.JsonEventData;
import com.baidu.navi.protocol.BNaviProtocol;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.DataStructFactory;
import com.baidu.navi.protocol.model.GeoPointInfo;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class CmdDispatcherUtil {

    /**
     * The error code is 0 on success and 1 on failure, but an "errorCode" entry in params
     * overrides both. For example, isSuccess true with errorCode 7 gives 7. With an empty name or
     * no matching DataStruct, the map still holds "navi.json.result" with a null JSON string.
     */
    public static HashMap<String, IPluginAccessible> getParams(String cmdName,
            boolean isSuccess, final Bundle params) {

        String jsonStr = null;
        if (!TextUtils.isEmpty(cmdName)) {
            int errCodeTemp = isSuccess ? 0 : 1;
            DataStruct ds = DataStructFactory.createDataStruct(cmdName);
            if (params != null && params.containsKey("errorCode")) {
                errCodeTemp = params.getInt("errorCode", 0);
            }
            if (ds != null) {
                ds.commandResult.errCode = errCodeTemp;
                ds.commandResult.params = params;
                jsonStr = BNaviProtocol.getInstance().packResult(ds);
                LogUtil.e("CmdDispatcher", "packResult: " + jsonStr);
            }
        }

        JsonEventData json = new JsonEventData();
        json.mJson = jsonStr;

        HashMap<String, IPluginAccessible> map = new HashMap<String, IPluginAccessible>();
        // A "data" bundle carries image bytes under "imageData" and the name under "image". A
        // missing name becomes an empty string.
        if (params != null && params.containsKey("data")) {
            Bundle data = params.getBundle("data");
            ImageEventData eventData = new ImageEventData();
            eventData.data = data.getByteArray("imageData");
            eventData.name = data.getString("image");
            if (eventData.name == null) {
                eventData.name = "";
            }
            map.put("navi.json.result.data", eventData);
        }
        map.put("navi.json.result", json);

        return map;
    }

    /**
     * Returns null for a null list. Without a valid last location, every distance string stays
     * empty.
     */
    public static String poiToJSON(List<SearchPoi> list) {
        String json = null;
        if (list != null) {
            List<GeoPointInfo> pointInfoList = new ArrayList<GeoPointInfo>();
            GeoPoint location = BNGeoLocateManager.getInstance().getLastValidLocation();
            boolean validLocation = false;
            if (location != null) {
                validLocation = location.isValid();
            }
            for (int i = 0; i < list.size(); i ++) {
                SearchPoi item = list.get(i);
                String title = item.mName;
                String addr = item.mAddress;

                // Coordinates stay in integer E6 form, as GeoPointInfo receives them.
                int x = item.mGuidePoint.getLongitudeE6();
                int y = item.mGuidePoint.getLatitudeE6();
                String strDistance = "";
                if (validLocation) {
                    // Distance in metres between the two points, passed to distanceFormat.
                    int distance = (int) StringUtils.geoSphereDistance(location.getLongitudeE6(),
                            location.getLatitudeE6(), x, y);
                    strDistance = distanceFormat(distance);
                }
                // The index passed is i + 1, so the first result is numbered 1.
                GeoPointInfo point = new GeoPointInfo(x, y, title, i+1, addr, strDistance);
                pointInfoList.add(point);
            }

            JSONArray jsonArray = GeoPointInfo.toJSONArray(pointInfoList, true, true);
            json = (jsonArray != null) ? jsonArray.toString() : null;
        }

        return json;
    }

    /**
     * Zero or negative gives an empty string. Below 1000 the value is shown in metres, e.g. 850
     * gives "850米". From 1000 up it is shown in kilometres with one decimal, e.g. 1000 gives
     * "1.0千米" and 12345 gives "12.3千米".
     */
    public static String distanceFormat(int distance){
        String strDistance = "";
        if(distance > 0){
            if(distance < 1000){
                strDistance = distance + "米";
            } else {
                double tempDistance = distance / 1000.0;
                DecimalFormat df = new DecimalFormat("#.0");
                strDistance = df.format(tempDistance) + "千米";
            }
        }
        return strDistance;
    }
    
    /**
     * Returns null for a null list; an empty list gives "[]".
     */
    public static String keywordListToJSON(List<String> list) {
        String json = null;
        if (list != null) {

            JSONArray jsonArray = new JSONArray();
            for (String str : list) {
                jsonArray.put(str);
            }

            json = (jsonArray != null) ? jsonArray.toString() : null;
        }

        return json;
    }

}

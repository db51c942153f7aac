/*
 * Sends plugin data requests (plugin list, weather and car info) through the command center owned
 * by CommandManager, and relays observer messages to the plugin controller. Each request is a
 * ReqData with its own command name and request id, the same constant 5, the K_TIMEOUT value, and
 * the caller's handler, which receives the reply. Each query method fills its parameters through
 * the matching AppCmdPlugin helper before sending.
 */
package com.baidu.navi.pluginframework.logic;

import android.os.Handler;

import com.baidu.navi.logic.CommandManager;
import com.baidu.navi.logic.commandparser.plugin.AppCmdPluginGetCarInfo;
import com.baidu.navi.logic.commandparser.plugin.AppCmdPluginGetList;
import com.baidu.navi.logic.commandparser.plugin.AppCmdPluginGetWeather;
import com.baidu.navisdk.logic.CommandCenter;
import com.baidu.navisdk.logic.ReqData;

public class ProtocolCenter {
    
    private static final int K_TIMEOUT = 30000;

    private CommandCenter mCommandCenter = null;
    private PluginController mPluginController;
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile ProtocolCenter mProtocolCenter;
    
    private ProtocolCenter(PluginController pluginController) {
        mPluginController = pluginController;
        mCommandCenter = CommandManager.getInstance().getCommandCenter();
    }

    /**
     * Only the controller passed on the first call is kept; arguments on later calls are ignored.
     */
    public static ProtocolCenter getInstance(final PluginController pluginController) {
        if (mProtocolCenter == null) {
            synchronized (ProtocolCenter.class) {
                if (mProtocolCenter == null) {
                    mProtocolCenter = new ProtocolCenter(pluginController);
                }
            }
        }

        return mProtocolCenter;
    }

    /**
     * cityPluginList and localCount are passed unchanged to AppCmdPluginGetList.putListParams
     * together with paging and city.
     */
    public void queryPluginList(int cityId, int page, int count,
            String cityPluginList, Handler handler, int localCount) {
        ReqData reqdata = new ReqData("appcmd.plugin.getlist",
                5, handler,
                1001001, K_TIMEOUT);
        AppCmdPluginGetList.putListParams(reqdata, page, count, cityId,
                cityPluginList, localCount);
        mCommandCenter.sendRequest(reqdata);
    }

    public void queryPluginWeather(int cityId, Handler handler) {
        ReqData reqdata = new ReqData("appcmd.plugin.getweather",
                5, handler,
                1001002, K_TIMEOUT);
      
        AppCmdPluginGetWeather.putWeatherParams(reqdata, cityId);
        mCommandCenter.sendRequest(reqdata);
    }
    
    public void queryCarInfo(final Handler handler, final String carownerinfo, final int carcityid) {
        ReqData reqdata = new ReqData("appcmd.plugin.getcarinfo",
                5, handler,
                1001003, K_TIMEOUT);
      
        AppCmdPluginGetCarInfo.putCarParams(reqdata, carownerinfo, carcityid);
        mCommandCenter.sendRequest(reqdata);
    }

    /**
     * Silently dropped when the instance was built with a null controller.
     */
    public void sendObserverMsg(final int pluginId, final int what, final Object obj) {
        if (mPluginController != null) {
            mPluginController.sendObserverMsg(pluginId, what, obj);
        }
    }

}

/*
 * Sends JSON commands to PluginController.onCommand the way a plugin does: the request goes in
 * under "navi.json" and a callback under "navi.callback". The answer arrives as JSON under
 * "navi.json.result". The test stores a home address first, then checks the reply's module,
 * command, error code and home fields, and that no company entry is present, since this test sets
 * none. It also checks that an unknown command, and a call with another command type, add no
 * reply.
 */
package com.baidu.navi.pluginframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.pluginframework.datastruct.JsonEventData;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A plugin's JSON command reaches its dispatcher and the answer comes back as protocol JSON. */
@RunWith(RobolectricTestRunner.class)
public class PluginCommandTest {

    /**
     * Command type 30000 is the one under which the controller answers these JSON commands; the
     * map keys must match the ones the reply and callback are looked up by.
     */
    private static void send(String json, ICommandCallback callback) {
        JsonEventData data = new JsonEventData();
        data.mJson = json;
        Map<String, IPluginAccessible> params = new HashMap<String, IPluginAccessible>();
        params.put("navi.json", data);
        params.put("navi.callback", callback);
        PluginController.getInstance().onCommand(30000, params);
    }

    @Test
    public void homeAndCompanyCommandAnswersWithTheSetHome() throws Exception {
        NaviActivity activity = AppDriver.home();
        assertEquals(258, activity.getNaviFragmentManager().getCurrentFragmentType());
        AddressSettingModel.setHomeAddress(activity,
                new RoutePlanNode(new GeoPoint(116404000, 39915000), 0, "Home", "Chang'an Ave"));

        final List<String> replies = new ArrayList<String>();
        ICommandCallback callback = new ICommandCallback() {
            @Override
            public void callback(int type, Map<String, IPluginAccessible> param) {
                // The callback collects every reply, so the count at the end shows whether the
                // later sends answered at all.
                replies.add(((JsonEventData) param.get("navi.json.result")).mJson);
            }
        };
        send("{\"cmd\":\"getHomeAndCompany\"}", callback);
        // The first reply is read right after send, so the answer must be called back before send
        // returns.
        JSONObject reply = new JSONObject(replies.get(0));
        assertEquals("BaiduNavi", reply.getString("module"));
        assertEquals("getHomeAndCompany", reply.getString("cmd"));
        assertEquals(0, reply.getInt("errCode"));
        // The home entry is itself a JSON string inside "params", so it is parsed a second time.
        JSONObject home = new JSONObject(reply.getJSONObject("params").getString("home"));
        assertEquals("Home", home.getString("name"));
        assertEquals(116404000, home.getInt("x"));
        assertFalse(reply.getJSONObject("params").has("company"));

        // Unknown commands and other command types get no answer.
        send("{\"cmd\":\"launchRocket\"}", callback);
        Map<String, IPluginAccessible> other = new HashMap<String, IPluginAccessible>();
        PluginController.getInstance().onCommand(10001, other);
        // Still one reply: neither the unknown "launchRocket" command nor type 10001 with an empty
        // map called back.
        assertEquals(1, replies.size());
    }
}

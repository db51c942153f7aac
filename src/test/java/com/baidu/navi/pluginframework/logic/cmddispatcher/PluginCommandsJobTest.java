/*
 * Sends JSON commands to PluginController.onCommand the way a plugin does, and checks both the
 * JSON reply handed to its callback and the state of the app. The callback parses every reply into
 * the shared replies list, and send() returns its newest entry after the activity and the
 * CommandManager looper have run. newProcess clears CommandExecutor's static instance before and
 * after each test. tearDown first turns the GPS device off, so a fix from one test does not carry
 * into the next.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.logic.CommandManager;
import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.datastruct.JsonEventData;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.pluginframework.logic.PluginRuntimeJobTest;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.util.common.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a plugin gets from the commands it sends: a planned route, its car's GPS, suggestions, plugin facts. */
@RunWith(RobolectricTestRunner.class)
public class PluginCommandsJobTest {

    /**
     * Every reply of the test in arrival order; send() reads only the last one.
     */
    private final List<JSONObject> replies = Collections.synchronizedList(new ArrayList<JSONObject>());
    private NaviActivity activity;

    private final ICommandCallback callback = new ICommandCallback() {
        @Override
        public void callback(int type, Map<String, IPluginAccessible> param) {
            try {
                // The reply is a JsonEventData under "navi.json.result", and its mJson is parsed
                // here.
                replies.add(new JSONObject(((JsonEventData) param.get("navi.json.result")).mJson));
            } catch (Exception e) {
                // A reply that does not parse as a JSONObject fails the test at once, instead of
                // leaving replies short.
                throw new AssertionError(e);
            }
        }
    };

    /** The executor keeps the activity of the process's first command: each test runs as a new process would. */
    private static void newProcess() throws Exception {
        // Setting the static field "instance" to null means the next command builds a new
        // executor.
        Field instance = CommandExecutor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        newProcess();
        activity = AppDriver.home();
    }

    @After
    public void tearDown() throws Exception {
        // Sent while this test's executor is still in place, before newProcess clears it.
        send("{\"cmd\":\"updateDeviceStatus\",\"params\":{\"device\":\"GPS\",\"enabled\":false}}");
        newProcess();
    }

    /** Sends the command as a plugin does and returns the last reply, once the app has run. */
    private JSONObject send(String json) {
        JsonEventData data = new JsonEventData();
        data.mJson = json;
        Map<String, IPluginAccessible> params = new HashMap<String, IPluginAccessible>();
        // The command text goes under "navi.json" and the reply target under "navi.callback".
        params.put("navi.json", data);
        params.put("navi.callback", callback);
        PluginController.getInstance().onCommand(30000, params);
        AppDriver.settle();
        // settle runs first, then the CommandManager looper is idled, so work the command queued
        // there runs before the reply is read.
        shadowOf(CommandManager.getInstance().getLooper()).idle();
        // Returns null only before any reply arrives. A command that answers nothing returns the
        // previous reply.
        return replies.isEmpty() ? null : replies.get(replies.size() - 1);
    }

    @Test
    public void routeFromTheCarsGpsFixOpensTheRouteAndAnswersItsLength() throws Exception {
        // A route needs an end.
        JSONObject reply = send("{\"cmd\":\"route\",\"params\":{\"startPoint\":{\"x\":11646101,\"y\":3990905,\"name\":\"CBD\"}}}");
        // errCode 1 for the missing end, and the app stays on fragment type 258.
        assertEquals(1, reply.getInt("errCode"));
        assertEquals(258, activity.getNaviFragmentManager().getCurrentFragmentType());

        send("{\"cmd\":\"updateDeviceStatus\",\"params\":{\"device\":\"GPS\",\"enabled\":true}}");
        // Longitude arrives in plain degrees and is stored as 11639748 in 1e-6 degree units, that
        // is 116.39748 × 1,000,000.
        send("{\"cmd\":\"updateLocation\",\"params\":{\"longitude\":116.39748,\"latitude\":39.90869,"
                + "\"speed\":10,\"accuracy\":5,\"bearing\":90,\"altitude\":40,\"satellites\":8}}");
        assertTrue(BNGeoLocateManager.getInstance().isLocationValid());
        assertEquals(11639748, BNGeoLocateManager.getInstance().getLastValidLocation().getLongitudeE6());

        reply = send("{\"cmd\":\"route\",\"params\":{\"endPoint\":{\"x\":11646101,\"y\":3990905,\"name\":\"CBD\"}}}");
        assertEquals("route", reply.getString("cmd"));
        // With the valid fix as the start, the route is answered with errCode 0, a distance and a
        // total time, and the app moves to type 52.
        assertEquals(0, reply.getInt("errCode"));
        assertTrue(reply.getJSONObject("params").getString("distance").length() > 0);
        assertTrue(reply.getJSONObject("params").getString("totalTime").length() > 0);
        assertEquals(52, activity.getNaviFragmentManager().getCurrentFragmentType());
    }

    @Test
    public void routeAskedOffTheMapAnswersThePlannedLengthAndTime() throws Exception {
        // The page of type 82 is open when the route is asked, and it stays open afterwards.
        AppDriver.show(activity, 82, null);
        // points in GeoPoint units: Tiananmen to Beijing station; the same in 1e-6 degrees is no point
        JSONObject reply = send("{\"cmd\":\"route\",\"params\":{\"startPoint\":{\"x\":116397477,\"y\":39908692},"
                + "\"endPoint\":{\"x\":116427287,\"y\":39902780}}}");
        // Coordinates about ten times the accepted form (116397477 against 11639748) are rejected
        // with errCode 1.
        assertEquals(1, reply.getInt("errCode"));
        reply = send("{\"cmd\":\"route\",\"params\":{\"startPoint\":{\"x\":11639748,\"y\":3990869},"
                + "\"endPoint\":{\"x\":11642729,\"y\":3990278}}}").getJSONObject("params");
        Bundle route = new Bundle();
        BNRoutePlaner.getInstance().getRouteInfo(0, route);
        // The reply's distance is total_distance of route 0 as a decimal string, and totalTime is
        // total_time passed through StringUtils.formatTime2 with 2.
        assertEquals(String.valueOf(route.getInt("total_distance")), reply.getString("distance"));
        assertEquals(StringUtils.formatTime2(route.getInt("total_time"), 2), reply.getString("totalTime"));
        assertEquals(82, activity.getNaviFragmentManager().getCurrentFragmentType());
    }

    @Test
    public void keywordSuggestWorksWithoutAKnownDistrict() throws Exception {
        // districtId is sent as 0.
        JSONObject reply = send("{\"cmd\":\"keywordSuggest\",\"params\":{\"keyword\":\"王府井\",\"districtId\":0}}");
        assertEquals(0, reply.getInt("errCode"));
        // keywordList is a JSON array sent as a string, so it is parsed a second time.
        JSONArray names = new JSONArray(reply.getJSONObject("params").getString("keywordList"));
        // At least two suggestions come back, each containing the keyword.
        assertTrue(names.length() >= 2);
        for (int i = 0; i < names.length(); i++) {
            assertTrue(names.getString(i).contains("王府井"));
        }
    }

    @Test
    public void pluginInfoTellsWhetherThePluginRuns() throws Exception {
        PluginController controller = PluginController.getInstance();
        PluginContext entry = new PluginContext();
        entry.mID = 7101;
        entry.mName = "info";
        // getPluginInfo answers with the name and version given here.
        entry.mVersion = "1.2";
        entry.mMainClass = PluginRuntimeJobTest.Main.class.getName();
        PluginDownloadedContext plugin = new PluginDownloadedContext(entry,
                controller.getDownloadPluginTmpPath(entry), controller.getDownloadPluginSdcardPath(entry));
        new File(plugin.mSDCardPath).getParentFile().mkdirs();
        new FileOutputStream(plugin.mSDCardPath).close();
        // Replaces any earlier entry for 7101, so the answer reflects this one.
        controller.deleteDownloadedPluginById(7101);
        controller.addDownloadedPlugin(plugin);

        JSONObject params = send("{\"cmd\":\"getPluginInfo\",\"params\":{\"pluginId\":7101}}").getJSONObject("params");
        assertEquals("info", params.getString("name"));
        assertEquals("1.2", params.getString("version"));
        assertFalse(params.getBoolean("isRunning"));

        // Loading alone, with no page open, makes isRunning true.
        controller.loadPlugin(plugin);
        assertTrue(send("{\"cmd\":\"getPluginInfo\",\"params\":{\"pluginId\":7101}}").getJSONObject("params").getBoolean("isRunning"));
        // An id with no plugin gets errCode 1.
        assertEquals(1, send("{\"cmd\":\"getPluginInfo\",\"params\":{\"pluginId\":7199}}").getInt("errCode"));
        // The result of getRunningPluginById is cast to PluginRunningContext for
        // forceUnloadPlugin, so no running plugin is left behind.
        controller.forceUnloadPlugin((com.baidu.navi.pluginframework.base.PluginRunningContext)
                controller.getRunningPluginById(7101));
    }
}

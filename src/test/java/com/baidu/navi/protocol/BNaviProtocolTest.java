/*
 * Checks BNaviProtocol directly. unpack turns a command string into the DataStruct subclass for
 * its cmd, and packResult turns a command and its result back into JSON. The test runs with a
 * plain Application, so none of the app's own startup code runs.
 */
package com.baidu.navi.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.RerouteDataStruct;
import com.baidu.navi.protocol.model.RoutePlanDataStruct;
import com.baidu.navi.protocol.model.UpdateLocationDataStruct;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The plugin command JSON: commands in, results out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BNaviProtocolTest {

    private final BNaviProtocol protocol = BNaviProtocol.getInstance();

    @Test
    public void routeCommandRoundTrip() throws Exception {
        DataStruct ds = protocol.unpack("{\"cmd\":\"route\",\"params\":{"
                + "\"endPoint\":{\"x\":11640400,\"y\":3991500,\"name\":\"Tiananmen\"}}}");
        RoutePlanDataStruct route = (RoutePlanDataStruct) ds;
        // Only endPoint was sent, so startPoint stays null, and the point with x, y and name
        // counts as valid.
        assertNull(route.startPoint);
        assertEquals(11640400, route.endPoint.x);
        assertEquals("Tiananmen", route.endPoint.name);
        assertTrue(route.endPoint.isValid());

        // The module name set on the singleton comes out as "module" in the packed result.
        protocol.setModuleName("BaiduNavi");
        Bundle data = new Bundle();
        data.putByteArray("imageData", new byte[] {1, 2});
        data.putString("image", "a.jpg");
        route.commandResult.errCode = 0;
        route.commandResult.params = new Bundle();
        route.commandResult.params.putString("distance", "12km");
        route.commandResult.params.putBundle("data", data);
        // The nested Bundle becomes a nested object, in which the string is kept and the byte
        // array is left out.
        JSONObject result = new JSONObject(protocol.packResult(route));
        assertEquals("BaiduNavi", result.getString("module"));
        assertEquals("route", result.getString("cmd"));
        assertEquals(0, result.getInt("errCode"));
        assertEquals("12km", result.getJSONObject("params").getString("distance"));
        JSONObject packedData = result.getJSONObject("params").getJSONObject("data");
        assertEquals("a.jpg", packedData.getString("image"));
        assertFalse(packedData.has("imageData"));
    }

    @Test
    public void commandsAreTypedByName() {
        assertTrue(protocol.unpack("{\"cmd\":\"reRoute\"}") instanceof RerouteDataStruct);
        UpdateLocationDataStruct loc = (UpdateLocationDataStruct) protocol.unpack(
                "{\"cmd\":\"updateLocation\",\"params\":{\"longitude\":116.4,\"speed\":3.5,\"satellites\":7}}");
        assertEquals(116.4, loc.longitude, 1e-9);
        assertEquals(3.5f, loc.speed, 1e-6f);
        assertEquals(7, loc.satellites);
        // getStatus unpacks too, keeping its name in mCmd.
        assertEquals("getStatus", protocol.unpack("{\"cmd\":\"getStatus\"}").mCmd);
    }

    @Test
    public void badCommandsGiveNull() {
        // An unknown cmd, text that is not JSON, JSON with no cmd, and a route point with no x and
        // y each give null.
        assertNull(protocol.unpack("{\"cmd\":\"launchRocket\"}"));
        assertNull(protocol.unpack("not json"));
        assertNull(protocol.unpack("{\"params\":{}}"));
        // A point without coordinates is no point.
        assertNull(protocol.unpack("{\"cmd\":\"route\",\"params\":{\"endPoint\":{\"name\":\"x\"}}}"));
    }
}

/*
 * Sends app commands through the command centre and reads each reply from an `AppDriver.Inbox`,
 * checking what each command returns. Every request is built by `request`, which names the inbox
 * as the reply target and 4711 as the reply's `what`. Reply bodies are read as `RspData.mData`
 * cast to each command's result type, except the plate prefix, which arrives as the message's obj
 * itself. Commands are exercised online, offline, for a signed-in user, and with an unknown key.
 * Each test starts from the app home and signs out afterwards, so sign-ins do not carry over
 * between tests.
 */
package com.baidu.navi.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.baidu.navi.AppDriver;
import com.baidu.navi.logic.commandparser.plugin.AppCmdPluginGetCarInfo;
import com.baidu.navi.logic.commandparser.plugin.AppCmdPluginGetList;
import com.baidu.navi.logic.commandparser.plugin.AppCmdPluginGetWeather;
import com.baidu.navi.logic.commandparser.poishare.AppCmdPoiShareGetShortUrl;
import com.baidu.navi.logic.commandparser.poishare.AppCmdPoiShareParseShortUrl;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterGetShortUrl;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterLoginAndExit;
import com.baidu.navi.logic.news.model.CarBindInfo;
import com.baidu.navi.logic.news.model.CarCondition;
import com.baidu.navisdk.comapi.trajectory.MileageInfo;
import com.baidu.navisdk.comapi.userdata.BNUserMileageAndScore;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.nplatform.comapi.basestruct.Point;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's command bus: server commands answered by the server stand-in, and offline; the engine's
 * mileage for the signed-in user, unknown commands.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCommandJobTest {

    /**
     * One inbox per test instance collects the replies; `send` takes them one at a time, so each
     * request is matched with the next message.
     */
    private final AppDriver.Inbox inbox = new AppDriver.Inbox();

    @Before
    public void setUp() {
        AppDriver.home();
    }

    @After
    public void signOut() {
        // Signing out after every test means a user signed in here does not affect the next test.
        AppDriver.signIn(null);
    }

    private ReqData request(String key) {
        // The inbox is the reply target, and 4711 comes back as the reply's `what`, which the
        // offline test checks.
        return new ReqData(key, 5, inbox, 4711, 30000);
    }

    private Message send(ReqData req) {
        CommandManager.getInstance().getCommandCenter().sendRequest(req);
        // The reply is read right after sending, so each call pairs a request with its own answer.
        return inbox.next();
    }

    @Test
    public void serverCommandsAnswerFromTheServer() throws Exception {
        AppDriver.signIn("42");
        AppDriver.locate(116.40, 39.91);
        ReqData weather = request("appcmd.plugin.getweather");
        AppCmdPluginGetWeather.putWeatherParams(weather, 131);
        CarCondition conditions = (CarCondition) ((RspData) send(weather).obj).mData;
        // The weather text is also passed as the assertion message, so a wrong reply shows what
        // the server sent.
        assertTrue(conditions.getWeather(), conditions.getWeather().startsWith("Beijing: sunny"));
        assertEquals(2, conditions.getLimitRules().length);

        // a place shared as a short link, and the link read back to the place
        ReqData share = request("appcmd.share.getshorturl");
        AppCmdPoiShareGetShortUrl.putShareParams(share, "Tiananmen", new Point(11639748, 3990869));
        // The link returned here is sent straight back to the parse command, and the point read
        // back must equal the point that was shared.
        String link = (String) ((RspData) send(share).obj).mData;
        ReqData parse = request("appcmd.share.parseshorturl");
        AppCmdPoiShareParseShortUrl.putShortUri(parse, link);
        Point place = (Point) ((RspData) send(parse).obj).mData;
        assertEquals(11639748, place.x);
        assertEquals(3990869, place.y);

        // no car bound yet: the plate prefix of the city, and where to bind one
        assertEquals("京", send(request("appcmd.car.getusercarnoinfo")).obj);
        ReqData car = request("appcmd.plugin.getcarinfo");
        AppCmdPluginGetCarInfo.putCarParams(car, "131", 131);
        CarBindInfo bound = (CarBindInfo) ((RspData) send(car).obj).mData;
        assertTrue(!bound.getHasCar() && bound.getBandCarUrl().contains("/car/bandcar"));
    }

    @Test
    public void pluginSearchAndDetailAskTheServerForTheGivenNameAndId() throws Exception {
        ReqData search = request("appcmd.plugin.search");
        // Parameters are put into `mParams` by key here, with no helper; the search for "Wea"
        // returns one plugin, named Weather.
        search.mParams.put("appparam.plugin.searchname", "Wea");
        JSONArray found = (JSONArray) ((RspData) send(search).obj).mData;
        assertEquals(1, found.length());
        assertEquals("Weather", found.getJSONObject(0).getString("plugin_name"));

        ReqData detail = request("appcmd.plugin.detail");
        detail.mParams.put("appparam.plugin.id", 20002);
        detail.mParams.put("appparam.plugin.versioncode", 1);
        JSONObject plugin = (JSONObject) ((RspData) send(detail).obj).mData;
        assertEquals("Car wash", plugin.getString("plugin_name"));
    }

    @Test
    public void serverCommandsOfflineAnswerWithTheNetworkError() throws Exception {
        AppDriver.network(false);
        ReqData list = request("appcmd.plugin.getlist");
        AppCmdPluginGetList.putListParams(list, 1, 15, 131, "", 0);
        ReqData car = request("appcmd.plugin.getcarinfo");
        AppCmdPluginGetCarInfo.putCarParams(car, "131", 131);
        ReqData shortUrl = request("appcmd.usercenter.shorturl");
        AppCmdUserCenterGetShortUrl.setShortUrlParam(shortUrl, "https://navi.example/a");
        ReqData share = request("appcmd.share.getshorturl");
        AppCmdPoiShareGetShortUrl.putShareParams(share, "Tiananmen", new Point(11639748, 3990869));
        ReqData parse = request("appcmd.share.parseshorturl");
        AppCmdPoiShareParseShortUrl.putShortUri(parse, "https://j.navi.example/x");
        // The list covers both commands given parameters and commands sent with none, so every
        // kind fails the same way offline.
        ReqData[] requests = {list, car, shortUrl, share, parse, request("appcmd.car.getusercarnoinfo"),
                request("appcmd.car.getusercartypeinfo"), request("appcmd.usercenter.newmsg"),
                request("appcmd.usercenter.getmsg"), request("appcmd.usercenter.homemsg")};
        for (ReqData req : requests) {
            Message reply = send(req);
            assertEquals(4711, reply.what);
            // `arg1` holds the result code; the assertion message names the command and code so
            // the one that fails can be found.
            assertTrue(req.mCmd + " answered " + reply.arg1, CommandResult.isNetworkErr(reply.arg1));
        }
    }

    @Test
    public void engineMileageIsReadForTheSignedInUserAndUnknownCommandsAreRefused() throws Exception {
        AppDriver.signIn("5150");
        ReqData login = request("appcmd.usercenter.login");
        AppCmdUserCenterLoginAndExit.setLoginParam(login, 1);
        // The login command answers 0, and the mileage added afterwards belongs to the signed-in
        // user 5150.
        assertEquals(0, send(login).arg1);
        BNUserMileageAndScore.addMileage(12500);

        Message reply = send(request("appcmd.usercenter.get.nosyncmileage"));
        assertEquals(0, reply.arg1);
        @SuppressWarnings("unchecked")
        List<MileageInfo> mileage = (List<MileageInfo>) ((RspData) reply.obj).mData;
        assertEquals(1, mileage.size());
        // For the 12500 added, the engine reports one unsynced record with distance 12.
        assertEquals(12, mileage.get(0).mDistance);

        // A command key that nothing handles is answered with a non-zero result code, not left
        // unanswered.
        assertTrue(send(request("appcmd.launch.rocket")).arg1 != 0);
    }
}

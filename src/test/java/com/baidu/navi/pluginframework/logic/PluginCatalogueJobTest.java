package com.baidu.navi.pluginframework.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.logic.CommandManager;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.fragment.PluginFuncCenterFragment;
import com.baidu.navisdk.logic.CommandResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The plugin catalogue: offline it says so; listed plugins are sorted into H5 and native and carry their state. */
@RunWith(RobolectricTestRunner.class)
public class PluginCatalogueJobTest {

    private static PluginContext plugin(int id, String name, int type) {
        PluginContext plugin = new PluginContext();
        plugin.mID = id;
        plugin.mName = name;
        plugin.mType = type;
        return plugin;
    }

    @Test
    public void catalogueOfflineAnswersWithTheNetworkError() throws Exception {
        NaviActivity activity = AppDriver.home();
        AppDriver.network(false);
        assertTrue(AppDriver.show(activity, 769, null) instanceof PluginFuncCenterFragment);
        assertTrue(ShadowToast.showedToast("Network error, try again later"));

        // A list query, as the plugin panel makes it, is answered with the network error.
        final Message[] reply = new Message[1];
        final CountDownLatch done = new CountDownLatch(1);
        Handler handler = new Handler(CommandManager.getInstance().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
                done.countDown();
            }
        };
        PluginController.getInstance().queryPluginList(131, 1, handler, 0);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(1001001, reply[0].what);
        assertTrue(CommandResult.isNetworkErr(reply[0].arg1));
    }

    @Test
    public void listedPluginsGoToTheirListAndShowTheirState() {
        AppDriver.home();
        PluginController controller = PluginController.getInstance();
        controller.deleteDownloadedPluginById(7501);
        controller.appendToAll(Arrays.asList(plugin(7501, "Weather", 0), plugin(7502, "Car wash", 16),
                plugin(7501, "Weather again", 0)));
        PluginContext weather = controller.getNormalPluginById(7501);
        assertEquals("Weather", weather.mName);
        assertEquals("Car wash", controller.getH5NormalPluginById(7502).mName);
        assertNull(controller.getNormalPluginById(7502));

        controller.updatePluginContextState(weather);
        assertEquals(PluginContext.K_STATE_NORMAL, weather.mState);
        PluginDownloadedContext downloaded = new PluginDownloadedContext(weather, "tmp", "jar");
        controller.addDownloadedPlugin(downloaded);
        controller.updatePluginContextState(weather);
        assertEquals(PluginContext.K_STATE_DOWNLOADED, weather.mState);

        // A newer version in the list marks the downloaded one for upgrade, with the new package.
        PluginContext newer = plugin(7501, "Weather", 0);
        newer.mDownloadUrl = "https://dl.navi.example/weather2";
        controller.updateUpgradePluginList(Collections.singletonList(newer));
        controller.UpdateStateFromDownload();
        controller.updatePluginContextState(downloaded);
        assertEquals(PluginContext.K_STATE_UPDATE, downloaded.mState);
        assertEquals("https://dl.navi.example/weather2", downloaded.mDownloadUrl);
        controller.updateUpgradePluginList(Collections.<PluginContext>emptyList());
        controller.deleteDownloadedPluginById(7501);
    }
}

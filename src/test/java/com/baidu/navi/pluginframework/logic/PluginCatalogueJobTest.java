package com.baidu.navi.pluginframework.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.logic.CommandManager;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.R;
import com.baidu.navi.pluginframework.fragment.PluginFuncCenterFragment;
import com.baidu.navi.pluginframework.fragment.PluginFuncCenterJobTest;
import com.baidu.navisdk.logic.CommandResult;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The plugin catalogue: offline it says so; the server's lists go to H5, native and upgrade, and an older install is offered its update. */
@RunWith(RobolectricTestRunner.class)
public class PluginCatalogueJobTest {

    /**
     * A start of the app stands for a new process, but the plugin store and the centres built on it
     * are singletons that outlive a test: forget them, so that the next start reads the store anew
     * from this test's files.
     */
    public static void newProcess() {
        try {
            for (Class<?> type : new Class<?>[] {PluginModel.class, EventCenter.class, AutoRunCenter.class}) {
                Field instance = type.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The plugin list of the server, asked for as the app does; true when it came. */
    public static boolean query(int type) {
        AppDriver.Inbox inbox = new AppDriver.Inbox();
        PluginController.getInstance().queryPluginList(131, 1, inbox, type);
        Message reply = inbox.next();
        return reply.what == 1001001 && reply.arg1 == 0;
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
    public void theServersListsGoToTheirPlacesAndAnOlderInstallIsOfferedItsUpdate() {
        newProcess();
        NaviActivity activity = AppDriver.home();
        AppDriver.network(true);
        PluginController controller = PluginController.getInstance();
        // Weather, version 1, was installed before.
        PluginContext weather = new PluginContext();
        weather.mID = 20001;
        weather.mName = "Weather";
        weather.mVersionCode = 1;
        controller.addDownloadedPlugin(new PluginDownloadedContext(weather, "tmp", "jar"));

        assertTrue(query(0));
        assertEquals("Music", controller.getNormalPluginById(10011).mName);
        assertNull(controller.getH5NormalPluginById(20002));
        assertEquals(2, controller.getUpdatePluginById(20001).mVersionCode);
        assertTrue(query(1));
        assertEquals("Car wash", controller.getH5NormalPluginById(20002).mName);

        AppDriver.show(activity, 305, null);
        assertEquals(Arrays.asList("Weather " + activity.getString(R.string.plugin_state_update),
                "Music " + activity.getString(R.string.plugin_state_install)),
                PluginFuncCenterJobTest.rows(activity, R.id.cr_plungin_listview, R.id.tv_plugin_state));
        AppDriver.tapRow(activity, "Weather");
        assertTrue(((TextView) activity.findViewById(R.id.cl_foot_txtview)).getText().toString().startsWith("Download ("));
    }
}

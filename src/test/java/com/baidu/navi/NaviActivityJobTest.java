/*
 * Drives the launcher activity from its home screen under Robolectric and checks how it acts as a
 * host: push clicks and the download intent arriving through onNewIntent, back presses and the
 * quit dialog, share results, voice commands, offline-data prompts, and the service and sensor
 * tied to its life cycle. Each test starts from AppDriver.home() and keeps the activity's fragment
 * manager. Helpers feed a recognition result to the voice assistant, read the top screen's show
 * bundle by reflection, and press back. Tests that remove province data or turn the network off
 * put them back in finally blocks.
 */
package com.baidu.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.fragment.WebViewFragment;
import com.baidu.navi.util.ShareDialog;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The main activity as host: intents from outside, back, results, voice, offline-data prompts, life cycle. */
@RunWith(RobolectricTestRunner.class)
public class NaviActivityJobTest {

    /**
     * The activity under test. Most tests keep the one from setUp; the sensor test replaces it
     * with a fresh home after adding a sensor.
     */
    private NaviActivity activity;
    private ContentFragmentManager manager;

    @Before
    public void setUp() {
        // A fresh home activity for each test, so a screen opened by one test does not carry into
        // the next.
        activity = AppDriver.home();
        manager = activity.getNaviFragmentManager();
    }

    /** Says the words to the voice assistant opened from the home top bar. */
    private void say(String words) {
        // SpeechRecognizer only reports recognition as available when the app may record audio and
        // a service answers RecognitionService.SERVICE_INTERFACE. Both are set up here, before the
        // voice button is clicked.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "com.example.asr";
        recognizer.serviceInfo.name = "com.example.asr.Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        // The click creates the recognizer. Settling before the next step lets
        // getLatestSpeechRecognizer find it.
        activity.findViewById(R.id.img_home_voice).performClick();
        AppDriver.settle();
        Bundle heard = new Bundle();
        // One candidate, the given words, delivered through triggerOnResults as if the recognizer
        // had heard them.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        AppDriver.settle();
    }

    /** The bundle the screen on top was shown with. */
    private Bundle shown() {
        try {
            // mShowBundle is private to ContentFragment. A failed lookup becomes an
            // AssertionError, so a renamed field fails the test at once.
            java.lang.reflect.Field field = ContentFragment.class.getDeclaredField("mShowBundle");
            field.setAccessible(true);
            // Reads the fragment that is current now, so callers settle first.
            return (Bundle) field.get(manager.getCurrentFragment());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void back() {
        activity.onBackPressed();
        AppDriver.settle();
    }

    @Test
    public void pushClickOpensItsLinkAndTheDownloadIntentOpensTheDataPageOnce() {
        // The push service's receive action, limited to this app's package. It carries method
        // notification_click and a JSON custom_content that holds the link.
        Intent click = new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(activity.getPackageName());
        click.putExtra("method", "notification_click");
        click.putExtra("title", "News");
        click.putExtra("custom_content", "{\"link\":\"https://news.example/1\"}");
        AppDriver.broadcast(click);
        // The click does not reach NaviActivity directly; it first starts
        // NaviOfflineActivityStarter.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NaviOfflineActivityStarter.class.getName(), started.getComponent().getClassName());

        // The starter hands the intent on to the running launcher activity.
        assertTrue(org.robolectric.Robolectric.buildActivity(NaviOfflineActivityStarter.class, started)
                .setup().get().isFinishing());
        // The starter forwards an intent to NaviActivity. Because the home activity is already
        // running, the test delivers that intent through onNewIntent itself.
        Intent forwarded = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NaviActivity.class.getName(), forwarded.getComponent().getClassName());
        activity.onNewIntent(forwarded);
        AppDriver.settle();
        assertTrue(manager.getCurrentFragment() instanceof WebViewFragment);
        // The link from custom_content ends up under about_url_key in the web page's show bundle.
        assertEquals("https://news.example/1", shown().getString("about_url_key"));

        // The same download intent is delivered twice. The count check below shows the second
        // delivery adds no second type-97 screen.
        Intent download = new Intent().putExtra("OpenDownloadManager", "open");
        activity.onNewIntent(download);
        activity.onNewIntent(download);
        AppDriver.settle();
        assertEquals(97, manager.getCurrentFragmentType());
        assertEquals(1, manager.getFragmentCount(97));
    }

    @Test
    public void pushClickWithoutCustomContentStillOpensTheApp() {
        // Without custom_content, the click still starts the starter, and the started intent
        // carries no link extra.
        Intent click = new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(activity.getPackageName());
        click.putExtra("method", "notification_click");
        click.putExtra("title", "News");
        AppDriver.broadcast(click);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NaviOfflineActivityStarter.class.getName(), started.getComponent().getClassName());
        assertNull(started.getStringExtra("link"));
    }

    @Test
    public void turningPushOnTagsTheDistrictOfAFixThatCameAfterLaunch() {
        // The fix is set before the push page opens, so the tags use the district of that fix.
        AppDriver.locate(121.484443, 31.231763); // in the city of Shanghai (289), province 2
        AppDriver.show(activity, 260, null);
        // The "On" label may not take clicks itself. The loop climbs the parents to the first
        // clickable ancestor, and the click goes there.
        View on = AppDriver.find(activity.findViewById(R.id.bt_push_mode), android.widget.TextView.class, "On");
        while (!on.isClickable()) {
            on = (View) on.getParent();
        }
        on.performClick();
        AppDriver.settle();
        // The push service answers the app's receiver: no tags listed, so the app sets them.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast is the push service's answer to the app's set-tags call.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals(FrontiaPushMessageReceiver.METHOD_SET_TAGS, answer.getStringExtra(FrontiaPushMessageReceiver.EXTRA_METHOD));
        // Compared as sets, so the order of the tags does not matter: the city 289, the province 2
        // and the version tag.
        assertEquals(new HashSet<String>(Arrays.asList("289", "2", "ver_1.0")),
                new HashSet<String>(answer.getStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_SUCCESS_TAGS)));
    }

    @Test
    public void backClosesThePanelThenTheScreenThenAsksToQuitWithTheTextOfTheDownload() {
        // From screen 260, the first back returns to the home, type 258. The second back, at the
        // home, raises the quit dialog, which is cancelled.
        AppDriver.show(activity, 260, null);
        back();
        assertEquals(258, manager.getCurrentFragmentType());
        back();
        AppDriver.tap(activity, activity.getString(R.string.alert_cancel));

        // With the plugin panel open, back only hides the panel and raises no dialog.
        activity.findViewById(R.id.fl_native_plugin_manager).performClick();
        AppDriver.settle();
        back();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_plugin_panel_parent).getVisibility());
        assertNull(AppDriver.dialogView());

        // With no panel open, back at the home asks to quit with the plain quit text.
        back();
        assertNotNull(AppDriver.find(AppDriver.dialogView(), android.widget.TextView.class,
                activity.getString(R.string.alert_quit_app_content)));
        AppDriver.tap(activity, activity.getString(R.string.alert_cancel));
        assertFalse(activity.isFinishing());

        // While offline data downloads, quitting says the download stops.
        BNOfflineDataManager data = BNOfflineDataManager.getInstance();
        // Remembered so the finally block can restore province 2 as it was.
        boolean hadShanghai = data.isProvinceDataDownload(2);
        data.removeProvinceData(2);
        // Starting a download while at the home changes the quit dialog to the download text
        // checked below.
        data.downloadProvinceData(2);
        try {
            back();
            assertNotNull(AppDriver.find(AppDriver.dialogView(), android.widget.TextView.class,
                    "\u9000\u51fa\u5c06\u6682\u505c\u6570\u636e\u4e0b\u8f7d\uff0c\u786e\u5b9a\u9000\u51fa\u767e\u5ea6\u5bfc\u822a?"));
        } finally {
            data.removeProvinceData(2);
            if (hadShanghai) {
                data.downloadProvinceData(2);
            }
        }
        // Confirming the quit dialog finishes the activity.
        AppDriver.tap(activity, activity.getString(R.string.alert_confirm));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareResultsReachTheShareOfTheScreenOnTop() {
        // The home offered no share: nothing to answer.
        activity.onActivityResult(ShareDialog.REQUEST_SHARE, android.app.Activity.RESULT_OK, null);
        assertNull(ShadowToast.getTextOfLatestToast());

        Bundle page = new Bundle();
        page.putString("about_url_key", "https://news.example/2");
        // Screen 289 is shown with a page URL. The same share result then reaches that screen,
        // which answers with the share_done toast.
        AppDriver.show(activity, 289, page);
        activity.onActivityResult(ShareDialog.REQUEST_SHARE, android.app.Activity.RESULT_OK, null);
        AppDriver.settle();
        assertEquals(activity.getString(R.string.share_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceSearchesOpenTheSearchPageAndGoHomePlansTheRoute() {
        // what the app says is read from its Java log
        com.baidu.navi.fragment.SettingJobTest.turnOnJavaLog(activity);
        // The first two phrases switch the style one way and then back, so the result is checked
        // in both directions.
        say("白天");
        assertTrue(activity.isDayStyle());
        say("夜间");
        assertFalse(activity.isDayStyle());

        // A navigate-to phrase opens type 35 with the place as search_key. It leaves exactly one
        // type-34 screen beneath it, not in center mode.
        say("导航到天安门");
        assertEquals(35, manager.getCurrentFragmentType());
        assertEquals("天安门", shown().getString("search_key"));
        assertEquals(1, manager.getFragmentCount(34));
        assertFalse(shown().getBoolean("poi_center_mode"));
        // Each command is given from the home again, so leftover screens do not change where the
        // next one lands.
        manager.backTo(258, null);
        AppDriver.settle();

        // A nearby phrase fills the type-34 screen's bundle with voice_key and turns
        // poi_center_mode on.
        say("附近的加油站");
        manager.backTo(34, null);
        AppDriver.settle();
        assertEquals("加油站", shown().getString("voice_key"));
        assertTrue(shown().getBoolean("poi_center_mode"));
        manager.backTo(258, null);
        AppDriver.settle();

        // No home set, then no fix yet: nothing is planned, and the answer says it is not done.
        say("回家");
        assertEquals(258, manager.getCurrentFragmentType());
        assertEquals("您还没有设置家的地址", lastSpoken());
        // A home address is now set, but there is still no fix, so the second attempt fails with a
        // different answer.
        AddressSettingModel.setHomeAddress(activity,
                new RoutePlanNode(new GeoPoint(11631050, 3999283), 8, "Home", "Haidian"));
        say("回家");
        assertEquals(258, manager.getCurrentFragmentType());
        assertEquals("没有找到相关结果", lastSpoken());

        // the home is some 12 km away as the crow flies
        AppDriver.locate(116.397477, 39.908692);
        say("回家");
        assertEquals(52, manager.getCurrentFragmentType());
        assertEquals("路线规划成功，全程11.9公里", lastSpoken());
    }

    /** What the app said last. */
    private static String lastSpoken() {
        // Searches from the newest entry back. Only messages with " speech=" followed by ",
        // bPreempt=" are speak requests. The text between the two markers is returned; 8 is the
        // length of " speech=". For "x speech=hi, bPreempt=false" it returns "hi". It returns null
        // when no request was logged.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TTS");
        for (int i = logs.size() - 1; i >= 0; i--) {
            String msg = logs.get(i).msg;
            int at = msg.indexOf(" speech=");
            if (at >= 0 && msg.indexOf(", bPreempt=", at) >= 0) { // a request, not the engine's own log
                return msg.substring(at + 8, msg.indexOf(", bPreempt=", at));
            }
        }
        return null;
    }

    @Test
    public void offlineDataPromptsLeadToTheDownloadPage() {
        // A route that needs data this device lacks, planned offline, offers the download.
        AppDriver.locate(116.397477, 39.908692);
        AddressSettingModel.setHomeAddress(activity,
                new RoutePlanNode(new GeoPoint(11332452, 2310641), 8, "Home", "Guangzhou"));
        BNOfflineDataManager data = BNOfflineDataManager.getInstance();
        // Province 3 is removed and the network turned off, so planning home needs data the device
        // lacks and cannot fetch.
        boolean hadGuangdong = data.isProvinceDataDownload(3);
        data.removeProvinceData(3);
        AppDriver.network(false);
        try {
            say("回家");
            // The tip comes from the SDK's own resources via JarUtils, not from the app's strings.
            assertNotNull(AppDriver.find(AppDriver.dialogView(), TextView.class, JarUtils.getResources()
                    .getString(com.baidu.navisdk.R.string.nsdk_string_rp_no_net_no_data_tip)));
            AppDriver.tap(activity, JarUtils.getResources().getString(
                    com.baidu.navisdk.R.string.nsdk_string_common_alert_download));
            assertEquals(97, manager.getCurrentFragmentType());
        } finally {
            // The network comes back first. The province is downloaded again only if it was there
            // before the test.
            AppDriver.network(true);
            if (hadGuangdong) {
                data.downloadProvinceData(3);
            }
        }
        // Leaves the download page before the observer checks.
        manager.back(null);
        AppDriver.settle();

        // Only the engine's "updating" notice (3, 277) marks the data as updating.
        data.notifyObservers(3, 275, null);
        assertFalse(activity.isDataUpdating());
        data.notifyObservers(3, 277, null);
        assertTrue(activity.isDataUpdating());
    }

    @Test
    public void inTheBackgroundTheForegroundServiceKeepsTheAppAlive() {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        Application app = RuntimeEnvironment.getApplication();
        // Drains the service stops recorded while the app started, so the next stopped service
        // read is the one caused by resume.
        while (shadowOf(app).getNextStoppedService() != null) {
            // the stops of the start
        }
        // Going to the background (pause, stop) starts ForegroundService. Coming back (restart,
        // start, resume) stops it.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());

        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(ForegroundService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void theOrientationSensorRunsOnlyWhileTheAppIsInFront() {
        // a device with an orientation sensor, started anew
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before a new home is built, because the listener is registered as
        // the activity starts. The counts then show exactly one listener while in front and none
        // after pause.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        activity = AppDriver.home();
        assertEquals(1, shadowOf(sensors).getListeners().size());

        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        instrumentation.callActivityOnResume(activity);
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }
}

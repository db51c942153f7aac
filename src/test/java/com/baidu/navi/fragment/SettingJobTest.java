/*
 * Drives the settings page and the About page through the UI and checks the results in
 * process-wide state: BNSettingManager values, the broadcasts and started activities recorded by
 * Robolectric's shadow application, the LoginManager session and CookieManager cookies, toasts,
 * and files in the engine's SD card folder. signOut runs after every test so that a signed-in
 * session never carries over. The update tests write app_version.txt into that folder to choose
 * what the update check finds. turnOnJavaLog and listeners are not private, so other tests in the
 * package can call them.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.service.TimerPickerBroadReceive;
import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.util.common.SysOSAPI;
import com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The settings: choices are stored, the GPS warm-up is scheduled, the Java log, signing out; "About": its texts, its update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    /**
     * Runs after every test, including those that never sign in; it clears any session the test
     * left.
     */
    @After
    public void signOut() {
        AppDriver.signIn(null);
    }

    private static boolean shown(NaviActivity activity, String text) {
        // Looks through the whole window for a TextView with exactly this text.
        return AppDriver.find(activity.getWindow().getDecorView(), TextView.class, text) != null;
    }

    @Test
    public void choicesAreStoredAndSilentVoiceKeepsTheSpokenItemsChosen() {
        NaviActivity activity = AppDriver.home();
        AppDriver.show(activity, 260, null);
        AppDriver.tap(activity, "Day");
        assertTrue(activity.isDayStyle());
        AppDriver.tap(activity, "Night");
        // After Night the stored day/night mode reads 3, and the activity leaves day style.
        assertEquals(3, BNSettingManager.getNaviDayAndNightMode());
        assertFalse(activity.isDayStyle());
        AppDriver.tap(activity, "Expert");
        assertEquals(1, BNSettingManager.getVoiceMode());

        CheckBox speedCamera = (CheckBox) AppDriver.find(activity.getWindow().getDecorView(), CheckBox.class, "Over speed");
        speedCamera.performClick();
        // The starting state of the box is not fixed, so the test records the state after the
        // click and compares the stored value to that.
        boolean chosen = speedCamera.isChecked();
        assertEquals(chosen, BNSettingManager.isSpeedCameraSpeakEnable());

        // Silent stores voice mode 2 and greys out the spoken item on screen, but the stored
        // choice keeps the value picked before.
        AppDriver.tap(activity, "Silent");
        assertEquals(2, BNSettingManager.getVoiceMode());
        assertFalse(speedCamera.isChecked());
        assertFalse(speedCamera.isEnabled());
        assertEquals(chosen, BNSettingManager.isSpeedCameraSpeakEnable());
    }

    @Test
    public void turningOnTheGpsWarmUpSchedulesIt() {
        NaviActivity activity = AppDriver.home();
        AppDriver.show(activity, 260, null);
        // The "On" label itself is not the click target, so the loop climbs to its nearest
        // clickable ancestor.
        View on = AppDriver.find(activity.findViewById(R.id.bt_gps_hotstart), TextView.class, "On");
        while (!on.isClickable()) {
            on = (View) on.getParent();
        }
        on.performClick();
        assertTrue(BNSettingManager.getGPSHotStart());
        // The newest broadcast must be the warm-up alarm, addressed explicitly to
        // TimerPickerBroadReceive.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent alarm = sent.get(sent.size() - 1);
        assertEquals("com.baidu.navi.GPSHostStart.alarm", alarm.getAction());
        assertEquals(TimerPickerBroadReceive.class.getName(), alarm.getComponent().getClassName());
    }

    /**
     * Turns the Java log on as a user does: the debug options are unlocked by tapping the app's icon
     * in "About" quickly, then the switch; back where it started.
     */
    public static void turnOnJavaLog(NaviActivity activity) {
        AppDriver.show(activity, 260, null);
        AppDriver.tap(activity, "About");
        // Eight taps in a row on the About icon unlock the debug options on the settings page.
        for (int i = 0; i < 8; i++) {
            activity.findViewById(R.id.iv_app_icon_code).performClick();
        }
        // Goes back to settings, where the Java log switch now appears.
        activity.getNaviFragmentManager().back(null);
        AppDriver.settle();
        View on = AppDriver.find(activity.findViewById(R.id.bt_javalog_switch), TextView.class, "On");
        while (!on.isClickable()) {
            on = (View) on.getParent();
        }
        on.performClick();
        // Leaves settings, returning to the page the caller started from.
        activity.getNaviFragmentManager().back(null);
        AppDriver.settle();
    }

    @Test
    public void debugToastsShowOnlyOnceTheJavaLogIsTurnedOn() {
        NaviActivity activity = AppDriver.home();
        // Starts guidance on a planned route, then opens settings over it; with the log off, no
        // toast appears.
        RouteDetailsJobTest.planAndShowDetails(activity, RouteDetailsJobTest.TIANANMEN, RouteDetailsJobTest.WANGFUJING);
        RouteDetailsJobTest.click(activity.findViewById(com.baidu.navisdk.R.id.ll_start_navi));
        AppDriver.show(activity, 260, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        activity.getNaviFragmentManager().back(null);
        AppDriver.settle();

        // With the log now on, quitting navigation and confirming shows a toast that begins with
        // the jiffies figure.
        turnOnJavaLog(activity);
        AppDriver.tap(activity, "退出导航");
        AppDriver.tap(activity, "确定");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("jiffies/hour = "));
    }

    @Test
    public void signingOutEndsTheSessionAndClearsItsCookies() {
        NaviActivity activity = AppDriver.home();
        AppDriver.network(false);
        AppDriver.signIn("7");
        // Sets the cookie a signed-in session would hold, so the test can show that signing out
        // removes it.
        CookieManager.getInstance().setCookie("http://www.baidu.com", "BDUSS=bduss-7; domain=baidu.com; path=/");
        AppDriver.show(activity, 260, null);
        assertTrue(shown(activity, "Log out"));

        AppDriver.tap(activity, "Log out");
        AppDriver.tap(activity, "OK");
        assertFalse(LoginManager.getInstance().isLogin());
        // CookieManager returns null when no cookie is left for the URL.
        assertNull(CookieManager.getInstance().getCookie("http://www.baidu.com"));
        // The log-out entry is hidden once the session has ended.
        assertFalse(activity.findViewById(R.id.tv_lougout).isShown());
    }

    @Test
    public void aboutShowsTheAgreementTextAndATextPageWithoutOneShowsTheServiceTerms() {
        NaviActivity activity = AppDriver.home();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        AppDriver.show(activity, 260, null);
        AppDriver.tap(activity, "About");
        assertTrue(shown(activity, "Version 1.0(1)"));
        AppDriver.tapRow(activity, "Agreement");
        assertTrue(manager.getCurrentFragment() instanceof ShowDetailFragment);
        assertTrue(shown(activity, "Agreement"));
        assertTrue(shown(activity, activity.getString(R.string.alert_disclaimer_content)));
        // The title bar's back button returns from the agreement to the About page (261).
        activity.findViewById(R.id.left_imageview).performClick();
        AppDriver.settle();
        assertEquals(261, manager.getCurrentFragmentType());

        // A text page opened with a null bundle shows the service terms.
        AppDriver.show(activity, 264, null);
        assertTrue(shown(activity, activity.getString(R.string.service_terms_detail)));
    }

    @Test
    public void checkForUpdatesOffersANewerVersionOnceTheDataHoldsOne() throws Exception {
        NaviActivity activity = AppDriver.home();
        AppDriver.show(activity, 261, null);
        AppDriver.tapRow(activity, "Check for updates");
        // With the data as shipped, the check ends with the "newest version" toast; until() polls
        // because the check completes later.
        AppDriver.until(() -> activity.getString(R.string.is_newest_apk).equals(ShadowToast.getTextOfLatestToast()));

        // the engine's data folder gets a newer copy of the data, which names version 1.1
        Files.write(new File(SysOSAPI.getInstance().GetSDCardPath(), "app_version.txt").toPath(),
                "2\t1.1\t5242880\tFaster routes\n".getBytes(StandardCharsets.UTF_8));
        AppDriver.tapRow(activity, "Check for updates");
        AppDriver.until(() -> AppDriver.dialogView() != null
                && AppDriver.find(AppDriver.dialogView(), TextView.class, "New version") != null);
        assertTrue(AppDriver.find(AppDriver.dialogView(), TextView.class, "Size: 5.0M Version: 1.1.\r\nFaster routes") != null);
    }

    /** "Check for updates" in About, with the data naming version 1.1 and its package, until "Update now" is offered. */
    private static void offerUpdate(NaviActivity activity) {
        // Depends on a newer app_version.txt having been written first; it returns once the dialog
        // offers "Update now".
        AppDriver.tapRow(activity, "Check for updates");
        AppDriver.until(() -> AppDriver.dialogView() != null
                && AppDriver.find(AppDriver.dialogView(), TextView.class, "Update now") != null);
    }

    @Test
    public void updateNowDownloadsTheNewerPackageForTheInstallerAndCancelOrNoNetworkLeaveNone() throws Exception {
        NaviActivity activity = AppDriver.home();
        File apk = new File(SysOSAPI.getInstance().GetSDCardPath(), "BaiduNavi.apk");
        Files.write(new File(SysOSAPI.getInstance().GetSDCardPath(), "app_version.txt").toPath(),
                "2\t1.1\t5242880\tFaster routes\thttps://app.navi.example/app/BaiduNavi.apk\n".getBytes(StandardCharsets.UTF_8));
        // the system starts the app's file provider with the app (Robolectric at its first use)
        activity.getContentResolver().acquireContentProviderClient("com.baidu.navi.fileprovider").close();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clears earlier starts so that peekNextStartedActivity below sees only the installer
        // intent.
        app.clearNextStartedActivities();
        AppDriver.show(activity, 261, null);
        offerUpdate(activity);
        // cancelled as soon as it starts
        AppDriver.find(AppDriver.dialogView(), TextView.class, "Update now").performClick();
        // Cancelling right after the download starts leaves no package file and starts no
        // installer.
        AppDriver.tap(activity, "Cancel");
        assertFalse(apk.exists());
        assertNull(app.peekNextStartedActivity());

        offerUpdate(activity);
        // Offline, "Update now" leads to a "Download failed" dialog; the network is then turned
        // back on for the last round.
        AppDriver.network(false);
        AppDriver.tap(activity, "Update now");
        assertTrue(AppDriver.find(AppDriver.dialogView(), TextView.class, "Download failed") != null);
        AppDriver.tap(activity, "Cancel");
        AppDriver.network(true);

        offerUpdate(activity);
        AppDriver.find(AppDriver.dialogView(), TextView.class, "Update now").performClick();
        // Keeps the download dialog's view so that its progress text can still be read after the
        // dialog closes.
        View download = AppDriver.dialogView();
        // Waits until the installer is started, which happens only after the download has
        // finished.
        AppDriver.until(() -> app.peekNextStartedActivity() != null);
        assertFalse(download.isShown());
        assertEquals("100%", ((TextView) download.findViewById(R.id.text_persent)).getText().toString());
        Intent install = app.getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk.length() > 0);
        // handed over as the app's own copy, through a content URI the installer may read
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content URI gives the same bytes as the downloaded file, so the
        // installer reads the app's own copy.
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
        }
    }

    /** The number of listeners the app-wide object keeps in its list field. */
    static int listeners(Object owner, Class<?> type, String field) throws ReflectiveOperationException {
        // getDeclaredField looks only at the class given, not at its superclasses, so type must be
        // the class that declares the field; the field must hold a List.
        Field list = type.getDeclaredField(field);
        list.setAccessible(true);
        return ((List<?>) list.get(owner)).size();
    }

    @Test
    public void aClosedSettingsPageLeavesNoLoginHandlerBehind() throws Exception {
        NaviActivity activity = AppDriver.home();
        AppDriver.show(activity, 260, null);
        activity.getNaviFragmentManager().back(null);
        AppDriver.settle();
        // The count is taken after a first visit, so handlers registered once for good are not
        // counted; an equal count after a second visit shows that closing the page removed what it
        // added.
        int kept = listeners(LoginManager.getInstance(), LoginManager.class, "mHandlers");
        AppDriver.show(activity, 260, null);
        activity.getNaviFragmentManager().back(null);
        AppDriver.settle();
        assertEquals(kept, listeners(LoginManager.getInstance(), LoginManager.class, "mHandlers"));
    }
}

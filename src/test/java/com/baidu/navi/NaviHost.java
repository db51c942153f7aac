package com.baidu.navi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navisdk.hudsdk.socket.server.BNRemoteServer;
import com.baidu.navisdk.remote.BNRemoteHost;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.db.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host: starts the servers' stand-in (startServers), then the program (BaiduNaviApplication and
 * the launcher NaviActivity, both from the manifest) under Robolectric, lets its main looper run
 * until the launch flow settles, and prints
 * what the screen shows. It answers no dialog and sets nothing up for the app.
 * Run: mvn -B -q test -Dtest=NaviHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class NaviHost {

    /**
     * The activity the last start made. Only one runs at a time: the next start closes it (pause,
     * stop, destroy), so what it registered with the app's singletons does not outlive it, and
     * ends its run as the app's shutdown does (modules released, database closed, HUD server
     * closed), as the end of its process would.
     */
    static ActivityController<NaviActivity> running;

    /** Builds NaviActivity as the launcher does and runs its looper for the given time. */
    public static NaviActivity start(Duration settle) {
        if (running != null && !running.get().isDestroyed()) {
            running.pause().stop().destroy();
        }
        if (running != null) {
            ((BaiduNaviApplication) running.get().getApplication()).releaseModules();
            DBManager.destroy();
            BNRemoteServer.getInstance().unInit();
        }
        awaitShutdown();
        resetProcessStatics();
        startServers();
        running = Robolectric.buildActivity(NaviActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(settle);
        return running.get();
    }

    /**
     * The app's shutdown hands the unbinding of its events service to that service's own thread (one
     * for the process); it is let finish within the test, as it would before the process ends, not
     * after Robolectric has taken the test's application down.
     */
    public static void awaitShutdown() {
        try {
            java.lang.reflect.Field field = BNRemoteHost.class.getDeclaredField("mHandler");
            field.setAccessible(true);
            Looper looper = ((android.os.Handler) field.get(BNRemoteHost.getInstance())).getLooper();
            if (looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The application the servers' state was last reset for. */
    private static WeakReference<Application> serversApp;

    /**
     * The servers the app talks to: the stand-in (stubs/java/navi/server), listening where the build's
     * hosts file points the app's host names. It runs once per JVM, in the system class loader (one for
     * all of Robolectric's sandboxes); its state is fresh for each new application, that is each test,
     * as the app's files are, and outlives restarts within one.
     */
    public static void startServers() {
        server("start");
        Application app = RuntimeEnvironment.getApplication();
        if (serversApp == null || serversApp.get() != app) {
            server("reset");
            serversApp = new WeakReference<Application>(app);
        }
    }

    /** The servers go down, as when they cannot be reached; startServers brings them back. */
    public static void stopServers() {
        server("stop");
    }

    private static void server(String call) {
        try {
            ClassLoader.getSystemClassLoader().loadClass("navi.server.NaviServer").getMethod(call).invoke(null);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A start stands for a fresh process, but Robolectric keeps the app's classes loaded from test
     * to test and starts each test's clock anew: the double-tap guard's last tap, taken on an
     * earlier test's clock, would drop the first taps of this one; the debug options unlocked in
     * an earlier test would still show.
     */
    private static void resetProcessStatics() {
        com.baidu.navisdk.debug.NavSDKDebug.sAboutSevenClick = false;
        try {
            java.lang.reflect.Field last = ForbidDaulClickUtils.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the screen shows: the current screen's type and class, an open dialog, visible texts. */
    public static String describe(NaviActivity activity) {
        StringBuilder out = new StringBuilder();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        ContentFragment current = manager == null ? null : manager.getCurrentFragment();
        out.append("screen: type ").append(manager == null ? -1 : manager.getCurrentFragmentType())
                .append(' ').append(current == null ? "none" : current.getClass().getSimpleName()).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
            appendTexts(dialog.getWindow().getDecorView(), out);
        } else {
            appendTexts(activity.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void appendTexts(View view, StringBuilder out) {
        List<View> todo = new ArrayList<View>();
        todo.add(view);
        while (!todo.isEmpty()) {
            View v = todo.remove(0);
            if (!v.isShown()) {
                continue;
            }
            if (v instanceof TextView) {
                CharSequence text = ((TextView) v).getText();
                if (text != null && text.toString().trim().length() > 0) {
                    out.append("  ").append(text.toString().trim().replace('\n', ' ')).append('\n');
                }
            }
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = 0; i < group.getChildCount(); i++) {
                    todo.add(group.getChildAt(i));
                }
            }
        }
    }

    @Test
    public void run() {
        System.out.println(describe(start(Duration.ofSeconds(10))));
    }
}

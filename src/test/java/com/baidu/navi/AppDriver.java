package com.baidu.navi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.navi.fragment.ContentFragment;
import com.baidu.sapi2.LoginActivity;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Drives the app in tests as a user would: start, answer what it asks, show screens, tap. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Lets the main looper run for ten seconds of app time. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Another program sends the broadcast (to the manifest's receivers and those registered at run time); then settles. */
    public static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        settle();
    }

    /** The first view under root of the given type (and text, if given), depth first. */
    public static View find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null
                || text.contentEquals(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The open dialog's view, or null. */
    public static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /**
     * Taps the text shown in the open dialog, or on the screen when no dialog is open: the touch
     * goes to the text or, when it takes no clicks, to the nearest enclosing view that does.
     */
    public static void tap(NaviActivity activity, String text) {
        View root = dialogView();
        View view = find(root != null ? root : activity.getWindow().getDecorView(), TextView.class, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown; " + NaviHost.describe(activity));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** The position of the first row showing the text in a list of the open dialog or the screen, with the list. */
    private static Object[] row(NaviActivity activity, String text) {
        Object[] found = dialogView() == null ? null : row(dialogView(), text);
        if (found == null) {
            found = row(activity.getWindow().getDecorView(), text);
        }
        if (found == null) {
            throw new AssertionError("no row \"" + text + "\" shown");
        }
        return found;
    }

    private static Object[] row(View root, String text) {
        List<View> todo = new ArrayList<View>();
        todo.add(root);
        while (!todo.isEmpty()) {
            View v = todo.remove(0);
            if (v instanceof AbsListView && v.isShown() && ((AbsListView) v).getAdapter() != null) {
                AbsListView list = (AbsListView) v;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    if (row != null && find(row, TextView.class, text) != null) {
                        return new Object[] {list, i, row};
                    }
                }
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    todo.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows the text. */
    public static void tapRow(NaviActivity activity, String text) {
        Object[] found = row(activity, text);
        AbsListView list = (AbsListView) found[0];
        int position = (Integer) found[1];
        list.performItemClick((View) found[2], position, list.getAdapter().getItemId(position));
        settle();
    }

    /** Long-presses the list row that shows the text. */
    public static void longPressRow(NaviActivity activity, String text) {
        Object[] found = row(activity, text);
        AbsListView list = (AbsListView) found[0];
        int position = (Integer) found[1];
        if (list.getOnItemLongClickListener() != null) {
            list.getOnItemLongClickListener().onItemLongClick(list, (View) found[2], position,
                    list.getAdapter().getItemId(position));
        }
        settle();
    }

    /** The device's GPS reports a fix at the given place (degrees). */
    public static void locate(double longitude, double latitude) {
        locate(longitude, latitude, 0);
    }

    /** The device's GPS reports a fix at the given place (degrees) and speed (m/s). */
    public static void locate(double longitude, double latitude, float speed) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setSpeed(speed);
        fix.setAccuracy(10);
        fix.setTime(ShadowSystem.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app's guard against double taps is process-wide and keeps the time of the last tap, but
     * each test starts the clock over: a fresh start forgets the taps of the run before, as a new
     * process would.
     */
    private static void forgetTaps() {
        try {
            java.lang.reflect.Field last = com.baidu.navisdk.ui.util.ForbidDaulClickUtils.class
                    .getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The app started and taken through the launch flow (what of it shows) to the home screen; asked, map mode.
     * What the start asked its servers (such as the plugin list) is answered by then, as a user who
     * waits for the home screen sees it.
     */
    public static NaviActivity home() {
        forgetTaps();
        NaviActivity activity = NaviHost.start(Duration.ofSeconds(10));
        if (dialogView() != null) {
            ((CheckBox) find(dialogView(), CheckBox.class, null)).setChecked(true);
            tap(activity, "Accept");
        }
        View close = activity.findViewById(R.id.close);
        if (close != null && close.isShown()) {
            close.performClick();
            settle();
        }
        View mapMode = activity.findViewById(R.id.image_select_map_mode);
        if (mapMode != null && mapMode.isShown()) {
            mapMode.performClick();
            settle();
        }
        answered();
        return activity;
    }

    /**
     * The app in car mode (using mode 2), reached as a user does: launch mode "Driving" chosen in
     * the settings, then the app started again.
     */
    public static NaviActivity carHome() {
        NaviActivity activity = home();
        show(activity, 260, null);
        tap(activity, activity.getString(R.string.launch_driver));
        activity.finish();
        settle();
        return home();
    }

    /** Shows the screen of a type code through the app's screen manager. */
    public static ContentFragment show(NaviActivity activity, int type, Bundle args) {
        activity.getNaviFragmentManager().showFragment(type, args);
        settle();
        return activity.getNaviFragmentManager().getCurrentFragment();
    }

    /** Puts the device on Wi-Fi or off every network, as the system announces it to the app. */
    public static void network(boolean wifi) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        // What the change sent (such as the group drive's entry check) is answered within the test,
        // not in the next one's start.
        answered();
        settle();
    }

    /** Lets the app run until the requests it has sent to its servers are answered and their replies handled. */
    public static void answered() {
        try {
            java.lang.reflect.Field field = com.baidu.navisdk.logic.CommandCenter.class.getDeclaredField("mExecutor");
            field.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor commands = (java.util.concurrent.ThreadPoolExecutor)
                    field.get(com.baidu.navisdk.logic.CommandCenter.getInstance());
            until(() -> commands.getActiveCount() == 0 && commands.getQueue().isEmpty());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the sign-in screen that the app opened, as the user does: enters the name and taps
     * "Sign in" (null: taps "Cancel"). The app's own screen pauses while it shows.
     */
    public static void answerSignIn(String name) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !LoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("no sign-in screen opened");
        }
        ActivityController<NaviActivity> app = NaviHost.running;
        boolean ours = app != null && app.get().getApplication() == RuntimeEnvironment.getApplication();
        if (ours) {
            app.pause();
        }
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        View page = screen.get().getWindow().getDecorView();
        if (name != null) {
            ((TextView) find(page, EditText.class, null)).setText(name);
        }
        find(page, Button.class, name != null ? "Sign in" : "Cancel").performClick();
        screen.pause().stop().destroy();
        if (ours) {
            app.resume();
        }
        settle();
    }

    /** Signs the user in with the account service directly (null: signs out). */
    public static void signIn(String uid) {
        if (uid == null) {
            SapiAccountManager.getInstance().logout();
        } else {
            SapiAccount account = new SapiAccount();
            account.uid = uid;
            account.bduss = "bduss-" + uid;
            SapiAccountManager.getInstance().validate(account);
        }
        // The app reads the state, as on coming back from the sign-in page, and reports the change.
        com.baidu.navi.util.LoginManager.getInstance().isLogin();
        settle();
    }

    /**
     * Lets the app and its worker threads run until the condition holds (at most thirty seconds).
     * The app's clock goes five times as fast as the real one, so that a request that is slow on a
     * busy machine is not timed out by the app's own clock first.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("the app never got there");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(20));
        }
    }

    /**
     * A handler for the app to answer to: it keeps what it gets, on a looper of its own, so that
     * replies sent from the app's worker threads arrive too.
     */
    public static final class Inbox extends Handler {
        private final BlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();

        public Inbox() {
            super(newLooper());
        }

        private static Looper newLooper() {
            HandlerThread thread = new HandlerThread("inbox");
            thread.start();
            return thread.getLooper();
        }

        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }

        /** The next message, letting the app run as until does until it comes. */
        public Message next() {
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
            try {
                while (System.nanoTime() < end) {
                    Message msg = messages.poll(20, TimeUnit.MILLISECONDS);
                    if (msg != null) {
                        return msg;
                    }
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new AssertionError("no message came");
        }

        /** Whether a message is waiting, once the app has settled. */
        public boolean isEmpty() {
            settle();
            return messages.isEmpty();
        }
    }
}

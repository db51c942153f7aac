/*
 * Drives the remote event service end to end from a second app's point of view. A context posing
 * as package hud.app connects through the BNRemoteVistor singleton and waits for the connect
 * callback. It then registers a listener, and the test plans a route, starts guidance and exits
 * it, waiting until the listener has heard the start, remaining-info and end events. The
 * connection is dropped in a finally block. A second test checks, through the private
 * getServiceIntent, which installed service the visitor binds when several apps declare the same
 * action.
 */
package com.baidu.navisdk.remote;

import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.TIANANMEN;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.WANGFUJING;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.click;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.planAndShowDetails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navisdk.R;
import com.baidu.navisdk.remote.aidl.BNEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Another app on the device listens, through the event service, to the guidance of the running app. */
@RunWith(RobolectricTestRunner.class)
public class BNRemoteServiceTest {

    /**
     * Event names recorded by the listener; it is a copy-on-write list because the callbacks may
     * add to it while the test thread polls it through AppDriver.until.
     */
    private final List<String> heard = new CopyOnWriteArrayList<String>();

    @Test
    public void aVisitingAppHearsTheGuidance() throws Exception {
        NaviActivity activity = AppDriver.home();
        Application app = RuntimeEnvironment.getApplication();
        // The visiting app, in its own package: the service checks that it calls from it.
        Context hudApp = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "hud.app";
            }

            @Override
            public Context getApplicationContext() {
                // Returning itself keeps the hud.app package name even when the code under test
                // asks for the application context.
                return this;
            }
        };
        // The shadow package manager maps the current calling uid to hud.app, so the package
        // behind the call matches the package the context names.
        shadowOf(app.getPackageManager()).setPackagesForUid(Binder.getCallingUid(), "hud.app");
        // A one-element array lets the anonymous listener set a flag that the polling lambda can
        // read.
        final boolean[] connected = new boolean[1];
        BNRemoteVistor.getInstance().setOnConnectListener(new BNRemoteVistor.OnConnectListener() {
            public void onConnectFail(String failMessage) { }
            public void onConnectSuccess() {
                connected[0] = true;
            }
            public void onDisconnect() { }
        });
        BNRemoteVistor.getInstance().connectToBNDataService(hudApp, "hud-key");
        try {
            AppDriver.until(() -> connected[0]);
            // The event listener is set only after the connect callback has fired.
            BNRemoteVistor.getInstance().setBNEventListener(new Listener());

            planAndShowDetails(activity, TIANANMEN, WANGFUJING);
            click(activity.getNaviFragmentManager().getCurrentFragment().getView().findViewById(R.id.ll_start_navi));
            // Both events must arrive after guidance is started from the details screen; the exit
            // tap and its confirmation then bring the end event.
            AppDriver.until(() -> heard.contains("start") && heard.contains("remain"));
            AppDriver.tap(activity, "退出导航");
            AppDriver.tap(activity, "确定");
            AppDriver.until(() -> heard.contains("end"));
        } finally {
            // Disconnecting in finally keeps the singleton from holding this connection into later
            // tests when an assertion fails.
            BNRemoteVistor.getInstance().disconnectToBNService(hudApp);
        }
    }

    @Test
    public void aVisitingAppBindsTheMainAppsServiceThoughAnotherAppListsTheActionFirst() throws Exception {
        AppDriver.home();
        Application app = RuntimeEnvironment.getApplication();
        Intent action = new Intent("com.baidu.navi.remote.eventservice");
        shadowOf(app.getPackageManager()).setResolveInfosForIntent(action,
                Arrays.asList(service("com.baidu.navi.hud"), service("other.app"), service("com.baidu.navi")));
        // getServiceIntent is private, so the test calls it through reflection.
        Method serviceIntent = BNRemoteVistor.class.getDeclaredMethod("getServiceIntent", Context.class);
        serviceIntent.setAccessible(true);
        assertEquals("com.baidu.navi", ((Intent) serviceIntent.invoke(BNRemoteVistor.getInstance(), app)).getComponent().getPackageName());
    }

    private static ResolveInfo service(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = packageName;
        info.serviceInfo.name = BNRemoteService.class.getName();
        return info;
    }

    /**
     * Records only the navigation start, remaining-info and end events; every other callback does
     * nothing.
     */
    private class Listener extends BNEventListener.Stub {
        @Override public void onAssistantChanged(int cameraType, int limitedSpeed, int cameraDis) { }
        @Override public void onGpsChanged(int speed, double latitude, double longitude) { }
        @Override public void onServiceAreaChanged(String serviceAreaName, int distance) { }
        @Override public void onManeuverChanged(String maneuverName, int distance) { }
        @Override public void onRemainInfoChanged(int remainDistance, int remainTime) {
            heard.add("remain");
        }
        @Override public void onCurrentRoadNameChanged(String currentRoadName) { }
        @Override public void onNextRoadNameChanged(String nextRoadName) { }
        @Override public void onNaviStart() {
            heard.add("start");
        }
        @Override public void onNaviEnd() {
            heard.add("end");
        }
        @Override public void onCruiseStart() { }
        @Override public void onCruiseEnd() { }
        @Override public void onRoutePlanYawing() { }
        @Override public void onReRoutePlanComplete() { }
        @Override public void onGPSLost() { }
        @Override public void onGPSNormal() { }
        @Override public void onExtendEvent(int eventType, Bundle bundle) { }
    }
}

package com.baidu.navisdk.remote;

import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.TIANANMEN;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.WANGFUJING;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.click;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.planAndShowDetails;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navisdk.R;
import com.baidu.navisdk.remote.aidl.BNEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Another app on the device listens to the navigation app's guidance through the event service. */
@RunWith(RobolectricTestRunner.class)
public class RemoteEventsJobTest {

    private NaviActivity activity;
    private final List<String> heard = new CopyOnWriteArrayList<String>();

    @After
    public void leave() {
        AppDriver.tap(activity, "退出导航");
        AppDriver.tap(activity, "确定");
    }


    @Test
    public void aVisitingAppHearsGuidanceStartOnceTheNaviAppOffersItsEvents() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        BNRemoteService service = Robolectric.buildService(BNRemoteService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), BNRemoteService.class.getName()),
                service.onBind(new Intent("com.baidu.navi.remote.eventservice")));
        shadowOf(app.getPackageManager()).setPackagesForUid(Binder.getCallingUid(), app.getPackageName(), "hud.app");

        Context hudApp = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "hud.app";
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        final boolean[] connected = new boolean[1];
        BNRemoteVistor.getInstance().setOnConnectListener(new BNRemoteVistor.OnConnectListener() {
            public void onConnectFail(String failMessage) { }
            public void onConnectSuccess() {
                connected[0] = true;
            }
            public void onDisconnect() { }
        });
        BNRemoteVistor.getInstance().connectToBNDataService(hudApp, "hud-key");
        AppDriver.until(() -> connected[0]);
        BNRemoteVistor.getInstance().setBNEventListener(new Listener());

        activity = AppDriver.home();
        BNRemoteHost.getInstance().connectToBNDataService(activity);
        AppDriver.settle();
        planAndShowDetails(activity, TIANANMEN, WANGFUJING);
        click(activity.getNaviFragmentManager().getCurrentFragment().getView().findViewById(R.id.ll_start_navi));
        AppDriver.until(() -> heard.contains("start") && heard.contains("remain"));
        assertTrue(heard.toString(), heard.contains("start"));
        assertTrue(heard.toString(), heard.contains("remain"));
    }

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
        @Override public void onNaviEnd() { }
        @Override public void onCruiseStart() { }
        @Override public void onCruiseEnd() { }
        @Override public void onRoutePlanYawing() { }
        @Override public void onReRoutePlanComplete() { }
        @Override public void onGPSLost() { }
        @Override public void onGPSNormal() { }
        @Override public void onExtendEvent(int eventType, Bundle bundle) { }
    }
}

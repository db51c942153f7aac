package com.baidu.navisdk.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import com.baidu.navisdk.remote.aidl.BNEventListener;
import com.baidu.navisdk.remote.aidl.BNRemoteBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The event service counts the visitors that listen: a session per calling package, one count per listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BNRemoteServiceTest {

    @Test
    public void visitorCountFollowsListenersOfOwnSessions() throws Exception {
        BNRemoteService service = Robolectric.buildService(BNRemoteService.class).create().get();
        BNRemoteBinder binder = BNRemoteBinder.Stub.asInterface(
                service.onBind(new Intent("com.baidu.navi.remote.eventservice")));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setPackagesForUid(Binder.getCallingUid(), "hud.app");

        assertNull(binder.createSession("other.app", "key")); // not the calling package
        String session = binder.createSession("hud.app", "key");
        assertNotNull(session);

        BNEventListener listener = new Listener();
        binder.setBNEventListener(session, listener);
        binder.setBNEventListener(session, listener);
        assertEquals(1, binder.getCurVistorCount(session));

        binder.removeBNEventListener(session, listener);
        assertEquals(0, binder.getCurVistorCount(session));
    }

    private static class Listener extends BNEventListener.Stub {
        @Override public void onAssistantChanged(int cameraType, int limitedSpeed, int cameraDis) { }
        @Override public void onGpsChanged(int speed, double latitude, double longitude) { }
        @Override public void onServiceAreaChanged(String serviceAreaName, int distance) { }
        @Override public void onManeuverChanged(String maneuverName, int distance) { }
        @Override public void onRemainInfoChanged(int remainDistance, int remainTime) { }
        @Override public void onCurrentRoadNameChanged(String currentRoadName) { }
        @Override public void onNextRoadNameChanged(String nextRoadName) { }
        @Override public void onNaviStart() { }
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

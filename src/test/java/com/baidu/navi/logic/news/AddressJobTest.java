/*
 * Drives the app through setting the home address from the place picker's current-position entry,
 * using a fixed GPS fix. It then checks the toast, the stored home node, the return to fragment
 * type 258 and the shortcut broadcast sent after "Add". GPS state lives in a singleton, so the
 * @After method switches it off again for later tests.
 */
package com.baidu.navi.logic.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.fragment.RoutePlanNodeFragment;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.logic.BNExtGPSLocationManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Setting home from the place picker's "my position": the place is looked up, stored, and a shortcut is offered. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

    @After
    public void gpsOff() {
        // The location manager is shared across tests, and leaving GPS on would hand the next test
        // this test's fix.
        BNExtGPSLocationManager.getInstance().updateGpsStatus(false);
    }

    @Test
    public void homeIsSetToTheCurrentPlaceAndTheGoHomeShortcutAdded() {
        NaviActivity activity = AppDriver.home();
        BNExtGPSLocationManager gps = BNExtGPSLocationManager.getInstance();
        // GPS must be marked on before the fix is pushed, so the "my place" entry has a current
        // location to take.
        gps.updateGpsStatus(true);
        LocData fix = new LocData();
        fix.longitude = 116.39750;
        fix.latitude = 39.90870;
        gps.updateLocation(fix);

        Bundle args = new Bundle();
        args.putInt("select_point_action", 4);
        // With select-point action 4, fragment type 51 must open as the picker whose "my place"
        // entry sets home.
        assertTrue(AppDriver.show(activity, 51, args) instanceof RoutePlanNodeFragment);
        AppDriver.tap(activity, activity.getString(R.string.rp_node_my_place));

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("Home address set"));
        RoutePlanNode home = AddressSettingModel.getHomeAddrNode(activity);
        assertEquals("天安门", home.getName());
        // After saving, the app must be back at type 258, the type it shows right after
        // AppDriver.home().
        assertEquals(258, activity.getNaviFragmentManager().getCurrentFragmentType());

        // The shortcut offer's "Add" button sends the install request as a broadcast, so the
        // latest broadcast intent is the one checked.
        AppDriver.tap(activity, "Add");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Go home", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }
}

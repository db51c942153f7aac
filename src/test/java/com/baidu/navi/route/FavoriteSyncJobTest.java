/*
 * Drives the app from its home screen to screen 81 with one favourite stored, then taps the
 * cloud-sync button three times under changing conditions and reads the toast each tap leaves. The
 * order matters: the first tap fails on the network, the second on the missing sign-in, and only
 * the third tap, with both in place, syncs and updates the subtitle.
 */
package com.baidu.navi.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The favourites' cloud sync from the list (81): it needs network and a sign-in, then syncs and says when. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSyncJobTest {

    @Test
    public void syncAsksForNetworkAndASignInThenSyncsTheList() {
        NaviActivity activity = AppDriver.home();
        SearchPoi poi = new SearchPoi();
        poi.mName = "Beida";
        poi.mViewPoint = new GeoPoint(11631032, 3999284);
        BNFavoriteManager.getInstance().addNewPoiToFavorite(poi);
        AppDriver.show(activity, 81, null);

        // With the network off, the tap fails on the network check before any sign-in state comes
        // into play.
        AppDriver.network(false);
        AppDriver.tap(activity, activity.getString(R.string.cloud_sync));
        assertEquals(activity.getString(R.string.network_unconnected), ShadowToast.getTextOfLatestToast());

        AppDriver.network(true);
        AppDriver.tap(activity, activity.getString(R.string.cloud_sync));
        assertEquals(activity.getString(R.string.sync_login_fail), ShadowToast.getTextOfLatestToast());
        AppDriver.answerSignIn("Ann");

        AppDriver.tap(activity, activity.getString(R.string.cloud_sync));
        assertEquals(activity.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast());
        String subtitle = ((TextView) activity.findViewById(R.id.subtitle_textview)).getText().toString();
        // Only the prefix is compared, so the sync time written after it can vary from run to run.
        assertTrue(subtitle, subtitle.startsWith("1 favorites, last sync 20"));
    }
}

/*
 * Checks how OfflineDataHelper chooses between offline and online search for a district or a
 * point, depending on which provinces' data has been downloaded. The same helper is asked before
 * and after two downloads. Mode 0 comes with a page limit of 100 and mode 1 with 20, so the page
 * size follows the mode.
 */
package com.baidu.navi.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searches go offline, with bigger pages, where the province's data is on the device. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataHelperJobTest {

    @Test
    public void netModeFollowsTheDownloadedProvinces() {
        NaviActivity activity = AppDriver.home();
        OfflineDataHelper helper = OfflineDataHelper.getInstance(activity);
        BNOfflineDataManager data = BNOfflineDataManager.getInstance();
        GeoPoint shanghai = new GeoPoint(12147264, 3123170);
        GeoPoint guangzhou = new GeoPoint(11326443, 2312916);
        // The district is looked up once and reused after the downloads, so the change of mode
        // comes from the data and not from a new lookup.
        DistrictInfo shanghaiCity = BNPoiSearcher.getInstance().getDistrictByPoint(shanghai, 0);

        int mode = helper.getNetModeForDistrict(shanghaiCity);
        assertEquals(1, mode);
        assertEquals(20, helper.getPoiMaxCount(mode));

        data.downloadProvinceData(2);
        data.downloadProvinceData(0);
        // Runs between the downloads and the second query, so the helper is asked again only after
        // the download work has had its turn.
        AppDriver.settle();
        mode = helper.getNetModeForDistrict(shanghaiCity);
        assertEquals(0, mode);
        assertEquals(100, helper.getPoiMaxCount(mode));
        assertEquals(0, helper.getNetModeForPoint(shanghai));
        assertEquals(1, helper.getNetModeForPoint(guangzhou));
        // Offline searches need no network.
        assertTrue(helper.checkNetworkAvailable(0));
    }
}

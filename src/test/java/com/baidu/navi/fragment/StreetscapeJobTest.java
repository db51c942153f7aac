/*
 * Opens street view for a place built by hand, the way the place's detail page does through
 * PoiController, with offline Beijing data and a known position set. It checks the place's name,
 * its distance from that position and the hidden title bar, then taps "go" and checks that a route
 * was planned to the place's point.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.route.PoiController;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Street view of a place: its name and distance, the title bar hiding itself, "go" plans the route. */
@RunWith(RobolectricTestRunner.class)
public class StreetscapeJobTest {

    @Test
    public void streetViewOfAPlaceShowsItAndGoPlansTheRouteThere() {
        NaviActivity activity = AppDriver.home();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        RouteJobTest.offlineInBeijing();
        // The position is about 0.0094° of latitude south of the place, roughly 1.04 km, which is
        // shown as 1公里 below.
        AppDriver.locate(116.397477, 39.908692);
        SearchPoi poi = new SearchPoi();
        poi.mName = "故宫博物院";
        poi.mAddress = "东城区景山前街4号";
        // Points are in E6 integers, so 11639703 and 3991806 stand for 116.39703 and 39.91806.
        poi.mViewPoint = new GeoPoint(11639703, 3991806);
        poi.mGuidePoint = new GeoPoint(11639703, 3991806);
        // as the place's detail page opens it
        PoiController.getInstance().setNaviFragmentManager(manager);
        PoiController.getInstance().openStreetView(poi, activity);
        AppDriver.settle();
        assertTrue(manager.getCurrentFragment() instanceof StreetscapeFragment);
        assertEquals("故宫博物院", ((TextView) activity.findViewById(R.id.tv_poi_title)).getText().toString());
        assertEquals("1公里", ((TextView) activity.findViewById(R.id.tv_poi_distance)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());

        activity.findViewById(R.id.btn_poi_gonavi).performClick();
        AppDriver.settle();
        assertTrue(manager.getCurrentFragment() instanceof RouteDetailFragment);
        RoutePlanModel plan = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        // The route's end is the place's own point.
        assertEquals(new GeoPoint(11639703, 3991806), plan.getEndNode().mGeoPoint);
    }
}

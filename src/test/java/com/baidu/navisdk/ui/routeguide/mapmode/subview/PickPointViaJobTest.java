/*
 * Walks through adding a via point during real guidance. After faking the user's position,
 * planning from Tiananmen to Wangfujing and starting guidance, the test long-presses the map a
 * third of the way down. It then taps the via button on the layer that appears, confirms, and
 * checks that the route gained the pressed point between the start and the end. The @After method
 * leaves guidance again, so no later test starts inside it.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.TIANANMEN;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.WANGFUJING;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.click;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.planAndShowDetails;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.Point;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** During guidance a point picked on the map becomes a via point of the route. */
@RunWith(RobolectricTestRunner.class)
public class PickPointViaJobTest {

    private NaviActivity activity;

    @After
    public void leave() {
        AppDriver.tap(activity, "退出导航");
        AppDriver.tap(activity, "确定");
    }

    /**
     * Sends one touch event to the map, where down is the gesture's start time and the event time
     * is now; the event is recycled after dispatch.
     */
    private static void touch(View map, int action, long down, int x, int y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        map.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aLongPressedPointIsAddedAsViaAfterConfirming() {
        // The position is set before the app starts; its last valid location is used below to find
        // the layer on screen.
        AppDriver.locate(116.3975, 39.9087);
        activity = AppDriver.home();
        planAndShowDetails(activity, TIANANMEN, WANGFUJING);
        click(activity.getNaviFragmentManager().getCurrentFragment().getView().findViewById(R.id.ll_start_navi));
        assertEquals(113, activity.getNaviFragmentManager().getCurrentFragmentType());
        View map = BNMapViewFactory.getInstance().getMainMapView();

        long down = SystemClock.uptimeMillis();
        touch(map, MotionEvent.ACTION_DOWN, down, map.getWidth() / 2, map.getHeight() / 3);
        // Holding the press for one second of looper time makes it a long press before the finger
        // lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(map, MotionEvent.ACTION_UP, down, map.getWidth() / 2, map.getHeight() / 3);
        AppDriver.settle();
        // The pressed screen point, converted to map coordinates, is what the via node must hold.
        GeoPoint picked = BNMapController.getInstance().getGeoPosByScreenPos(map.getWidth() / 2, map.getHeight() / 3);

        // the layer stands over the user's position; its right part is the "via" button
        Point layer = BNMapController.getInstance().getScreenPosByGeoPos(
                BNGeoLocateManager.getInstance().getLastValidLocation());
        // The tap lands 100 dp right of and 10 dp above the user's screen position, in the layer's
        // right part.
        int x = layer.x + ScreenUtil.getInstance().dip2px(100);
        int y = layer.y - ScreenUtil.getInstance().dip2px(10);
        down = SystemClock.uptimeMillis();
        touch(map, MotionEvent.ACTION_DOWN, down, x, y);
        touch(map, MotionEvent.ACTION_UP, down, x, y);
        AppDriver.settle();
        // Taps OK on the dialog that follows.
        AppDriver.tap(activity, "OK");

        ArrayList<RoutePlanNode> route = BNRoutePlaner.getInstance().getRouteNodes();
        // Three nodes are expected: the start, the picked via point at index 1, and Wangfujing as
        // the end.
        assertEquals(3, route.size());
        assertEquals(picked.getLongitudeE6(), route.get(1).mGeoPoint.getLongitudeE6());
        assertEquals(picked.getLatitudeE6(), route.get(1).mGeoPoint.getLatitudeE6());
        assertEquals(WANGFUJING.getLongitudeE6(), route.get(2).mGeoPoint.getLongitudeE6());
    }
}

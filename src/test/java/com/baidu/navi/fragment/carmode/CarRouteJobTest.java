/*
 * Drives the car-mode home screen through routing journeys and checks which screen the fragment
 * manager shows after each tap. Each test starts from the car home that setUp opens, with the
 * device located at 116.4040, 39.9150. The `click` helpers settle pending work after every tap, so
 * later assertions see the screen that tap produced. The row helpers read search results by
 * building rows from the list's adapter, not by walking the views on screen. Numeric fragment
 * types are compared as the raw values `ContentFragmentManager` reports.
 */
package com.baidu.navi.fragment.carmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.fragment.RouteDetailFragment;
import com.baidu.navi.fragment.RouteGuideFragment;
import com.baidu.navi.view.CarmodePoiListView;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.db.DBManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Car-mode routing: where to, route planning, search results, POI detail, trip reference, map. */
@RunWith(RobolectricTestRunner.class)
public class CarRouteJobTest {

    private NaviActivity activity;
    private ContentFragmentManager manager;

    /**
     * Each test starts from a fresh car home, and the located position becomes the "my position"
     * start node that the routing tests plan from.
     */
    @Before
    public void setUp() {
        activity = AppDriver.carHome();
        manager = activity.getNaviFragmentManager();
        AppDriver.locate(116.4040, 39.9150);
    }

    private void click(View view) {
        // performClick runs the view's click listener directly, and settle then lets the fragment
        // change or toast that the listener posts take effect before the caller asserts.
        view.performClick();
        AppDriver.settle();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    /** Types the key into the search screen (34) and searches. */
    private void search(String key) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(key);
        AppDriver.settle();
        click(R.id.right_imageview);
    }

    /** The view with the given id in the result row that shows the name, as the list binds it. */
    private View inRow(String name, int id) {
        ListView list = (ListView) activity.findViewById(R.id.lv_search_result);
        // The list carries header views, so rows are read from the wrapped adapter; without that,
        // position 0 would be a header and not the first result.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is built fresh with a null convert view, so the returned child belongs to a
            // detached row, yet clicking it still runs the listeners the adapter bound.
            View row = rows.getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.tv_poi_title);
            // `contentEquals` compares the name with the TextView's CharSequence whether or not it
            // is a plain String.
            if (title != null && name.contentEquals(title.getText())) {
                return row.findViewById(id);
            }
        }
        // A missing name fails the test here instead of returning null and failing later with a
        // NullPointerException.
        throw new AssertionError("no row " + name);
    }

    private String firstResult() {
        ListView list = (ListView) activity.findViewById(R.id.lv_search_result);
        // Position 0 of the wrapped adapter is the first result after any header rows, which is
        // what the sort test checks after a re-sort.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.tv_poi_title)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void whereToAsksToSetAnUnsetHomeThenRoutesThere() {
        // With no home address stored, tapping home opens a prompt, and confirming it with the
        // alert_setting text leads to the search screen, type 34.
        click(R.id.layout_home_iwantgo);
        click(R.id.home_layout);
        AppDriver.tap(activity, activity.getString(R.string.alert_setting));
        assertEquals(34, manager.getCurrentFragmentType());

        search("故宫");
        assertEquals(35, manager.getCurrentFragmentType());
        // Going to a result from this search stores it as the home address and leaves the screen
        // as type 49, not a route.
        click(inRow("故宫博物院", R.id.btn_poi_gonavi));
        assertEquals(49, manager.getCurrentFragmentType());
        assertEquals("故宫博物院", AddressSettingModel.getHomeAddrNode(activity).mName);

        // Now that home is set, the same entry plans a route straight away.
        click(R.id.home_layout);
        assertTrue(manager.getCurrentFragment() instanceof RouteDetailFragment);
    }

    @Test
    public void whereToHistoryPlansAnEarlierTripAgain() {
        // a trip driven before, from here to the station
        ArrayList<RoutePlanNode> trip = new ArrayList<RoutePlanNode>();
        // The start node's point is the setUp position scaled by 100000 (116.4040 becomes
        // 11640400, 39.9150 becomes 3991500).
        trip.add(new RoutePlanNode(new GeoPoint(11640400, 3991500), 1, "我的位置", null));
        trip.add(new RoutePlanNode(new GeoPoint(11642728, 3990278), 0, "北京站", "东城区"));
        // The trip is written to the database before the history screen opens, so the screen's
        // load finds it.
        DBManager.addLastNaviPointsToDB(trip);

        click(R.id.layout_home_iwantgo);
        click(R.id.history_layout);
        assertEquals(304, manager.getCurrentFragmentType());
        ListView history = (ListView) activity.findViewById(R.id.history_route_list);
        assertTrue(history.isShown());
        // the history is read from the database on a worker thread
        AppDriver.until(() -> {
            for (int i = 0; i < history.getAdapter().getCount(); i++) {
                if (AppDriver.find(history.getAdapter().getView(i, null, history), TextView.class, "北京站") != null) {
                    return true;
                }
            }
            return false;
        });
        // Tapping the station row replans that trip, and the assertions check that the plan's end
        // node is the stored station point.
        AppDriver.tapRow(activity, "北京站");
        assertTrue(manager.getCurrentFragment() instanceof RouteDetailFragment);
        RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        assertEquals(new GeoPoint(11642728, 3990278), model.getEndNode().mGeoPoint);
    }

    /** The name the route plan's node list shows in the row. */
    private String nodeName(ListView nodes, int row) {
        // The row is built fresh from the adapter, so the name reflects the current node list even
        // if the row on screen has not been redrawn.
        View view = nodes.getAdapter().getView(row, null, nodes);
        return ((TextView) view.findViewById(R.id.tv_route_node_name)).getText().toString();
    }

    @Test
    public void routePlanNeedsADestinationPickedThroughSearchAndPlansFromMyPosition() {
        click(R.id.layout_home_user);
        assertTrue(manager.getCurrentFragment() instanceof CarModeRoutePlanFragment);
        // Planning with only the start filled shows the incomplete-route toast and keeps the plan
        // screen, type 50.
        click(R.id.ll_route_plan);
        assertEquals(activity.getString(R.string.route_plan_toast_route_node_not_complete),
                ShadowToast.getTextOfLatestToast());
        assertEquals(50, manager.getCurrentFragmentType());

        ListView nodes = (ListView) activity.findViewById(R.id.drag_sort_list_1);
        // Clicking position 1, the empty destination row, opens the node-picking screen, type 51;
        // the view argument is null because only the position matters here.
        nodes.performItemClick(null, 1, 1);
        AppDriver.settle();
        assertEquals(51, manager.getCurrentFragmentType());
        click(R.id.et_search);
        search("天安门");
        // Choosing the result fills the destination row and returns to the plan, so row 1 now
        // shows the picked name.
        click(inRow("天安门", R.id.btn_poi_gonavi));
        assertEquals(50, manager.getCurrentFragmentType());
        assertEquals("天安门", nodeName(nodes, 1));

        click(R.id.ll_route_plan);
        assertTrue(manager.getCurrentFragment() instanceof RouteDetailFragment);

        // back on the plan, at most three via points go between start and destination
        manager.back(null);
        AppDriver.settle();
        // Each add inserts a via point between start and destination; after three the list has 5
        // nodes and the add button is hidden.
        for (int i = 0; i < 3; i++) {
            click(R.id.iv_route_plan_add_btn);
        }
        assertEquals(5, nodes.getAdapter().getCount());
        assertFalse(activity.findViewById(R.id.iv_route_plan_add_btn).isShown());
        // Deleting the via point at row 2 leaves 4 nodes with the destination at row 3 and brings
        // the add button back.
        click(nodes.getAdapter().getView(2, null, nodes).findViewById(R.id.iv_route_node_delete));
        assertEquals(4, nodes.getAdapter().getCount());
        assertEquals("天安门", nodeName(nodes, 3));
        assertTrue(activity.findViewById(R.id.iv_route_plan_add_btn).isShown());
    }

    @Test
    public void searchResultsSortByDistanceAndOpenThePoiDetail() {
        click(R.id.layout_home_iwantgo);
        click(R.id.et_search);
        search("王府井");
        assertTrue(manager.getCurrentFragment() instanceof CarModeSearchResultFragment);
        assertNotNull(inRow("王府井百货大楼", R.id.tv_poi_title));

        // The left button opens the sort options; after sorting by distance the nearest result,
        // the car park, comes first.
        click(R.id.left_imageview);
        click(R.id.rl_sort_by_distance);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_sort_by_distance).getVisibility());
        assertEquals("王府井地下停车场", firstResult());
        click(R.id.left_imageview);
        click(R.id.rl_sort_by_key);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_sort_by_key).getVisibility());
        // The right button switches to the map of results, and `iv_back_to_resultlist` returns to
        // the list so that the row lookup below works.
        click(R.id.right_imageview);
        assertTrue(activity.findViewById(R.id.view_map_layout).isShown());
        click(R.id.iv_back_to_resultlist);

        // Tapping the name and address area, not the go button, opens the POI detail, whose pager
        // shows the tapped result.
        click(inRow("王府井地下停车场", R.id.poi_name_addr_layout));
        assertTrue(manager.getCurrentFragment() instanceof CarModePoiDetailFragment);
        CarmodePoiListView pages = (CarmodePoiListView) activity.findViewById(R.id.poilistview);
        assertEquals("王府井地下停车场", pages.getCurrentSearchPoi().mName);
    }

    @Test
    public void poiDetailFavouritesThePlaceAndItsTripReferenceStartsNavigation() {
        click(R.id.layout_home_iwantgo);
        click(R.id.et_search);
        search("北京站");
        click(inRow("北京站", R.id.poi_name_addr_layout));
        // A place not yet saved shows the unfavourite label; after `btn_fav` it shows the
        // favourite label and is stored under its view point.
        assertEquals(activity.getString(R.string.detail_unfavorite), text(R.id.tv_poi_fav));

        click(R.id.btn_fav);
        assertEquals(activity.getString(R.string.detail_favorite), text(R.id.tv_poi_fav));
        SearchPoi station = new SearchPoi();
        station.mViewPoint = new GeoPoint(11642728, 3990278);
        assertTrue(BNFavoriteManager.getInstance().isPoiExistInFavByPoint(station));

        click(R.id.btn_trip_ref);
        // The trip reference screen names the destination and shows route info starting with "全程".
        assertTrue(manager.getCurrentFragment() instanceof CarModeDrivingReferenceFragment);
        assertEquals("北京站", text(R.id.tv_drive_addr));
        assertTrue(text(R.id.tv_route_info).startsWith("全程"));

        click(R.id.ll_start_navi);
        assertTrue(manager.getCurrentFragment() instanceof RouteGuideFragment);
        // Starting navigation shows the guide screen, and no fragment of type 258 stays counted in
        // the manager.
        assertEquals(0, manager.getFragmentCount(258));
    }

    @Test
    public void longPressOnTheBrowseMapShowsThePointAndItsDetail() {
        click(R.id.layout_home_route);
        assertTrue(manager.getCurrentFragment() instanceof CarModeMapFragment);
        assertFalse(activity.findViewById(R.id.layout_poi_panel).isShown());

        View map = AppDriver.find(activity.getWindow().getDecorView(), MapGLSurfaceView.class, null);
        // The DOWN and UP events share one down time, and the pointer stays at the centre of the
        // map view.
        long now = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f;
        float y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Settling between DOWN and UP lets delayed work posted by the DOWN run while the pointer
        // is still down, which is what makes this press long; the UP event time is read after the
        // settle.
        AppDriver.settle();
        map.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.settle();
        // The long press opens the point panel, and the detail page must show the same title the
        // panel showed.
        assertTrue(activity.findViewById(R.id.layout_poi_panel).isShown());
        String name = text(R.id.tv_poi_title);

        click(R.id.tv_poi_detail);
        assertTrue(manager.getCurrentFragment() instanceof CarModePoiDetailFragment);
        assertEquals(name, text(R.id.tv_poi_title));
    }
}

/*
 * Drives keyword search from the home screen through the running activity under Robolectric. Each
 * test opens the search page, types a key, then taps the title bar's right button, a list row or
 * the city picker. It then checks which fragment the manager shows, the bundle that fragment was
 * opened with, and the process-wide models the search left behind. setUp and forgetCity reset the
 * state the tests share, the search history and the picked district, and the helpers read results
 * from the views (rows) or from the search model's first pager (firstPage).
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.util.db.model.SearchNameHistroyModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Keyword search from the home search box: suggestions, results, history and the city picker. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    /**
     * A fresh home activity for each test, created in setUp; every helper below looks views up
     * through it.
     */
    private NaviActivity activity;

    @Before
    public void setUp() {
        activity = AppDriver.home();
        // History is process-wide, so keys saved by earlier tests would otherwise show up as rows
        // on an empty search page and break the exact list checks.
        SearchNameHistroyModel.getInstance().clear();
        // With district 0 set here, the city label on a freshly opened search page reads 全国, which
        // cityPickedInThePickerNarrowsTheSearchToIt checks before picking.
        GeoLocateModel.getInstance().setDistrictByIdByManMade(0);
    }

    /** The city picked for searching is kept process-wide: the tests that follow start with none picked. */
    @After
    public void forgetCity() {
        GeoLocateModel.getInstance().setDistrictByIdByManMade(-1);
    }

    /**
     * Opens the search page from the home search bar and hands back whatever fragment the manager
     * then shows, so the caller can check its type.
     */
    private ContentFragment openSearch() {
        activity.findViewById(R.id.layout_home_search).performClick();
        // Settles before reading the current fragment so that the switch the click starts is in
        // place.
        AppDriver.settle();
        return activity.getNaviFragmentManager().getCurrentFragment();
    }

    /**
     * Sets the key in the search box; the settle lets the page react to the new text before rows()
     * or a tap reads the list.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
        AppDriver.settle();
    }

    /** The names the result list shows. */
    private List<String> rows() {
        // Finds the ListView at or under lv_name_search; a null text means any ListView matches.
        ListView list = (ListView) AppDriver.find(activity.findViewById(R.id.lv_name_search), ListView.class, null);
        List<String> rows = new ArrayList<String>();
        // Builds each row's view straight from the adapter with no recycled view, so rows that are
        // scrolled out of sight are read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name_search_list);
            // Rows whose view has no name text view are left out, so the returned list holds names
            // only.
            if (name != null) {
                rows.add(name.getText().toString());
            }
        }
        return rows;
    }

    /** The first page of places the last search left for the results screen. */
    private static SearchPoiPager firstPage() {
        // Valid only after a search has produced results; get(0) throws on an empty pager list.
        return ((PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel"))
                .getSearchPoiPagerList().get(0);
    }

    /**
     * On the search page this button does two things in these tests: with a key typed it searches,
     * and with the box empty (cityPickedInThePickerNarrowsTheSearchToIt) it opens the city picker.
     */
    private void tapRight() {
        activity.findViewById(R.id.right_imageview).performClick();
        AppDriver.settle();
    }

    @Test
    public void typedKeyGetsSuggestionsAndSearchOpensTheResultsWithTheKey() {
        assertTrue(openSearch() instanceof NameSearchFragment);
        type("故宫");
        List<String> rows = rows();
        // The first row is the nearby row, "Nr " followed by the typed key; the suggestions come
        // after it.
        assertEquals("Nr 故宫", rows.get(0));
        assertTrue(rows.toString(), rows.contains("故宫博物院"));

        tapRight();
        // 35 is the fragment type these tests expect once results open, and 34 is the type they
        // expect when the search page stays.
        assertEquals(35, activity.getNaviFragmentManager().getCurrentFragmentType());
        Bundle args = activity.getNaviFragmentManager().getCurrentFragment().mShowBundle;
        assertEquals("故宫", args.getString("search_key"));
        // A search started by the right button carries search_type 17; the nearby row carries 19
        // (see the next test).
        assertEquals(17, args.getInt("search_type"));
        // A successful key is saved to history at index 0, the newest position.
        assertEquals("故宫", SearchNameHistroyModel.getInstance().mSearchNameDBObjects.get(0).getName());
    }

    @Test
    public void aKeyThatFindsNothingStaysWithAToastAndTheNextKeyFindsItsOwn() {
        openSearch();
        type("no such place");
        tapRight();
        // A key with no results leaves the search page in place and saves nothing to history, so
        // the same page takes the next key.
        assertEquals(34, activity.getNaviFragmentManager().getCurrentFragmentType());
        assertEquals("Search failed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(SearchNameHistroyModel.getInstance().mSearchNameDBObjects.isEmpty());

        type("故宫");
        tapRight();
        assertEquals(35, activity.getNaviFragmentManager().getCurrentFragmentType());
        // The pager now holds the second key's results, not anything left over from the failed
        // search.
        assertEquals("故宫博物院", firstPage().getPoiList().get(0).mName);
    }

    @Test
    public void theNearbyRowAndASuggestionRowSearchWhatTheyShow() {
        // Sets a current position, so the nearby search has a centre to search around; getCircle
        // below is non-null because of it.
        AppDriver.locate(116.397477, 39.908692);
        openSearch();
        type("王府");
        AppDriver.tapRow(activity, "Nr 王府");
        Bundle args = activity.getNaviFragmentManager().getCurrentFragment().mShowBundle;
        assertEquals(19, args.getInt("search_type"));
        assertEquals("王府", firstPage().getSearchKey());
        assertTrue(firstPage().getCircle() != null);
        // Going back returns to the search page with its box still there, so the next type() works
        // on the same page.
        activity.getNaviFragmentManager().back(null);
        AppDriver.settle();

        type("王府井");
        AppDriver.tapRow(activity, "王府井百货大楼");
        assertEquals(35, activity.getNaviFragmentManager().getCurrentFragmentType());
        // A suggestion row searches its name and address joined by a space, and the first result
        // is the place the row named.
        assertEquals("王府井百货大楼 东城区王府井大街255号", firstPage().getSearchKey());
        assertEquals("王府井百货大楼", firstPage().getPoiList().get(0).mName);
    }

    @Test
    public void historyRowsSearchAgainAndAreClearedOneByOneOrAll() {
        SearchNameHistroyModel.getInstance().addSearchName("外滩");
        SearchNameHistroyModel.getInstance().addSearchName("天河城");
        SearchNameHistroyModel.getInstance().addSearchName("颐和园");
        openSearch();
        // Added in the order 外滩, 天河城, 颐和园, the rows come out newest first.
        assertEquals("[颐和园, 天河城, 外滩]", rows().toString());

        // long press on a row asks, then removes only that row
        AppDriver.longPressRow(activity, "天河城");
        // Confirms the dialog that the long press opens.
        AppDriver.tap(activity, "OK");
        assertEquals("[颐和园, 外滩]", rows().toString());

        // tapping a row searches it
        AppDriver.tapRow(activity, "外滩");
        // A history row searches with its own text as the key.
        assertEquals("外滩", activity.getNaviFragmentManager().getCurrentFragment().mShowBundle.getString("search_key"));
        activity.getNaviFragmentManager().back(null);
        AppDriver.settle();

        // the footer clears them all
        AppDriver.tap(activity, "Clear search history");
        AppDriver.tap(activity, "OK");
        // Both the list on screen and the stored history are empty after the footer's confirm.
        assertTrue(rows().isEmpty());
        assertTrue(SearchNameHistroyModel.getInstance().mSearchNameDBObjects.isEmpty());
    }

    @Test
    public void theNearbyRowSearchesASingleTypedCharacter() {
        AppDriver.locate(116.397477, 39.908692);
        openSearch();
        type("宫");
        AppDriver.tapRow(activity, "Nr 宫");
        assertEquals(19, activity.getNaviFragmentManager().getCurrentFragment().mShowBundle.getInt("search_type"));
        assertEquals("宫", firstPage().getSearchKey());
    }

    @Test
    public void cityPickedInThePickerNarrowsTheSearchToIt() {
        openSearch();
        TextView city = (TextView) activity.findViewById(R.id.title_bar_right_text);
        // The label before any pick, as set up by setUp's district.
        assertEquals("全国", city.getText().toString());
        tapRight();
        assertTrue(activity.getNaviFragmentManager().getCurrentFragment() instanceof SearchDistrictFragment);

        AppDriver.tapRow(activity, "上海");
        // Picking a city returns to the search page (34) and the label shows the picked city.
        assertEquals(34, activity.getNaviFragmentManager().getCurrentFragmentType());
        assertEquals("上海", ((TextView) activity.findViewById(R.id.title_bar_right_text)).getText().toString());
        type("星巴克");
        // The suggestions are the exact list for the picked city: the nearby row plus one store.
        assertEquals("[Nr 星巴克, 星巴克(淮海路店)]", rows().toString());
    }

    @Test
    public void navigateOnAResultRowOnAFreshStartOpensTheRouteAndStartGuidesThere() {
        AppDriver.locate(116.397477, 39.908692);
        openSearch();
        type("颐和园");
        tapRight();
        ListView results = (ListView) activity.findViewById(R.id.lv_search_result);
        // The ListView's adapter counts header views first, so position getHeaderViewsCount() is
        // the first result row; its navigate button is clicked.
        results.getAdapter().getView(results.getHeaderViewsCount(), null, results)
                .findViewById(R.id.btn_poi_gonavi).performClick();
        AppDriver.settle();
        // 52 is the fragment type the test expects once the route to the result is shown.
        assertEquals(52, activity.getNaviFragmentManager().getCurrentFragmentType());
        RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        assertEquals("颐和园", model.getEndNode().mName);

        // The start button belongs to the SDK's own resources, hence the SDK's R.
        activity.findViewById(com.baidu.navisdk.R.id.ll_start_navi).performClick();
        AppDriver.settle();
        assertTrue(activity.getNaviFragmentManager().getCurrentFragment() instanceof RouteGuideFragment);
        // The guidance screen's end_x is the end node's longitude in E6 units, which shows
        // guidance was started toward the planned end.
        assertEquals(model.getEndNode().mGeoPoint.getLongitudeE6(),
                activity.getNaviFragmentManager().getCurrentFragment().mShowBundle.getInt("end_x"));
    }

    @Test
    public void aCityFoundByNameInThePickerIsShownThereAndPicked() {
        openSearch();
        tapRight();
        ((EditText) activity.getNaviFragmentManager().getCurrentFragment().getView()
                .findViewById(R.id.et_search)).setText("上海");
        AppDriver.settle();
        // Tapping the matched row picks the city as tapping it in the full list does, returning to
        // the search page.
        AppDriver.tapRow(activity, "上海");
        assertEquals(34, activity.getNaviFragmentManager().getCurrentFragmentType());
        assertEquals("上海", ((TextView) activity.findViewById(R.id.title_bar_right_text)).getText().toString());
    }

    @Test
    public void aProvinceOpensToItsCitiesAndTheCityChosenIsSearchedIn() {
        openSearch();
        tapRight();
        // A province row opens its cities instead of picking; the city row then picks.
        AppDriver.tapRow(activity, "广东省");
        AppDriver.tapRow(activity, "深圳市");
        // The label drops the 市 suffix: 深圳市 is shown as 深圳.
        assertEquals("深圳", ((TextView) activity.findViewById(R.id.title_bar_right_text)).getText().toString());
        type("机场");
        tapRight();
        assertEquals(35, activity.getNaviFragmentManager().getCurrentFragmentType());
        // Exactly one result, which shows the search was narrowed to the picked city.
        assertEquals(1, firstPage().getPoiList().size());
        assertEquals("深圳宝安国际机场", firstPage().getPoiList().get(0).mName);
    }
}

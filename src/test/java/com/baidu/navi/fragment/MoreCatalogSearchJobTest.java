/*
 * Drives the more-categories screen under Robolectric. After a position is set, each test taps a
 * category button built from the expandable list's adapter. It then checks which fragment type the
 * manager moves to, the arguments that fragment carries and the first place in the shared POI
 * search model. The first test also goes back between taps and finally taps the search box, so its
 * steps rely on the manager's back stack order.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.view.pulltorefresh.PullToRefreshExpandableListView;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** More categories (38): a category searches around me, each its own; the search box leads to keyword search. */
@RunWith(RobolectricTestRunner.class)
public class MoreCatalogSearchJobTest {

    /** Taps a category in the first row of a group (4, food: Chinese food, fast food and cafes). */
    private static void tapCategory(NaviActivity activity, int group, String category) {
        // The list sits inside the pull-to-refresh wrapper, so the inner ExpandableListView is
        // taken from it. getChildView with a null convert view builds child 0 of the group afresh,
        // and the button found in it by its text is clicked directly.
        ExpandableListView catalogs = ((PullToRefreshExpandableListView) activity.findViewById(R.id.lv_catalog_more))
                .getRefreshableView();
        AppDriver.find(catalogs.getExpandableListAdapter().getChildView(group, 0, false, null, catalogs),
                Button.class, category).performClick();
        AppDriver.settle();
    }

    /** The first place of the page the results screen shows. */
    private static String firstPlace() {
        // Reads page 0, place 0 of the model the data engine holds, so it throws if the search
        // left no page or no place.
        return ((PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel"))
                .getSearchPoiPagerList().get(0).getPoiList().get(0).mName;
    }

    @Test
    public void categorySearchesAroundMeAndTheBoxOpensKeywordSearch() {
        NaviActivity activity = AppDriver.home();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        // Sets a position before the screen opens; the category search works around it.
        AppDriver.locate(116.373426, 39.910693);
        AppDriver.show(activity, 38, null);

        // No cafe within 5 km: the category stays with a toast.
        tapCategory(activity, 4, "Cafe");
        assertEquals(38, manager.getCurrentFragmentType());

        tapCategory(activity, 4, "Fast food");
        assertEquals(35, manager.getCurrentFragmentType());
        Bundle args = manager.getCurrentFragment().mShowBundle;
        assertEquals("Fast food", args.getString("search_key"));
        // The box search below carries incoming type 1 here instead of the 33 a category tap sets.
        assertEquals(0x1002, args.getInt("search_id"));
        assertEquals(33, args.getInt("incoming_type"));
        assertEquals("麦当劳(西单店)", firstPlace());

        // each category shows its own places
        manager.back(null);
        AppDriver.settle();
        tapCategory(activity, 4, "Chinese food");
        assertEquals(35, manager.getCurrentFragmentType());
        assertEquals("全聚德烤鸭店(前门店)", firstPlace());

        manager.back(null);
        AppDriver.settle();
        activity.findViewById(R.id.et_search).performClick();
        AppDriver.settle();
        assertEquals(34, manager.getCurrentFragmentType());
        assertEquals(1, manager.getCurrentFragment().mShowBundle.getInt("incoming_type"));
    }

    @Test
    public void aGroupWithoutSubCategoriesIsSearchedAsAWhole() {
        NaviActivity activity = AppDriver.home();
        AppDriver.locate(116.373426, 39.910693);
        AppDriver.show(activity, 38, null);
        tapCategory(activity, 10, "All government");
        assertEquals(35, activity.getNaviFragmentManager().getCurrentFragmentType());
        assertEquals("西城区人民政府", firstPlace());
    }
}

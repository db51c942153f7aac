package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.view.pulltorefresh.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** More categories (38): a category searches around me; the search box leads to keyword search. */
@RunWith(RobolectricTestRunner.class)
public class MoreCatalogSearchJobTest {

    @Test
    public void categorySearchesAroundMeAndTheBoxOpensKeywordSearch() {
        NaviActivity activity = AppDriver.home();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        AppDriver.locate(116.373426, 39.910693);
        AppDriver.show(activity, 38, null);

        ExpandableListView catalogs = ((PullToRefreshExpandableListView) activity.findViewById(R.id.lv_catalog_more))
                .getRefreshableView();
        // Group 4 is food; its first row holds Chinese food, fast food and cafes.
        AppDriver.find(catalogs.getExpandableListAdapter().getChildView(4, 0, false, null, catalogs),
                Button.class, "Fast food").performClick();
        AppDriver.settle();
        assertEquals(35, manager.getCurrentFragmentType());
        Bundle args = manager.getCurrentFragment().mShowBundle;
        assertEquals("Fast food", args.getString("search_key"));
        assertEquals(0x1002, args.getInt("search_id"));
        assertEquals(33, args.getInt("incoming_type"));

        manager.back(null);
        AppDriver.settle();
        activity.findViewById(R.id.et_search).performClick();
        AppDriver.settle();
        assertEquals(34, manager.getCurrentFragmentType());
        assertEquals(1, manager.getCurrentFragment().mShowBundle.getInt("incoming_type"));
    }
}

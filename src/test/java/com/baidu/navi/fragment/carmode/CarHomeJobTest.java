/*
 * Tests for the car-mode home and the pages around it. They start from AppDriver.carHome, which
 * must open in landscape with the side bar's home button. Each test then checks a part of the car
 * home: its bottom-bar entries with their fragment types, the side bar's back and home buttons
 * with the sliding menu, the quit confirmation, the voice listener count after the activity
 * closes, and the place panel adapter's favourite button.
 */
package com.baidu.navi.fragment.carmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.adapter.HomePoiSimpleAdapter;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.fragment.MapHomeFragment;
import com.baidu.navi.route.ShareManager;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The car-mode home: reaching car mode, its bottom bar, the side bar, the sliding menu, the score shop cell. */
@RunWith(RobolectricTestRunner.class)
public class CarHomeJobTest {

    /**
     * A click only changes fragments once the queued work has run, so every click here is followed
     * by a settle before the result is checked.
     */
    private static void click(NaviActivity activity, int id) {
        activity.findViewById(id).performClick();
        AppDriver.settle();
    }

    @Test
    public void drivingLaunchModeStartsTheCarHomeWithItsSideBarAndMapModeTakesItBack() {
        NaviActivity activity = AppDriver.carHome();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        assertTrue(manager.getCurrentFragment() instanceof CarModeHomeFragment);
        // The car home opens in landscape with the home button showing. The back button is hidden
        // because there is nothing to go back to.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(activity.findViewById(R.id.img_carmode_bar_home).isShown());
        assertFalse(activity.findViewById(R.id.img_carmode_bar_back).isShown());

        // Type 260 is shown directly and its launch_map entry is chosen. After the activity
        // finishes, a new AppDriver.home must start on MapHomeFragment with no car side bar.
        AppDriver.show(activity, 260, null);
        AppDriver.tap(activity, activity.getString(R.string.launch_map));
        activity.finish();
        AppDriver.settle();
        NaviActivity again = AppDriver.home();
        assertTrue(again.getNaviFragmentManager().getCurrentFragment() instanceof MapHomeFragment);
        assertFalse(again.findViewById(R.id.layout_carmode_side_bar).isShown());
    }

    @Test
    public void bottomBarEntriesOpenTheirScreens() {
        NaviActivity activity = AppDriver.carHome();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        // Each pair is a bottom-bar view id and the fragment type it must open. For example,
        // layout_home_route must open type 17.
        int[][] entries = {
                { R.id.layout_home_iwantgo, 49 }, { R.id.layout_home_route, 17 },
                { R.id.layout_home_user, 50 }, { R.id.layout_home_carlife, 769 },
                { R.id.layout_home_tools, 305 }, { R.id.layout_home_me, 82 } };
        for (int[] entry : entries) {
            click(activity, entry[0]);
            assertEquals(entry[1], manager.getCurrentFragmentType());
            // The fragment must be in the manager and also visible on screen.
            assertTrue(manager.getCurrentFragment().getView().isShown());
            // the entries fly into the sliding menu, which closes again
            assertFalse(activity.findViewById(R.id.right_menu).isShown());
            activity.onBackPressed();
            AppDriver.settle();
            // Each back returns to type 258, the page the loop started from, before the next entry
            // is tried.
            assertEquals(258, manager.getCurrentFragmentType());
        }

        // the user center's first cell opens the score shop it is labelled with
        AppDriver.signIn("car-home");
        ShareManager.getInstance().setScoreShopUrl("https://shop.example/car");
        click(activity, R.id.layout_home_me);
        AppDriver.tapRow(activity, activity.getString(R.string.score_shop));
        assertEquals(290, manager.getCurrentFragmentType());
        AppDriver.signIn(null);
    }

    @Test
    public void sideBarGoesBackAndItsHomeButtonOpensTheSlidingMenu() {
        NaviActivity activity = AppDriver.carHome();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        click(activity, R.id.layout_home_iwantgo);
        // Once a page is opened from the car home, the side bar shows its back button.
        assertTrue(activity.findViewById(R.id.img_carmode_bar_back).isShown());

        click(activity, R.id.img_carmode_bar_home);
        View menu = activity.findViewById(R.id.right_menu);
        assertTrue(menu.isShown());
        // back closes the open menu first
        activity.onBackPressed();
        AppDriver.settle();
        assertFalse(menu.isShown());
        // Back only closes the menu. The page from before the menu opened, type 49, stays current.
        assertEquals(49, manager.getCurrentFragmentType());

        click(activity, R.id.img_carmode_bar_home);
        View me = activity.findViewById(R.id.sliding_home_me);
        ((View) me.getParent()).performClick();
        AppDriver.settle();
        assertEquals(82, manager.getCurrentFragmentType());
        // Opening "Me" from the menu must leave exactly one back-stack entry and close the menu.
        // The side bar's back then returns straight to 258 and hides itself.
        assertEquals(1, manager.getBackStackCount());
        assertFalse(menu.isShown());

        click(activity, R.id.img_carmode_bar_back);
        assertEquals(258, manager.getCurrentFragmentType());
        assertFalse(activity.findViewById(R.id.img_carmode_bar_back).isShown());
    }

    @Test
    public void backOnTheCarHomeAsksBeforeQuitting() {
        NaviActivity activity = AppDriver.carHome();
        activity.onBackPressed();
        AppDriver.settle();
        // Back on the car home asks before quitting. Cancel keeps the activity and its home page,
        // and confirm finishes it.
        AppDriver.tap(activity, activity.getString(R.string.alert_cancel));
        assertFalse(activity.isFinishing());
        assertEquals(258, activity.getNaviFragmentManager().getCurrentFragmentType());

        activity.onBackPressed();
        AppDriver.settle();
        AppDriver.tap(activity, activity.getString(R.string.alert_confirm));
        assertTrue(activity.isFinishing());
    }

    /** The number of listeners to the voice assistant's status. */
    private static int voiceListeners() throws ReflectiveOperationException {
        // This reads the private mListeners list of the controller singleton by reflection,
        // because the count has no public getter.
        Field list = BNVoiceCommandController.class.getDeclaredField("mListeners");
        list.setAccessible(true);
        return ((List<?>) list.get(BNVoiceCommandController.getInstance())).size();
    }

    @Test
    public void theSideBarOfAClosedStartListensNoMore() throws Exception {
        NaviActivity activity = AppDriver.carHome();
        // The count is taken while the first car home is alive.
        int kept = voiceListeners();
        activity.finish();
        AppDriver.settle();
        // The new activity opens with the car side bar again. It must end up with the same
        // listener count, so the closed side bar left none of its own behind.
        NaviActivity again = AppDriver.home();
        assertTrue(again.findViewById(R.id.img_carmode_bar_home).isShown());
        assertEquals(kept, voiceListeners());
    }

    @Test
    public void placePanelShowsAPageAPlaceWhoseButtonAddsItToTheFavourites() {
        NaviActivity activity = AppDriver.carHome();
        ArrayList<SearchPoi> places = new ArrayList<SearchPoi>();
        for (String name : new String[] { "Panel gate", "Panel park" }) {
            SearchPoi poi = new SearchPoi();
            poi.mName = name;
            // The second place's x value is one unit higher, 11639749 against 11639748, so the two
            // places sit on different points and the favourite lookup by point can tell them
            // apart.
            poi.mViewPoint = new GeoPoint(11639748 + places.size(), 3990869);
            poi.mGuidePoint = poi.mViewPoint;
            places.add(poi);
        }
        HomePoiSimpleAdapter adapter = new HomePoiSimpleAdapter(activity, places);
        assertEquals(2, adapter.getCount());

        // Position 1 is the second place, so the page must be titled "Panel park".
        View page = (View) adapter.instantiateItem(new FrameLayout(activity), 1);
        assertEquals("Panel park", ((TextView) page.findViewById(R.id.tv_poi_title)).getText().toString());
        page.findViewById(R.id.btn_fav).performClick();
        AppDriver.settle();
        // The favourite button must store the place, so a lookup by its point finds it, and the
        // label must change to the detail_favorite text.
        assertTrue(BNFavoriteManager.getInstance().isPoiExistInFavByPoint(places.get(1)));
        assertEquals(activity.getString(R.string.detail_favorite),
                ((TextView) page.findViewById(R.id.tv_poi_fav)).getText().toString());
    }
}

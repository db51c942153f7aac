/*
 * Exercises the favourites screens against the live favourite store: the list (81) with its
 * sorting and deleting, the edit page (89) with renaming and via points, and the pick screen (88),
 * which hands a chosen place to the screen that opened it. Each test starts from a store that
 * holds only Beida and Tiananmen. The list shows two extra rows, 家 and 公司, ahead of these, and the
 * store does not count them. Helpers read row names straight from list adapters and click views by
 * id, settling after each click.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.route.FavoriteManager;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.FavoritePoiInfo;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Favourites: the list (81), the edit page (89) and picking one for a caller (88). */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobTest {

    private NaviActivity activity;
    private ContentFragmentManager manager;

    @Before
    public void setUp() {
        activity = AppDriver.home();
        manager = activity.getNaviFragmentManager();
        BNFavoriteManager store = BNFavoriteManager.getInstance();
        // Walks a copy of the cached favourites, so removing each one does not change the list
        // being walked.
        for (FavoritePoiInfo fav : new ArrayList<FavoritePoiInfo>(store.getAllFavPoisFromEngineCache())) {
            store.removePoiFromFavorite(fav.mFavKey);
        }
        // Under sort type 2 the list shows the newest first, so Tiananmen, added last, comes
        // before Beida.
        store.setFavSortType(2);
        add("Beida", 11631032, 3999284);
        add("Tiananmen", 11639748, 3990869);
    }

    /**
     * Stores a place as a favourite whose guide point equals its view point; the store fills in
     * the returned info, which one test later passes on as a via point.
     */
    private static FavoritePoiInfo add(String name, int x, int y) {
        SearchPoi poi = new SearchPoi();
        poi.mName = name;
        poi.mAddress = name + " Road";
        poi.mViewPoint = new GeoPoint(x, y);
        poi.mGuidePoint = poi.mViewPoint;
        FavoritePoiInfo info = new FavoritePoiInfo();
        BNFavoriteManager.getInstance().addNewPoiToFavorite(poi, info);
        AppDriver.settle();
        return info;
    }

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    /** The names the rows of the list show. */
    private List<String> names(int listId, int nameId) {
        ListView list = list(listId);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh row for every adapter position, rows off the screen included, since
            // getView is given no recycled view.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    /** The row of the list that shows the name. */
    private View row(int listId, int nameId, String name) {
        ListView list = list(listId);
        // The name must appear in the list; otherwise indexOf gives -1 as the position.
        return list.getAdapter().getView(names(listId, nameId).indexOf(name), null, list);
    }

    private List<String> favorites() {
        return names(R.id.fav_vertical_list_view, R.id.tv_fav_name);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        AppDriver.settle();
    }

    @Test
    public void listSortsByTimeOrNameAndDeletesTheSelected() {
        AppDriver.show(activity, 81, null);
        assertEquals(Arrays.asList("家", "公司", "Tiananmen", "Beida"), favorites());

        click(R.id.fav_sort_enter_layout);
        click(R.id.fav_sort_name_layout);
        assertEquals(Arrays.asList("家", "公司", "Beida", "Tiananmen"), favorites());

        // Edit mode lets a row be selected for the delete button, and the confirm dialog must be
        // accepted before the row goes.
        AppDriver.tap(activity, activity.getString(R.string.title_edit));
        AppDriver.tapRow(activity, "Tiananmen");
        click(R.id.fav_delete_layout);
        AppDriver.tap(activity, activity.getString(R.string.alert_confirm));
        // Waits for three rows; the store then holds one favourite, because the two leading rows
        // are not stored.
        AppDriver.until(() -> favorites().size() == 3);
        assertEquals(Arrays.asList("家", "公司", "Beida"), favorites());
        assertEquals(1, BNFavoriteManager.getInstance().getAllFavPoisFromEngineCache().size());
    }

    @Test
    public void aPlaceUnfavouritedOnTheEditPageLeavesTheListAndItsCount() {
        AppDriver.show(activity, 81, null);
        // The count in the subtitle covers only the stored favourites, not the two leading rows.
        assertEquals("2 favorites, not synced yet", subtitle());
        // The more button of a row opens the edit page for that favourite.
        row(R.id.fav_vertical_list_view, R.id.tv_fav_name, "Tiananmen").findViewById(R.id.btn_fav_more).performClick();
        AppDriver.settle();
        click(R.id.tv_fav_delete);
        click(R.id.tv_edit_fav_finish);
        assertEquals(81, manager.getCurrentFragmentType());
        assertEquals(Arrays.asList("家", "公司", "Beida"), favorites());
        assertEquals("1 favorites, not synced yet", subtitle());
    }

    private String subtitle() {
        return ((TextView) activity.findViewById(R.id.subtitle_textview)).getText().toString();
    }

    @Test
    public void editPageRenamesByTheRulesAndKeepsAtMostThreeViaPoints() {
        List<FavoritePoiInfo> others = Arrays.asList(add("Station", 11642729, 3990278),
                add("Palace", 11639703, 3991806), add("Mall", 11641105, 3991426));
        AppDriver.show(activity, 81, null);
        row(R.id.fav_vertical_list_view, R.id.tv_fav_name, "Tiananmen").findViewById(R.id.btn_fav_more).performClick();
        AppDriver.settle();
        assertTrue(manager.getCurrentFragment() instanceof FavoriteEditFragment);

        EditText name = (EditText) activity.findViewById(R.id.tv_fav_name);
        // Each pair is a name and the toast it must raise: a blank name, 31 characters, and the
        // name of an existing row. After each one the edit page stays open.
        String[][] refused = {{"  ", "名称不能为空"}, {"0123456789012345678901234567890", "名称太长"},
                {"家", "和其他收藏点重名"}};
        for (String[] rule : refused) {
            name.setText(rule[0]);
            click(R.id.tv_edit_fav_finish);
            assertEquals(rule[1], ShadowToast.getTextOfLatestToast());
            assertEquals(89, manager.getCurrentFragmentType());
        }

        // Via points: this one toggles in and out; with three others set there is no room.
        TextView via = (TextView) activity.findViewById(R.id.tv_fav_add_goningto);
        // The first click adds this place as a via point and the second removes it, and the label
        // flips each time.
        click(R.id.tv_fav_add_goningto);
        assertEquals(activity.getString(R.string.fav_remove_goningto), via.getText().toString());
        click(R.id.tv_fav_add_goningto);
        assertEquals(activity.getString(R.string.fav_add_goningto), via.getText().toString());
        // Three other places fill the via points, so adding this one is refused with the limit
        // toast.
        for (FavoritePoiInfo other : others) {
            FavoriteManager.getInstance().addGoingTo(other);
        }
        click(R.id.tv_fav_add_goningto);
        assertEquals("最多添加3个地点,请先移除原有地点再添加", ShadowToast.getTextOfLatestToast());

        name.setText("Gate");
        click(R.id.tv_edit_fav_finish);
        // A valid name saves, returns to the list and replaces the old name there.
        AppDriver.until(() -> manager.getCurrentFragmentType() == 81);
        assertTrue(favorites().contains("Gate"));
        assertTrue(!favorites().contains("Tiananmen"));
    }

    @Test
    public void pickingAFavoritePlansTheRouteOrBecomesHome() {
        AppDriver.locate(116.427287, 39.902780);
        // The from_Fragment value 49 goes to the pick screen with the request, and tapping a row
        // then leads to screen 52.
        Bundle from49 = new Bundle();
        from49.putInt("from_Fragment", 49);
        AppDriver.show(activity, 88, from49);
        AppDriver.tapRow(activity, "Beida");
        assertEquals(52, manager.getCurrentFragmentType());

        // The go button gives the trip reference instead.
        manager.back(null);
        AppDriver.settle();
        // Back on the pick screen, the row's go button leads to the trip reference instead of
        // screen 52.
        row(R.id.ls_favorite_pick, R.id.tv_fav_pick_name, "Beida").findViewById(R.id.ll_fav_guide).performClick();
        AppDriver.settle();
        assertTrue(manager.getCurrentFragment() instanceof DrivingReferenceFragment);

        // From the favourites list, home unset: the home row leads through the point page to the pick.
        AppDriver.show(activity, 81, null);
        // With no home set, the 家 row opens screen 51, and its first place entry opens the pick
        // screen.
        AppDriver.tapRow(activity, "家");
        assertEquals(51, manager.getCurrentFragmentType());
        ((ViewGroup) activity.findViewById(R.id.favourite_place)).getChildAt(0).performClick();
        AppDriver.settle();
        assertEquals(88, manager.getCurrentFragmentType());
        AppDriver.tapRow(activity, "Tiananmen");
        // A dialog may or may not follow the pick; cancelling it still leaves the picked place as
        // home.
        if (AppDriver.dialogView() != null) {
            AppDriver.tap(activity, activity.getString(R.string.alert_cancel));
        }
        assertEquals(81, manager.getCurrentFragmentType());
        assertEquals("Tiananmen", AddressSettingModel.getHomeAddrNode(activity).mName);
        // The first list row, 家, now shows the address of the picked place.
        assertEquals("Tiananmen Road", names(R.id.fav_vertical_list_view, R.id.tv_fav_addr).get(0));
    }
}

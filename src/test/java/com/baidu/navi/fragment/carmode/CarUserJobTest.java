/*
 * Drives the car-mode user centre and the pages it opens, checking fragment types, toasts, dialogs
 * and stored data after each step. Each test starts from the car home, and most open the user
 * centre first through `openUserCenter`. Lists and dialogs are handled by visible text through
 * `AppDriver` helpers, and `AppDriver.until` waits where a page loads or saves in the background.
 * Tests that switch the network off switch it back on as their last step.
 */
package com.baidu.navi.fragment.carmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The car-mode user center and what it opens: favourites, tracks, news, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class CarUserJobTest {

    private NaviActivity activity;
    private ContentFragmentManager manager;

    @Before
    public void setUp() {
        activity = AppDriver.carHome();
        manager = activity.getNaviFragmentManager();
    }

    private void click(View view) {
        view.performClick();
        AppDriver.settle();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    /**
     * A match counts only if it is on screen: a TextView that exists but is hidden or off-window
     * makes this false.
     */
    private boolean shows(String text) {
        View found = AppDriver.find(activity.getWindow().getDecorView(), TextView.class, text);
        return found != null && found.isShown();
    }

    /** The user center, opened from the car home's "me" entry. */
    private void openUserCenter() {
        click(R.id.layout_home_me);
        assertTrue(manager.getCurrentFragment() instanceof CarModeUserCenterFragment);
    }

    /**
     * The view point and the guide point get the same coordinates, so later favourite lookups by
     * point match the place however it is stored.
     */
    private static SearchPoi poi(String name, int x, int y) {
        SearchPoi poi = new SearchPoi();
        poi.mName = name;
        poi.mViewPoint = new GeoPoint(x, y);
        poi.mGuidePoint = new GeoPoint(x, y);
        return poi;
    }

    /** Taps the row of the open list dialog. */
    private void tapDialogRow(int position) {
        // The first ListView under the open dialog is taken as the row list, so the dialog must
        // already be showing when this is called.
        ListView list = (ListView) AppDriver.find(AppDriver.dialogView(), ListView.class, null);
        list.performItemClick(null, position, position);
        AppDriver.settle();
    }

    @Test
    public void userCenterGridOpensItsPagesAndTheWalletNeedsASignIn() {
        openUserCenter();
        String[] entries = { activity.getString(R.string.offline_data), activity.getString(R.string.my_track),
                activity.getString(R.string.feedback) };
        // Each entry is paired by index with the fragment type it should open; going back after
        // each one returns to the grid for the next tap.
        int[] types = { 97, 83, 262 };
        for (int i = 0; i < entries.length; i++) {
            AppDriver.tapRow(activity, entries[i]);
            assertEquals(types[i], manager.getCurrentFragmentType());
            manager.back(null);
            AppDriver.settle();
        }
        click(R.id.right_imageview);
        assertEquals(260, manager.getCurrentFragmentType());
        manager.back(null);
        AppDriver.settle();

        // offline, so the sync that follows a sign-in asks no server
        AppDriver.network(false);
        // The first wallet tap, made while signed out, asks for a sign-in, which `answerSignIn`
        // completes; only the second tap starts the wallet activity.
        AppDriver.tapRow(activity, activity.getString(R.string.my_wallet));
        AppDriver.answerSignIn("car-user");
        AppDriver.tapRow(activity, activity.getString(R.string.my_wallet));
        // The started intent is read from the activity's record, and only its target class is
        // checked.
        Intent wallet = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.wallet.BaiduWalletMainEntry", wallet.getComponent().getClassName());
        AppDriver.network(true);
    }

    @Test
    public void favouritesAreRenamedAndDeletedInEditMode() {
        BNFavoriteManager.getInstance().addNewPoiToFavorite(poi("Car fav gate", 11639748, 3990869));
        BNFavoriteManager.getInstance().addNewPoiToFavorite(poi("Car fav park", 11627518, 3999970));
        openUserCenter();
        AppDriver.tapRow(activity, activity.getString(R.string.title_favorite));
        assertTrue(manager.getCurrentFragment() instanceof CarModeFavoriteFragment);
        // Favourites appear once the list has loaded, so both names are waited for before any row
        // is touched.
        AppDriver.until(() -> shows("Car fav gate") && shows("Car fav park"));

        View row = AppDriver.find(activity.findViewById(R.id.fav_vertical_list_view), TextView.class, "Car fav gate");
        // The lookup finds the name's TextView, so the loop climbs its parents until it reaches
        // the row that holds the more button.
        while (row.findViewById(R.id.btn_fav_more) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.btn_fav_more));
        assertTrue(manager.getCurrentFragment() instanceof CarModeFavoriteEditFragment);
        ((EditText) activity.findViewById(R.id.tv_fav_name)).setText("Car fav arch");
        click(R.id.tv_edit_fav_finish);
        // Finishing the edit returns to the list, type 81, and the row then shows the new name in
        // place of the old one.
        AppDriver.until(() -> manager.getCurrentFragmentType() == 81 && shows("Car fav arch"));
        assertFalse(shows("Car fav gate"));

        // The right button opens a menu whose edit entry turns on selection; the park row is
        // selected, the right button then deletes, and the delete is confirmed.
        click(R.id.right_imageview);
        click(R.id.fav_more_menu_edit_layout);
        AppDriver.tapRow(activity, "Car fav park");
        click(R.id.right_imageview);
        AppDriver.tap(activity, activity.getString(R.string.alert_confirm));
        AppDriver.until(() -> !shows("Car fav park"));
        // The deleted park is looked up again by the coordinates it was added at, and the renamed
        // gate must still be listed.
        assertFalse(BNFavoriteManager.getInstance().isPoiExistInFavByPoint(poi("", 11627518, 3999970)));
        assertTrue(shows("Car fav arch"));
    }

    @Test
    public void aTrackOpensItsDetailAndIsRenamedAndDeletedByLongPress() {
        JNITrajectoryControl tracks = JNITrajectoryControl.sInstance;
        // A track is recorded through the engine interface: a start named 西单, two position updates
        // and an end named 国贸, so the list names it "西单->国贸".
        tracks.startRecord("", "西单", 0);
        tracks.recording(116.3734, 39.9107, 10, 90, 5, 1000);
        tracks.recording(116.4610, 39.9091, 12, 90, 5, 721000);
        tracks.endRecord("国贸");
        openUserCenter();
        AppDriver.tapRow(activity, activity.getString(R.string.my_track));
        assertTrue(manager.getCurrentFragment() instanceof CarModeTrackFragment);

        AppDriver.tapRow(activity, "西单->国贸");
        assertTrue(manager.getCurrentFragment() instanceof CarModeTrackDetailFragment);
        assertEquals("西单->国贸", ((TextView) activity.findViewById(R.id.tv_track_name)).getText().toString());
        manager.back(null);
        AppDriver.settle();

        AppDriver.longPressRow(activity, "西单->国贸");
        // In the long-press dialog, row 0 is used for rename, which then shows a text field; row 1
        // is used further down for delete.
        tapDialogRow(0);
        ((EditText) AppDriver.find(AppDriver.dialogView(), EditText.class, null)).setText("Commute");
        AppDriver.tap(activity, activity.getString(R.string.alert_confirm));
        AppDriver.until(() -> shows("Commute"));

        AppDriver.longPressRow(activity, "Commute");
        tapDialogRow(1);
        AppDriver.tap(activity, activity.getString(R.string.alert_confirm));
        // The renamed track is deleted, and the test waits until its name is gone from the screen.
        AppDriver.until(() -> !shows("Commute"));
    }

    @Test
    public void newsFeedbackAndAboutWorkOfflineAsFarAsTheyCan() {
        AppDriver.network(false);
        openUserCenter();
        AppDriver.tapRow(activity, activity.getString(R.string.my_news));
        assertTrue(manager.getCurrentFragment() instanceof CarModeNewsCenterFragment);
        // Offline, the news centre opens with no dialog and shows its empty view.
        assertNull(AppDriver.dialogView());
        assertTrue(activity.findViewById(R.id.rl_empty_news).isShown());
        manager.back(null);
        AppDriver.settle();

        AppDriver.tapRow(activity, activity.getString(R.string.feedback));
        // Feedback checks run in order: with no type chosen the type error shows, with "bad" as
        // content the too-short error shows, and only valid input reaches the network check.
        click(R.id.feedback_commit);
        assertEquals(activity.getString(R.string.feedback_type_error), ShadowToast.getTextOfLatestToast());
        click(R.id.feedback_type_road);
        ((EditText) activity.findViewById(R.id.edittext_content)).setText("bad");
        click(R.id.feedback_commit);
        assertEquals(activity.getString(R.string.feedback_content_short_error), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edittext_content)).setText("The road is closed");
        click(R.id.feedback_commit);
        assertEquals(activity.getString(R.string.network_unconnected), ShadowToast.getTextOfLatestToast());
        // The offline submit ends with a toast only, with no progress dialog left open.
        assertNull(AppDriver.dialogView());
        manager.back(null);
        AppDriver.settle();

        click(R.id.right_imageview);
        click(R.id.rl_about);
        assertTrue(manager.getCurrentFragment() instanceof CarModeAboutFragment);
        View icon = activity.findViewById(R.id.iv_app_icon_code);
        // Eight taps on the app icon make the CUID line appear, which the next assertion reads.
        for (int i = 0; i < 8; i++) {
            icon.performClick();
        }
        assertTrue(((TextView) activity.findViewById(R.id.tv_cuid)).getText().toString().startsWith("CUID:"));
        AppDriver.tapRow(activity, activity.getString(R.string.agreement));
        assertEquals(264, manager.getCurrentFragmentType());
        AppDriver.network(true);
    }

    @Test
    public void feedbackContactDropsChineseCharactersAndKeepsTheLettersAfterThem() {
        // The feedback page is opened directly by its type, 262, not through the user centre.
        AppDriver.show(activity, 262, null);
        assertTrue(manager.getCurrentFragment() instanceof CarModeFeedbackFragment);
        EditText contact = (EditText) activity.findViewById(R.id.edittext_email);
        // Setting the text alone triggers the check: the contact error toast appears and the
        // Chinese characters are removed, leaving the letters after them.
        contact.setText("王明ab@example.com");
        assertEquals(activity.getString(R.string.feedback_contact_error), ShadowToast.getTextOfLatestToast());
        assertEquals("ab@example.com", contact.getText().toString());
    }
}

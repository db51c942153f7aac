/*
 * Covers two screens that send to or read from a server. The feedback screen (262) is checked from
 * its input rules through a sent report with a photo to the limit on a second report. The mileage
 * ranking (84) is checked with the servers up and with them stopped. Each test starts on the home
 * screen and signs out afterwards. submit presses the commit button and returns the latest toast,
 * and rankRows collects the driver names from every page of the ranking.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.NaviHost;
import com.baidu.navi.R;
import com.baidu.navi.route.FeedbackManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Screens of the user center that talk to a server: feedback (262) and the mileage ranking (84). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndRankJobTest {

    private NaviActivity activity;

    @Before
    public void setUp() {
        activity = AppDriver.home();
    }

    @After
    public void signOut() {
        // Clearing the sign-in after every test keeps the user set by the ranking test out of the
        // tests that follow.
        AppDriver.signIn(null);
    }

    private String submit() {
        activity.findViewById(R.id.feedback_commit).performClick();
        AppDriver.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackWithTextAndAPhotoIsSentAndASecondWaitsAMinute() throws Exception {
        AppDriver.show(activity, 262, null);
        EditText content = (EditText) activity.findViewById(R.id.edittext_content);
        EditText contact = (EditText) activity.findViewById(R.id.edittext_email);

        // Without a feedback type the type error comes first; the short-content error shows only
        // once a type is picked.
        assertEquals(activity.getString(R.string.feedback_type_error), submit());
        activity.findViewById(R.id.feedback_type_road).performClick();
        content.setText("abc");
        assertEquals(activity.getString(R.string.feedback_content_short_error), submit());
        // Typing alone triggers the check: the contact error toasts at once and the trailing
        // Chinese character is stripped, with no submit needed.
        contact.setText("me@example.com路");
        assertEquals(activity.getString(R.string.feedback_contact_error), ShadowToast.getTextOfLatestToast());
        assertEquals("me@example.com", contact.getText().toString());
        content.setText("The road is closed at the bridge");

        // a photo picked in the gallery app
        File photo = new File(activity.getFilesDir(), "bridge.png");
        // A 200 by 150 PNG in app storage is the picked photo, and the content resolver maps the
        // gallery URI to a cursor whose DATA column holds its path.
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][] {{photo.getPath()}});
        shadowOf(activity.getContentResolver()).setCursor(picked, row);
        activity.findViewById(R.id.add).performClick();
        AppDriver.settle();
        AppDriver.tapRow(activity, "Choose from gallery");
        // The gallery intent the screen started is answered with the picked URI, as the gallery
        // app would answer it.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        AppDriver.settle();
        // The screen resolves the URI through the cursor and keeps one picture path.
        assertEquals(1, FeedbackManager.getInstance().getPicturePaths().size());

        // Whole seconds of the wall clock taken before the first send set the range of waits the
        // refusal may state.
        long start = System.currentTimeMillis() / 1000;
        activity.findViewById(R.id.feedback_commit).performClick();
        AppDriver.until(() -> activity.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()));
        // A successful send clears the content field.
        assertEquals("", content.getText().toString());
        // The wait is a minute less the whole seconds of the wall clock since the first submit.
        String refused = submit();
        List<String> waits = new ArrayList<String>();
        // If 2 whole seconds have passed between start and the refusal, the loop accepts a stated
        // wait of 58, 59 or 60.
        for (long left = 60 - (System.currentTimeMillis() / 1000 - start); left <= 60; left++) {
            waits.add(activity.getString(R.string.feedback_too_frequet_error, left));
        }
        assertTrue(refused, waits.contains(refused));
    }

    @Test
    public void chineseAtTheStartOfTheContactIsTakenOutAndTheRestStays() {
        AppDriver.show(activity, 262, null);
        EditText contact = (EditText) activity.findViewById(R.id.edittext_email);
        // Chinese at the start is taken out just as at the end, and the address after it stays.
        contact.setText("中文me@example.com");
        assertEquals(activity.getString(R.string.feedback_contact_error), ShadowToast.getTextOfLatestToast());
        assertEquals("me@example.com", contact.getText().toString());
    }

    private List<String> rankRows() {
        List<String> rows = new ArrayList<String>();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.mileage_rank_pager);
        for (int page = 0; page < pager.getChildCount(); page++) {
            // Each page of the pager is searched for its first ListView, whose rows are all read.
            ListView list = (ListView) AppDriver.find(pager.getChildAt(page), ListView.class, null);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                rows.add(((TextView) list.getAdapter().getView(i, null, list)
                        .findViewById(R.id.tv_mileage_user_name)).getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void rankingListsTheServersDriversWithTheSignedInUser() {
        AppDriver.signIn("5150");
        AppDriver.show(activity, 84, null);
        // Waits for 12 rows across all pages; only six distinct names are expected, so names
        // repeat across pages, and the set comparison ignores both repeats and order.
        AppDriver.until(() -> rankRows().size() == 12);
        assertEquals(new HashSet<String>(Arrays.asList("Li Wei", "Wang Fang", "Zhang Min", "Chen Jie", "Liu Yang",
                "Driver 6")), new HashSet<String>(rankRows()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mileage_head).getVisibility());
        // For the signed-in user the head row is shown, and their total rank reads 6.
        assertEquals("6", ((TextView) activity.findViewById(R.id.tv_total_mileage_rank)).getText().toString());
    }

    @Test
    public void rankingShowsTheLastRanksWhenTheServerCannotBeReached() throws Exception {
        // A saved ranking, with a total list of two drivers and a week list of one, is written
        // before the screen opens so that it can be shown offline.
        FileOutputStream cache = activity.openFileOutput("rank.json", 0);
        cache.write(("{\"errno\":0,\"data\":{\"list\":{"
                + "\"total\":[{\"name\":\"Li\",\"distance\":\"120000\"},{\"name\":\"Wang\",\"distance\":\"90000\"}],"
                + "\"week\":[{\"name\":\"Zhao\",\"distance\":\"8000\"}]}}}").getBytes("UTF-8"));
        cache.close();

        NaviHost.stopServers();
        try {
            AppDriver.show(activity, 84, null);
            AppDriver.until(() -> activity.getString(R.string.mileage_rank_update_fail)
                    .equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The servers restart in finally, so a failure here does not leave them down for later
            // tests.
            NaviHost.startServers();
        }
        // Offline, the user's head row is hidden, the saved names from both lists fill the pages,
        // and no dialog is left open.
        assertEquals(View.GONE, activity.findViewById(R.id.mileage_head).getVisibility());
        assertEquals(new HashSet<String>(Arrays.asList("Li", "Wang", "Zhao")), new HashSet<String>(rankRows()));
        assertEquals(null, AppDriver.dialogView());
    }
}

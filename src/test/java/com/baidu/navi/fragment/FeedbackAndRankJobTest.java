package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

    private String submit() {
        activity.findViewById(R.id.feedback_commit).performClick();
        AppDriver.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackChecksTheFormAndSendsAtMostOnceAMinute() {
        AppDriver.show(activity, 262, null);
        EditText content = (EditText) activity.findViewById(R.id.edittext_content);
        EditText contact = (EditText) activity.findViewById(R.id.edittext_email);

        assertEquals(activity.getString(R.string.feedback_type_error), submit());
        activity.findViewById(R.id.feedback_type_road).performClick();
        assertEquals(activity.getString(R.string.feedback_content_error), submit());
        content.setText("abc");
        assertEquals(activity.getString(R.string.feedback_content_short_error), submit());
        content.setText(new String(new char[301]).replace('\0', 'a'));
        assertEquals(activity.getString(R.string.feedback_content_max_length), submit());

        contact.setText("me@example.com路");
        assertEquals(activity.getString(R.string.feedback_contact_error), ShadowToast.getTextOfLatestToast());
        assertEquals("me@example.com", contact.getText().toString());

        content.setText("The road is closed");
        AppDriver.network(false);
        try {
            assertEquals(activity.getString(R.string.network_unconnected), submit());
        } finally {
            AppDriver.network(true);
        }
        // Sent (there is no feedback server here, so it fails); a second send waits a minute.
        activity.findViewById(R.id.feedback_commit).performClick();
        activity.findViewById(R.id.feedback_commit).performClick();
        // The wait is counted in whole seconds of the wall clock, which may have just ticked.
        assertTrue(Arrays.asList(activity.getString(R.string.feedback_too_frequet_error, 60),
                activity.getString(R.string.feedback_too_frequet_error, 59)).contains(ShadowToast.getTextOfLatestToast()));
        AppDriver.until(() -> activity.getString(R.string.feedback_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The road is closed", content.getText().toString());
    }

    @Test
    public void rankingShowsTheLastRanksWhenTheServerCannotBeReached() throws Exception {
        FileOutputStream cache = activity.openFileOutput("rank.json", 0);
        cache.write(("{\"errno\":0,\"data\":{\"list\":{"
                + "\"total\":[{\"name\":\"Li\",\"distance\":\"120000\"},{\"name\":\"Wang\",\"distance\":\"90000\"}],"
                + "\"week\":[{\"name\":\"Zhao\",\"distance\":\"8000\"}]}}}").getBytes("UTF-8"));
        cache.close();

        AppDriver.show(activity, 84, null);
        AppDriver.until(() -> activity.getString(R.string.mileage_rank_update_fail)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.mileage_head).getVisibility());
        List<String> rows = new ArrayList<String>();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.mileage_rank_pager);
        for (int page = 0; page < pager.getChildCount(); page++) {
            ListView list = (ListView) AppDriver.find(pager.getChildAt(page), ListView.class, null);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                rows.add(((TextView) list.getAdapter().getView(i, null, list)
                        .findViewById(R.id.tv_mileage_user_name)).getText().toString());
            }
        }
        assertEquals(new HashSet<String>(Arrays.asList("Li", "Wang", "Zhao")), new HashSet<String>(rows));
        assertEquals(null, AppDriver.dialogView());
    }
}

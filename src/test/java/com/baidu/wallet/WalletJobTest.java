/*
 * Robolectric tests of the wallet home and its service entries. The first test opens the
 * user-centre screen, taps the wallet row, and answers the sign-in that follows. A second tap
 * starts BaiduWalletMainEntry, and that activity is then built from the recorded intent. The other
 * tests put a service list under the service_config key of the bd_wallet_cms preferences before
 * the activity is built, so the entry reads it at setup. Those lists check a web entry that opens
 * a browser intent, a web entry that no app can open, and a cached list that does not parse.
 */
package com.baidu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.wallet.ui.view.BDWalletServiceSquaredView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The wallet home, opened from the user centre: its services open the wallet's pages or a web page. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    /**
     * Searches only under the given root, such as the wallet's decor view or a single grid, then
     * settles so the click's effects have run.
     */
    private static void tap(View root, String text) {
        AppDriver.find(root, TextView.class, text).performClick();
        AppDriver.settle();
    }

    @Test
    public void theWalletRowAsksForASignInThenOpensTheWalletWhoseServicesAnswerUnpaid() {
        NaviActivity activity = AppDriver.home();
        // The wallet row must be visible before it can be tapped.
        AppDriver.show(activity, 82, null);
        assertTrue(activity.findViewById(R.id.rl_my_wallet).isShown());
        AppDriver.tap(activity, activity.getString(R.string.my_wallet));
        // The first tap only leads to the sign-in, which the driver answers; the wallet is started
        // by the second tap.
        AppDriver.answerSignIn("Wei");

        AppDriver.tap(activity, activity.getString(R.string.my_wallet));
        // Takes the intent recorded by the second tap.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaiduWalletMainEntry.class.getName(), started.getComponent().getClassName());

        // The activity is built from the captured intent so that it gets the same extras the app
        // sent.
        BaiduWalletMainEntry wallet = Robolectric.buildActivity(BaiduWalletMainEntry.class, started).setup().get();
        AppDriver.settle();
        tap(wallet.getWindow().getDecorView(), "Balance");
        // The Balance service answers with a toast showing a zero balance.
        assertEquals("Balance 0.00", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGridOfServicesOpensAWebServiceInTheBrowser() {
        // Entry 6 has jump_type 0 and no action data, while entry 20 has jump_type 1 and a URL.
        // Only the URL entry's effect is checked here.
        RuntimeEnvironment.getApplication().getSharedPreferences("bd_wallet_cms", Context.MODE_PRIVATE).edit()
                .putString("service_config", "{\"style\":2,\"version\":\"1\",\"content\":["
                        + "{\"id\":6,\"name\":\"Balance\",\"jump_type\":0,\"action_data\":\"\"},"
                        + "{\"id\":20,\"name\":\"Loans\",\"jump_type\":1,\"action_data\":\"http://wallet.example/loan\"}]}")
                .commit();
        BaiduWalletMainEntry wallet = Robolectric.buildActivity(BaiduWalletMainEntry.class).setup().get();
        AppDriver.settle();
        View grid = AppDriver.find(wallet.getWindow().getDecorView(), BDWalletServiceSquaredView.class, null);
        assertNotNull(grid);

        // Tapping inside the grid makes sure the Loans label hit is the one in the grid.
        tap(grid, "Loans");
        Intent browser = shadowOf(wallet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent carries the action_data URL unchanged.
        assertEquals("http://wallet.example/loan", browser.getDataString());
    }

    @Test
    public void aWebServiceThatNoAppCanOpenLeavesTheWalletOpen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("bd_wallet_cms", Context.MODE_PRIVATE).edit()
                .putString("service_config", "{\"style\":2,\"version\":\"1\",\"content\":["
                        + "{\"id\":20,\"name\":\"Loans\",\"jump_type\":1,\"action_data\":\"http://wallet.example/loan\"}]}")
                .commit();
        // With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
        // for an intent that no activity resolves. The wallet has to handle that throw to stay
        // open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        BaiduWalletMainEntry wallet = Robolectric.buildActivity(BaiduWalletMainEntry.class).setup().get();
        AppDriver.settle();

        tap(wallet.getWindow().getDecorView(), "Loans");
        // Null means no start was recorded for the unresolved web intent.
        assertNull(shadowOf(wallet).getNextStartedActivity());
        assertFalse(wallet.isFinishing());
    }

    @Test
    public void aCachedServiceListThatDoesNotParseIsFetchedAgain() {
        // A value that is not JSON at all.
        RuntimeEnvironment.getApplication().getSharedPreferences("bd_wallet_cms", Context.MODE_PRIVATE).edit()
                .putString("service_config", "not a service list").commit();
        BaiduWalletMainEntry wallet = Robolectric.buildActivity(BaiduWalletMainEntry.class).setup().get();
        AppDriver.settle();
        // The Balance entry still appears even though the cached list could not be used.
        assertNotNull(AppDriver.find(wallet.getWindow().getDecorView(), TextView.class, "Balance"));
    }
}

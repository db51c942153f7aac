package com.baidu.navi.route;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The favourites' cloud sync: it needs network and sign-in, and tells the user how it ended. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSyncJobTest {

    private final FavoriteManager favorites = FavoriteManager.getInstance();
    private final AppDriver.Inbox inbox = new AppDriver.Inbox();

    @After
    public void signOut() {
        AppDriver.signIn(null);
    }

    @Test
    public void syncNeedsNetworkAndSignInAndSaysHowItEnded() {
        NaviActivity activity = AppDriver.home();
        favorites.startSync(inbox);
        Message msg = inbox.next();
        assertEquals(8194, msg.what);
        assertEquals("Sign-in expired, please sign in again", activity.getString(favorites.getMessageResId(msg.arg1)));

        AppDriver.signIn("606");
        AppDriver.network(false);
        favorites.startSync(inbox);
        assertEquals("No network connection", activity.getString(favorites.getMessageResId(inbox.next().arg1)));

        // There is no favourites cloud to reach: the sync starts and fails.
        AppDriver.network(true);
        favorites.startSync(inbox);
        assertEquals(8193, inbox.next().what);
        msg = inbox.next();
        assertEquals(8194, msg.what);
        assertEquals("Sync failed", activity.getString(favorites.getMessageResId(msg.arg1)));
    }
}

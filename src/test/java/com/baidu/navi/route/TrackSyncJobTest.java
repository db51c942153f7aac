/*
 * Drives TrackSyncController against the native trajectory recorder and reads the Messages it
 * posts into an AppDriver.Inbox. A helper records a two-point track for a given user. One test
 * renames and then deletes such a track. The other runs the sync three times: signed out, then
 * signed in without network, then signed in with network and a fresh track of the signed-in user.
 */
package com.baidu.navi.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.baidu.navi.AppDriver;
import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recorded tracks: renamed and deleted; the cloud sync asks for network and sign-in, then puts them up. */
@RunWith(RobolectricTestRunner.class)
public class TrackSyncJobTest {

    /**
     * The controller and recorder are shared singletons, so state left by one test is seen by the
     * next; tearDown removes the listener that the sync test registers.
     */
    private final TrackSyncController tracks = TrackSyncController.getInstance();
    private final JNITrajectoryControl recorder = JNITrajectoryControl.sInstance;
    private final AppDriver.Inbox inbox = new AppDriver.Inbox();

    @After
    public void tearDown() {
        tracks.unregisterListener();
    }

    /**
     * Records a track with two fixes 85 seconds apart whose longitudes differ by 0.01, then
     * returns the id of the track just ended.
     */
    private String record(String user) {
        recorder.startRecord(user, "Home", 1);
        long now = System.currentTimeMillis();
        recorder.recording(116.39748, 39.90869, 10, 90, 5, now);
        recorder.recording(116.40748, 39.90869, 10, 90, 5, now + 85000);
        recorder.endRecord("Office");
        return recorder.getCurrentUUID();
    }

    @Test
    public void trackIsRenamedThenDeleted() {
        AppDriver.home();
        String id = record("");
        TrackSyncController.TrackRenameParam rename = new TrackSyncController.TrackRenameParam();
        rename.trackId = id;
        rename.newName = "Morning drive";
        tracks.renameTrack(rename, inbox);
        // Each operation posts a pair of messages. Rename posts 12289 and then 12290, whose arg1
        // of 0 goes with the new name being stored.
        assertEquals(12289, inbox.next().what);
        Message done = inbox.next();
        assertEquals(12290, done.what);
        assertEquals(0, done.arg1);
        NaviTrajectory track = new NaviTrajectory();
        recorder.getTrajectoryById(id, track);
        assertEquals("Morning drive", track.mName);

        tracks.deleteTracks(Collections.singleton(id), inbox);
        assertEquals(12291, inbox.next().what);
        assertEquals(12292, inbox.next().what);
        // Once the track is deleted, looking up its id returns -1.
        assertEquals(-1, recorder.getTrajectoryById(id, new NaviTrajectory()));
    }

    @Test
    public void syncNeedsSignInAndNetworkThenPutsUpTheUsersTracks() {
        AppDriver.home();
        tracks.registerListener();
        tracks.startSync(inbox);
        Message end = inbox.next();
        assertEquals(4098, end.what);
        // While signed out the sync ends at once with 4098. Its arg1 and arg2 form the code that
        // getSyncResultText turns into text.
        assertEquals("Sign-in expired, please sign in again", tracks.getSyncResultText(end.arg1, end.arg2));

        // The app asks the user to sign in again, on the sign-in screen.
        LoginController.getInstance().relogin();
        AppDriver.answerSignIn("Jun");
        AppDriver.network(false);
        tracks.startSync(inbox);
        end = inbox.next();
        assertEquals("No network connection", tracks.getSyncResultText(end.arg1, end.arg2));

        AppDriver.network(true);
        // The track is recorded under the signed-in uid so that it counts among this user's
        // unsynced tracks.
        String user = LoginManager.getInstance().getUid();
        record(user);
        tracks.startSync(inbox);
        assertEquals(4097, inbox.next().what);
        Message progress;
        // Any number of 4099 messages may come between the start (4097) and the end (4098); the
        // loop skips them.
        do {
            progress = inbox.next();
        } while (progress.what == 4099);
        assertEquals(4098, progress.what);
        assertEquals(0, progress.arg1);
        assertTrue(progress.arg2 >= 1);
        assertEquals(0, recorder.getUnSyncTrajectoryCnt(LoginManager.getInstance().getBduss(), user));
    }
}

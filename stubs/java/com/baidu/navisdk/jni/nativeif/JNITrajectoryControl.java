/*
 * Stand-in for the navigation engine's JNITrajectoryControl (com.baidu.navisdk.jni.nativeif), the
 * JNI facade of the native track recorder, which is not available here. It records tracks in
 * memory, as the tracks of the engine's data folder (init): a start in another folder, such as a
 * new install, finds none. startRecord opens a track for a user, recording adds location fixes to it (degrees, m/s,
 * degrees, metres, ms), endRecord closes it. From the fixes it sums the distance (great circle)
 * and counts the driving events: over speed (above 120 km/h), rapid acceleration and hard braking
 * (speed change above 3 m/s per second) and sharp turns (heading change above 45 degrees per
 * second at 5 m/s or more). Points are given out in 1/100000 degree. A sync puts the user's
 * unsynced tracks up to the track cloud, which takes them for the account whose BDUSS the sign-in
 * SDK holds as its session, and reports through VMsgDispatcher (message 4203: arg1 2 = count,
 * 0 = one track synced, 3 = end, with arg2 12 when the BDUSS is no signed-in account's).
 */
package com.baidu.navisdk.jni.nativeif;

import android.graphics.Rect;

import com.baidu.navisdk.comapi.trajectory.MileageInfo;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectoryStatusInfo;
import com.baidu.navisdk.vi.VMsgDispatcher;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class JNITrajectoryControl {

    public static final JNITrajectoryControl sInstance = new JNITrajectoryControl();

    /** Source id of fixes that the location SDK's long link hands in (setUGCGpsInfo). */
    public static final int UGC_GPS_LONG_LINK_ID = 1;

    public static final int MSG_TRAJECTORY_SYNC = 4203;
    public static final int SYNC_ITEM_DONE = 0;
    public static final int SYNC_COUNT = 2;
    public static final int SYNC_END = 3;
    public static final int SYNC_LOGIN_FAILED = 12;

    private static final double EARTH_RADIUS = 6378137.0;
    private static final float OVER_SPEED = 120 / 3.6f;
    private static final float SPEED_CHANGE = 3.0f;
    private static final float TURN_DEGREES = 45.0f;
    private static final float TURN_MIN_SPEED = 5.0f;

    private static class Fix {
        final double longitude;
        final double latitude;
        final float speed;
        final float direction;
        final long time;

        Fix(double longitude, double latitude, float speed, float direction, long time) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.speed = speed;
            this.direction = direction;
            this.time = time;
        }
    }

    private static class Track {
        final String uuid = UUID.randomUUID().toString();
        String userId;
        String startName;
        String endName;
        String givenName;
        /** 0 navigation, 1 cruise */
        int type;
        long createTime = System.currentTimeMillis();
        final List<Fix> fixes = new ArrayList<Fix>();
        double distance;
        int overSpeedCnt;
        int rapidAccCnt;
        int brakeCnt;
        int curveCnt;
        boolean synced;

        String name() {
            if (givenName != null) {
                return givenName;
            }
            String start = startName == null ? "" : startName;
            return endName == null || endName.length() == 0 ? start : start + "->" + endName;
        }

        long durationSeconds() {
            if (fixes.size() < 2) {
                return 0;
            }
            return (fixes.get(fixes.size() - 1).time - fixes.get(0).time) / 1000;
        }
    }

    private final Map<String, Track> mTracks = new LinkedHashMap<String, Track>();
    private Track mCurrent;
    private boolean mRecording;
    private Fix mLongLinkFix;
    private Thread mSyncThread;

    private String mFolder;

    /** The engine starts in its data folder; the tracks of another folder are not there. */
    public synchronized void init(String folder) {
        if (folder != null && !folder.equals(mFolder)) {
            mFolder = folder;
            cancelSync();
            mTracks.clear();
            mCurrent = null;
            mRecording = false;
            mLongLinkFix = null;
        }
    }

    /** Opens a new track (type 0 navigation, 1 cruise); an open track is closed first. */
    public synchronized int startRecord(String userId, String startName, int type) {
        if (mRecording) {
            endRecord("");
        }
        Track track = new Track();
        track.userId = userId == null ? "" : userId;
        track.startName = startName;
        track.type = type;
        mTracks.put(track.uuid, track);
        mCurrent = track;
        mRecording = true;
        return 0;
    }

    public synchronized int recording(double longitude, double latitude, float speed, float direction,
            float accuracy, long time) {
        if (!mRecording || mCurrent == null) {
            return -1;
        }
        Fix fix = new Fix(longitude, latitude, speed, direction, time);
        List<Fix> fixes = mCurrent.fixes;
        if (!fixes.isEmpty()) {
            Fix last = fixes.get(fixes.size() - 1);
            mCurrent.distance += distance(last, fix);
            double seconds = Math.max(1, (fix.time - last.time) / 1000.0);
            if (fix.speed > OVER_SPEED && last.speed <= OVER_SPEED) {
                mCurrent.overSpeedCnt++;
            }
            double change = (fix.speed - last.speed) / seconds;
            if (change > SPEED_CHANGE) {
                mCurrent.rapidAccCnt++;
            } else if (change < -SPEED_CHANGE) {
                mCurrent.brakeCnt++;
            }
            double turn = Math.abs(fix.direction - last.direction) % 360;
            turn = Math.min(turn, 360 - turn);
            if (fix.speed >= TURN_MIN_SPEED && turn / seconds > TURN_DEGREES) {
                mCurrent.curveCnt++;
            }
        } else if (speed > OVER_SPEED) {
            mCurrent.overSpeedCnt++;
        }
        fixes.add(fix);
        return 0;
    }

    private static double distance(Fix a, Fix b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Closes the open track, named after where it ended. */
    public synchronized int endRecord(String endName) {
        if (!mRecording || mCurrent == null) {
            return -1;
        }
        mCurrent.endName = endName;
        mRecording = false;
        return 0;
    }

    /** The id of the track opened last, null before any. */
    public synchronized String getCurrentUUID() {
        return mCurrent != null ? mCurrent.uuid : null;
    }

    public synchronized int updateStartName(String uuid, String name) {
        Track track = mTracks.get(uuid);
        if (track == null) {
            return -1;
        }
        track.startName = name;
        return 0;
    }

    public synchronized int updateEndName(String uuid, String name) {
        Track track = mTracks.get(uuid);
        if (track == null) {
            return -1;
        }
        track.endName = name;
        return 0;
    }

    public synchronized int rename(String uuid, String name) {
        Track track = mTracks.get(uuid);
        if (track == null || name == null || name.length() == 0) {
            return -1;
        }
        track.givenName = name;
        return 0;
    }

    public synchronized int delete(String uuid) {
        if (mCurrent != null && mCurrent.uuid.equals(uuid)) {
            mRecording = false;
            mCurrent = null;
        }
        return mTracks.remove(uuid) != null ? 0 : -1;
    }

    /** The tracks of a user ("" for no user), newest first. */
    public synchronized int getTrajectoryList(String userId, String bduss, ArrayList<NaviTrajectory> out) {
        String user = userId == null ? "" : userId;
        List<Track> tracks = new ArrayList<Track>(mTracks.values());
        for (int i = tracks.size() - 1; i >= 0; i--) {
            Track track = tracks.get(i);
            if (track.userId.equals(user)) {
                NaviTrajectory t = new NaviTrajectory();
                fill(track, t);
                out.add(t);
            }
        }
        return 0;
    }

    private static void fill(Track track, NaviTrajectory out) {
        out.mUUID = track.uuid;
        out.mName = track.name();
        out.mDistance = String.valueOf((int) Math.round(track.distance));
        long seconds = track.durationSeconds();
        out.mDuration = String.valueOf(seconds);
        out.mAverageSpeed = String.valueOf(seconds > 0 ? Math.round(track.distance / seconds * 10) / 10.0 : 0);
        out.mDate = String.valueOf(track.createTime / 1000);
        out.mHasSync = track.synced;
    }

    public synchronized int getTrajectoryById(String uuid, NaviTrajectory out) {
        Track track = uuid != null ? mTracks.get(uuid) : null;
        if (track == null || out == null) {
            return -1;
        }
        fill(track, out);
        return 0;
    }

    /** The driving events of a track; they can be shown once the track has a stretch of road. */
    public synchronized int getTrajectoryStatusById(String uuid, NaviTrajectoryStatusInfo out) {
        Track track = uuid != null ? mTracks.get(uuid) : null;
        if (track == null || out == null) {
            return -1;
        }
        out.mOverSpeedCnt = track.overSpeedCnt;
        out.mRapidAccCnt = track.rapidAccCnt;
        out.mBrakeCnt = track.brakeCnt;
        out.mCurveCnt = track.curveCnt;
        out.mShowFlag = track.fixes.size() >= 2;
        return 0;
    }

    public synchronized int getMileageDataById(String uuid, MileageInfo out) {
        Track track = uuid != null ? mTracks.get(uuid) : null;
        if (track == null || out == null) {
            return -1;
        }
        out.mDistance = (int) Math.round(track.distance);
        out.mCreateTime = track.createTime / 1000;
        return 0;
    }

    /** Whether the track has points to show: 0 when it has, -1 when not. */
    public synchronized int loadGpsList(String uuid) {
        Track track = uuid != null ? mTracks.get(uuid) : null;
        return track != null && !track.fixes.isEmpty() ? 0 : -1;
    }

    /**
     * The bounds of a track's points (1/100000 degree): left/right the least/greatest longitude,
     * top/bottom the greatest/least latitude. -1 when the track has no points.
     */
    public synchronized int getGpsListBound(String uuid, Rect out) {
        Track track = uuid != null ? mTracks.get(uuid) : null;
        if (track == null || track.fixes.isEmpty() || out == null) {
            return -1;
        }
        int left = Integer.MAX_VALUE, right = Integer.MIN_VALUE;
        int top = Integer.MIN_VALUE, bottom = Integer.MAX_VALUE;
        for (Fix fix : track.fixes) {
            int lon = (int) Math.round(fix.longitude * 100000);
            int lat = (int) Math.round(fix.latitude * 100000);
            left = Math.min(left, lon);
            right = Math.max(right, lon);
            top = Math.max(top, lat);
            bottom = Math.min(bottom, lat);
        }
        out.set(left, top, right, bottom);
        return 0;
    }

    public synchronized int getUnSyncTrajectoryCnt(String bduss, String userId) {
        int count = 0;
        String user = userId == null ? "" : userId;
        for (Track track : mTracks.values()) {
            if (!track.synced && track.userId.equals(user)) {
                count++;
            }
        }
        return count;
    }

    /** Starts a sync of the user's tracks; -1 when one is running already. */
    public synchronized int startSync(final String bduss, final String userId) {
        if (mSyncThread != null) {
            return -1;
        }
        final List<Track> tracks = new ArrayList<Track>();
        for (Track track : mTracks.values()) {
            if (!track.synced && track.userId.equals(userId == null ? "" : userId)) {
                tracks.add(track);
            }
        }
        mSyncThread = new Thread("TrajectorySync") {
            @Override
            public void run() {
                SapiAccount session = SapiAccountManager.getInstance().getSession();
                if (session == null || bduss == null || !bduss.equals(session.bduss)) {
                    VMsgDispatcher.sendMessage(MSG_TRAJECTORY_SYNC, SYNC_END, SYNC_LOGIN_FAILED, null);
                } else {
                    VMsgDispatcher.sendMessage(MSG_TRAJECTORY_SYNC, SYNC_COUNT, tracks.size(), null);
                    for (Track track : tracks) {
                        if (isInterrupted()) {
                            break;
                        }
                        synchronized (JNITrajectoryControl.this) {
                            track.synced = true;
                        }
                        VMsgDispatcher.sendMessage(MSG_TRAJECTORY_SYNC, SYNC_ITEM_DONE, 0, null);
                    }
                    if (!isInterrupted()) {
                        VMsgDispatcher.sendMessage(MSG_TRAJECTORY_SYNC, SYNC_END, 0, null);
                    }
                }
                synchronized (JNITrajectoryControl.this) {
                    if (mSyncThread == this) {
                        mSyncThread = null;
                    }
                }
            }
        };
        mSyncThread.start();
        return 0;
    }

    /** Stops a running sync: 0 when one was stopped, -1 when none was running. */
    public synchronized int cancelSync() {
        if (mSyncThread == null) {
            return -1;
        }
        mSyncThread.interrupt();
        mSyncThread = null;
        return 0;
    }

    /** A fix from another source (UGC_GPS_LONG_LINK_ID: the location SDK's long link). */
    public synchronized void setUGCGpsInfo(boolean phoneDirectionValid, int sourceId, double longitude,
            double latitude, float direction, float speed, float accuracy, boolean valid, long time) {
        if (valid) {
            mLongLinkFix = new Fix(longitude, latitude, speed, direction, time);
        }
    }
}

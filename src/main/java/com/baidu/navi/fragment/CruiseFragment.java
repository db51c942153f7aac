/*
 * Hosts a map screen driven by the BCruiser singleton. onCreateContentView initialises the cruiser
 * on the main map view, starts it and registers cruiserListener. Through that listener the cruiser
 * reports page jumps, start, quit and each location fix. When track recording is enabled in
 * settings, start and quit open and close a trajectory record via JNITrajectoryControl on short
 * background threads. Location fixes are queued in locDataList, and RecordLocDataThread writes
 * them to the recorder one at a time. Lifecycle, style, configuration and back events are
 * forwarded to the cruiser, and the volume keys adjust the music stream.
 */
package com.baidu.navi.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.navi.route.TrackSyncController;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.cruise.BCruiser;
import com.baidu.navisdk.ui.cruise.IBCruiserListener;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CruiseFragment extends MapContentFragment {

    /**
     * BCruiser singleton, set in onCreateContentView. onUpdateStyle uses it without a null check,
     * so it relies on the content view having been created first.
     */
    private BCruiser cruiser;


    /**
     * Consumer thread that drains locDataList. notifyStartCruiser creates it only when this is
     * null, so a repeated start does not spawn a second one. Quit and onDestroyView interrupt it
     * and clear the field.
     */
    private RecordLocDataThread recordThread;
    /**
     * True queues fixes for RecordLocDataThread; false writes them on the callback's thread. It is
     * set true here and never reassigned in this class, so the else branches below do not run as
     * the code stands.
     */
    private boolean recordOnThread = true;
    /**
     * Queue shared by the location callback (producer) and RecordLocDataThread (consumer). Its own
     * monitor guards both the add/notify pair and the wait/remove pair.
     */
    private List<LocData> locDataList;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // enable Landscapse function
        mEnableLandscape = true;
        enableLandscapse();

        com.baidu.nplatform.comapi.map.MapGLSurfaceView mapView = BNMapViewFactory.getInstance().getMainMapView();

        Bundle viewStyleConfig = new Bundle();
        viewStyleConfig.putInt("cruiser_view_mode", 1);
        cruiser = BCruiser.getInstance();
        // init builds the content view on the shared main map view. The listener is registered
        // before startCruise so that callbacks fired by starting are not missed.
        View contentView = cruiser.init(mActivity, viewStyleConfig, mapView);
        cruiser.setListener(cruiserListener);
        cruiser.startCruise();

        locDataList = Collections.synchronizedList(new LinkedList<LocData>());
        LoginManager.getInstance().init(mContext);
        return contentView;
    }

    /**
     * Receives the cruiser's events; every track-recording branch is gated on
     * BNSettingManager.isRecordTrackEnable().
     */
    private IBCruiserListener cruiserListener = new IBCruiserListener() {
        @Override
        public void onPageJump(int jumpTo, Object arg) {

            // jumpTo 1 goes back. jumpTo 2 expects a Boolean arg: true shows fragment 97 and false
            // goes back. Other values are ignored, and a null arg with jumpTo 2 fails on unboxing.
            if (1 == jumpTo) {
                mNaviFragmentManager.back((Bundle) null);
            } else if (2 == jumpTo) {
                boolean download = (Boolean) arg;
                if (download) {
                    mNaviFragmentManager.showFragment(97, null);
                } else {
                    mNaviFragmentManager.back((Bundle) null);
                }
            }
        }

        @Override
        public void notifyQuitCruiser() {
            PluginController.getInstance().notifyPluginFramework(
                    IPluginAccessible.K_PLUGIN_EVENT_CRUISE_FINISH, "cruise.finish", null);

            // Stops the consumer first. It exits at its next loop check or while waiting, so fixes
            // still queued are not written; notifyStartCruiser clears them at the next start.
            if (recordThread != null) {
                recordThread.interrupt();
                recordThread = null;
            }

            if (BNSettingManager.isRecordTrackEnable()) {
                if (recordOnThread) {
                    if (recordThread != null) {
                        LogUtil.e("Cruise", "interrupt RecordLocDataThread");
                        recordThread.interrupt();
                        recordThread = null;
                    }

                    // endRecord, the UUID lookup and searchEndName run off the callback's thread.
                    // If there is no current location node, endRecord is not called on this path.
                    new Thread(getClass().getSimpleName() + "_notifyQuitCruiser") {
                        public void run() {
                            RoutePlanNode startNode = BNGeoLocateManager
                                    .getInstance().getCurLocationNode();
                            if (startNode != null) {
                                JNITrajectoryControl.sInstance
                                        .endRecord(startNode.mName);

                                // notify the track has ended
                                String trackId = JNITrajectoryControl.sInstance
                                        .getCurrentUUID();
                                TrackSyncController.getInstance().searchEndName(
                                        startNode.mGeoPoint, trackId);
                            }
                        };
                    }.start();
                } else {
                    // 结束记录轨迹
                    JNITrajectoryControl.sInstance.endRecord("");
                }
            }
        }

        @Override
        public void notifyLoacteData(LocData locData) {
            // Under the list's monitor, the add and notify let a RecordLocDataThread blocked in
            // wait wake at once instead of after its 10 s timeout.
            if (BNSettingManager.isRecordTrackEnable()) {
                if (recordOnThread) {
                    synchronized (locDataList) {
                        locDataList.add(locData);
                        locDataList.notify();
                    }
                } else {
                    JNITrajectoryControl.sInstance.recording(locData.longitude,
                            locData.latitude, locData.speed, locData.direction,
                            locData.accuracy, locData.time);
                }
            }
        }

        @Override
        public void notifyStartCruiser() {
            PluginController.getInstance().notifyPluginFramework(
                    IPluginAccessible.K_PLUGIN_EVENT_CRUISE_START, "cruise.start", null);

            if (BNSettingManager.isRecordTrackEnable()) {
                if (recordOnThread) {
                    // 先清除locDataList
                    synchronized (locDataList) {
                        // Drops fixes left from an earlier session so they do not reach the new
                        // record.
                        locDataList.clear();
                    }
                    if (recordThread == null) {
                        LogUtil.e("Cruise", "create new RecordLocDataThread");
                        recordThread = new RecordLocDataThread();
                        recordThread.start();
                    }
                    // The consumer is already running when this thread starts, so fixes queued
                    // before startRecord returns can reach recording() first.
                    new Thread(getClass().getSimpleName() + "_notifyStartCruiser") {
                        public void run() {
                            RoutePlanNode startNode = BNGeoLocateManager
                                    .getInstance().getCurLocationNode();

                            if (startNode != null) {
                                JNITrajectoryControl.sInstance.startRecord(
                                        LoginManager.getInstance().getUid(), startNode.mName, 1);

                                // notify the track has started
                                String trackId = JNITrajectoryControl.sInstance
                                        .getCurrentUUID();
                                TrackSyncController.getInstance().searchStartName(
                                        startNode.mGeoPoint, trackId);
                            }

                        };
                    }.start();
                } else {
                    // 开始记录轨迹
                    RoutePlanNode startNode = BNGeoLocateManager.getInstance()
                            .getCurLocationNode();

                    // Same steps as the threaded branch, but they block the callback's thread. No
                    // record is started when the current location node is null.
                    if (startNode != null) {
                        JNITrajectoryControl.sInstance.startRecord(LoginManager
                                .getInstance().getUid(), startNode.mName, 1);

                        // notify the track has started
                        String trackId = JNITrajectoryControl.sInstance.getCurrentUUID();
                        TrackSyncController.getInstance().searchStartName(startNode.mGeoPoint,trackId);
                    }

                }
            }
        }
    };


    public CruiseFragment() {
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        super.onUpdateStyle(isDay);
        cruiser.onUpdateStyle(isDay);
    }

    @Override
    protected void onUpdateOrientation(int newConfig) {

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("Cruise", "onResume");

        if (BNSettingManager.getCurrentUsingMode() == 2) {
            mActivity.updateUsingMode();
        }

        if (cruiser != null) {
            cruiser.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(cruiser != null){
            cruiser.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the consumer when the view is torn down, even if the cruiser never reported a
        // quit.
        if (recordThread != null) {
            recordThread.interrupt();
            recordThread = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is handed to the cruiser and always reported as handled. In this class, leaving the
        // page happens through onPageJump.
        if(cruiser != null){
            cruiser.onBackPressed();
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(cruiser != null){
            cruiser.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Loops until interrupted. Under the list's monitor it either waits up to 10,000 ms when the
     * queue is empty or removes the oldest fix. It then calls recording() outside the lock, so the
     * JNI call does not block notifyLoacteData.
     */
    private class RecordLocDataThread extends Thread {
        public void run() {
            while (!this.isInterrupted()) {

                LocData data = null;

                synchronized (locDataList) {
                    if (locDataList.isEmpty()) {
                        try {
                            // wait returns on notify or on timeout with data still null, so the
                            // loop rechecks emptiness. An interrupt during the wait throws and
                            // ends the loop; an interrupt during recording() is caught by the
                            // while check.
                            locDataList.wait(10 * 1000);
                        } catch (InterruptedException e) {
                            LogUtil.e("RecordLocDataThread", "wait interrupted");
                            break;
                        }

                    } else {
                        data = locDataList.remove(0);
                    }
                }

                if (data != null) {
                    JNITrajectoryControl.sInstance.recording(data.longitude,
                            data.latitude, data.speed, data.direction,
                            data.accuracy, data.time);
                }

            }
            LogUtil.e("RecordLocDataThread", "run end, thread is interrupted");
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // 处理音量键
        AudioManager audio_manager = (AudioManager) getActivity()
                .getSystemService(Context.AUDIO_SERVICE);
        // The volume keys change STREAM_MUSIC, show the system volume UI and return true. Any
        // other key goes to the base class, whose result is returned.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio_manager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio_manager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }
}

/*
 * Stand-in for the navigation SDK's BNavigator (com.baidu.navisdk.ui.routeguide), the route guidance
 * screen of the native engine, which cannot be had here.
 *
 * It guides along the route BNRoutePlaner has selected: in locate mode 2 ("locate_mode" of the init
 * bundle) a simulated car drives the route at its planned speed, one step a second; otherwise each
 * GPS fix from BNSysLocationManager is placed on the route, and a fix more than 50 m off it re-plans
 * from there (yaw). It reports start (OnNaviBeginListener, IBNavigatorListener.notifyStartNav),
 * progress (the guidance listeners of BNRouteGuider, RGSimpleGuideModel, the screen's texts,
 * spoken prompts) and end (arrival or the quit button: onPageJump(1, 1 real / 2 simulated)). The
 * screen is a plain panel with the next turn, the distance and time left and a quit button.
 * It reads the settings: the quiet voice mode speaks no prompt (the spoken items name none of the
 * kinds of prompt it has), and "screen always on" keeps the screen on while it guides.
 */
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.userdata.BNUserMileageAndScore;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.params.MsgDefine;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.mapmode.RGMapModeViewController;
import com.baidu.navisdk.ui.routeguide.model.RGHUDDataModel;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.ui.routeguide.model.RGUgcRoadModel;
import com.baidu.navisdk.util.logic.BNExtGPSLocationManager;
import com.baidu.navisdk.util.logic.BNLocationManager;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.navisdk.vi.VDeviceAPI;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class BNavigator {

    public interface OnNaviBeginListener {
        void onNaviBegin(boolean isNaviBegin);
    }

    private static final long STEP_MS = 1000;
    private static final int YAW_METRES = 50;
    private static final int NEAR_DEST_METRES = 300;
    private static final int ARRIVED_METRES = 20;

    private static BNavigator sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnNaviBeginListener> mBeginListeners = new CopyOnWriteArrayList<OnNaviBeginListener>();
    private IBNavigatorListener mListener;
    private Activity mActivity;
    private MapGLSurfaceView mMapView;
    private FrameLayout mRoot;
    private LinearLayout mPanel;
    private TextView mTurnText;
    private TextView mRoadText;
    private TextView mRemainText;
    private AlertDialog mQuitDialog;

    private int mLocateMode = 1;
    private boolean mNaviBegin;
    private boolean mPaused;
    private boolean mReplanning;
    private boolean mNearDestTold;
    private boolean mScreenKeptOn;

    /** The route: shape points, the distance along it of each, and its nodes after the start. */
    private int[] mPtX;
    private int[] mPtY;
    private double[] mPtDist;
    private final ArrayList<RoutePlanNode> mNodes = new ArrayList<RoutePlanNode>();
    private double[] mNodeDist;
    private double mTotalDist;
    private double mSpeed;
    /** Metres driven along the current route, and over the whole trip. */
    private double mPos;
    private double mDriven;
    private double mLastPos;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            if (!mNaviBegin) {
                return;
            }
            if (!mPaused) {
                moveTo(mPos + mSpeed * STEP_MS / 1000.0);
            }
            if (mNaviBegin) {
                mHandler.postDelayed(this, STEP_MS);
            }
        }
    };

    private final ILocationChangeListener mLocationListener = new ILocationChangeListener() {
        @Override
        public void onLocationChange(LocData locData) {
            onFix(locData);
        }

        @Override
        public void onGpsStatusChange(boolean support, boolean enable) {
            int status = support && enable ? 1 : 0;
            if (mListener != null) {
                mListener.notifyGPSStatusData(status);
            }
            Message msg = Message.obtain(null, MsgDefine.MSG_NAVI_GPS_STATUS_CHANGE, status, 0);
            BNRouteGuider.getInstance().notifyRGInfo(BNRouteGuider.INFO_OTHER, msg);
        }
    };

    /** Results of re-planning during guidance (a yaw or a new via point). */
    private final Handler mRouteHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!mNaviBegin) {
                return;
            }
            switch (msg.what) {
                case 3:
                case 4:
                    mReplanning = false;
                    BNRouteGuider.getInstance().setGuidedRoute(0);
                    loadRoute();
                    mPos = 0;
                    mLastPos = 0;
                    if (msg.what == 3) {
                        if (mListener != null) {
                            mListener.onYawingRequestSuccess();
                        }
                        BNRouteGuider.getInstance().notifySubStatus(BNRouteGuider.SUB_REROUTE_COMPLETE, Message.obtain());
                    }
                    speak("已为您重新规划路线");
                    report();
                    break;
                case 6:
                case 7:
                    mReplanning = false;
                    break;
                default:
                    break;
            }
        }
    };

    public static synchronized BNavigator getInstance() {
        if (sInstance == null) {
            sInstance = new BNavigator();
        }
        return sInstance;
    }

    /** Ends guidance and lets go of the screen; listeners registered for navigation starts stay. */
    public static synchronized void destory() {
        if (sInstance != null) {
            sInstance.endGuidance(false);
            RGMapModeViewController.getInstance().release();
            RGViewController.getInstance().release();
            sInstance.mActivity = null;
            sInstance.mMapView = null;
            sInstance.mRoot = null;
            sInstance.mListener = null;
        }
    }

    private BNavigator() {
    }

    /** Builds the guidance screen for the route BNRoutePlaner has selected. */
    public View init(Activity activity, Bundle config, MapGLSurfaceView mapView) {
        mActivity = activity;
        mMapView = mapView;
        mLocateMode = config == null ? 1 : config.getInt("locate_mode", 1);
        BNavConfig.pRGLocateMode = mLocateMode;
        BNRouteGuider.getInstance().setGuidedRoute(BNRoutePlaner.getInstance().getSelectedRouteIndex());
        loadRoute();

        mRoot = new FrameLayout(activity);
        mPanel = new LinearLayout(activity);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setPadding(24, 16, 24, 16);
        mTurnText = new TextView(activity);
        mTurnText.setTextSize(22);
        mRoadText = new TextView(activity);
        mRoadText.setTextSize(16);
        mRemainText = new TextView(activity);
        mRemainText.setTextSize(16);
        Button quit = new Button(activity);
        quit.setText("退出导航");
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mPanel.addView(mTurnText);
        mPanel.addView(mRoadText);
        mPanel.addView(mRemainText);
        mPanel.addView(quit);
        mRoot.addView(mPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        onUpdateStyle(true);
        RGMapModeViewController.getInstance().initViews(activity, mRoot, mapView);
        RGViewController.getInstance().initViews(activity, mRoot, mapView);
        return mRoot;
    }

    /** Reads the selected route's shape and nodes from the planner. */
    private void loadRoute() {
        BNRoutePlaner planer = BNRoutePlaner.getInstance();
        Bundle shape = new Bundle();
        planer.getRouteData(shape);
        mPtX = shape.getIntArray("ptX");
        mPtY = shape.getIntArray("ptY");
        mNodes.clear();
        mTotalDist = 0;
        mSpeed = 0;
        if (mPtX == null || mPtY == null || mPtX.length < 2) {
            mPtX = null;
            return;
        }
        mPtDist = new double[mPtX.length];
        for (int i = 1; i < mPtX.length; i++) {
            mPtDist[i] = mPtDist[i - 1] + BNRoutePlaner.distance(point(i - 1), point(i));
        }
        mTotalDist = mPtDist[mPtDist.length - 1];
        Bundle info = new Bundle();
        if (planer.getRouteInfo(planer.getSelectedRouteIndex(), info) == 2 && info.getInt("total_time") > 0) {
            // The car keeps the route's planned average speed, measured on the shape.
            mSpeed = mTotalDist / info.getInt("total_time");
        } else {
            mSpeed = 10;
        }
        ArrayList<RoutePlanNode> nodes = planer.getRouteNodes();
        mNodeDist = new double[Math.max(0, nodes.size() - 1)];
        for (int i = 1; i < nodes.size(); i++) {
            mNodes.add(nodes.get(i));
            // The destination is the route's end; via points lie where they meet the route.
            mNodeDist[i - 1] = i == nodes.size() - 1 ? mTotalDist : project(nodes.get(i).mGeoPoint)[0];
        }
    }

    private GeoPoint point(int i) {
        return new GeoPoint(mPtX[i], mPtY[i]);
    }

    public void setListener(IBNavigatorListener listener) {
        mListener = listener;
    }

    public void addOnNaviBeginListener(OnNaviBeginListener listener) {
        if (listener != null && !mBeginListeners.contains(listener)) {
            mBeginListeners.add(listener);
        }
    }

    public void removeOnNaviBeginListener(OnNaviBeginListener listener) {
        mBeginListeners.remove(listener);
    }

    public boolean isNaviBegin() {
        return mNaviBegin;
    }

    public void startNav() {
        if (mNaviBegin) {
            return;
        }
        if (mPtX == null) {
            if (mTurnText != null) {
                mTurnText.setText("没有可导航的路线");
            }
            return;
        }
        mNaviBegin = true;
        mPaused = false;
        mReplanning = false;
        mNearDestTold = false;
        mPos = 0;
        mLastPos = 0;
        mDriven = 0;
        mScreenKeptOn = BNSettingManager.isAlwaysBright();
        if (mScreenKeptOn) {
            VDeviceAPI.setScreenAlwaysOn(true);
        }
        RGUgcRoadModel.getInstance().clearYawPoints();
        BNRoutePlaner.getInstance().addRouteResultHandler(mRouteHandler);
        for (OnNaviBeginListener l : mBeginListeners) {
            l.onNaviBegin(true);
        }
        if (mListener != null) {
            mListener.notifyStartNav();
        }
        speak("开始导航，全程" + formatDistance(mTotalDist));
        // The guide is shown with this route's data, filled by the first report.
        report();
        BNRouteGuider.getInstance().notifyRGInfo(BNRouteGuider.INFO_SIMPLE_GUIDE_SHOW, Message.obtain());
        if (mLocateMode == 2) {
            mHandler.postDelayed(mStep, STEP_MS);
        } else {
            BNLocationManager lm = locationManager();
            lm.startNaviLocate(mActivity);
            lm.addLocationListener(mLocationListener);
        }
    }

    private BNLocationManager locationManager() {
        return mLocateMode == 5 ? BNExtGPSLocationManager.getInstance() : BNSysLocationManager.getInstance();
    }

    /** Ends guidance without leaving the page; the caller moves on itself. */
    public void quitNav() {
        endGuidance(false);
    }

    private void endGuidance(boolean jump) {
        if (!mNaviBegin) {
            return;
        }
        mNaviBegin = false;
        // No guidance runs any more, so no simulated drive either: the next screens see real GPS.
        BNavConfig.pRGLocateMode = 1;
        mHandler.removeCallbacks(mStep);
        if (mScreenKeptOn) {
            VDeviceAPI.setScreenAlwaysOn(false);
        }
        locationManager().removeLocationListener(mLocationListener);
        BNRoutePlaner.getInstance().removeRouteResultHandler(mRouteHandler);
        if (mQuitDialog != null && mQuitDialog.isShowing()) {
            mQuitDialog.dismiss();
        }
        RGMapModeViewController.getInstance().hidePickPoint();
        if (mLocateMode != 2 && mDriven > 0) {
            BNUserMileageAndScore.addMileage((int) mDriven);
        }
        BNRouteGuider.getInstance().notifyRGInfo(BNRouteGuider.INFO_SIMPLE_GUIDE_HIDE, Message.obtain());
        RGSimpleGuideModel.sSimpleGuideBundle = new Bundle();
        for (OnNaviBeginListener l : mBeginListeners) {
            l.onNaviBegin(false);
        }
        if (jump && mListener != null) {
            mListener.onPageJump(1, Integer.valueOf(mLocateMode == 2 ? 2 : 1));
        }
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    /** The page is no longer seen; guidance goes on. */
    public void stop() {
    }

    /** Asks whether to end guidance; yes ends it and leaves the page. */
    public void onBackPressed() {
        if (!mNaviBegin || mActivity == null || mActivity.isFinishing()) {
            if (mNaviBegin) {
                endGuidance(true);
            } else if (mListener != null) {
                mListener.onPageJump(2, null);
            }
            return;
        }
        if (mQuitDialog != null && mQuitDialog.isShowing()) {
            return;
        }
        mQuitDialog = new AlertDialog.Builder(mActivity)
                .setMessage("确定退出导航吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endGuidance(true);
                    }
                })
                .create();
        mQuitDialog.show();
    }

    /** Closes what the screen has open, as the home key leaves it. */
    public void dismissDialogs() {
        if (mQuitDialog != null && mQuitDialog.isShowing()) {
            mQuitDialog.dismiss();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mPanel != null && newConfig != null) {
            mPanel.setOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        }
    }

    public void onUpdateStyle(boolean isDayStyle) {
        if (mPanel == null) {
            return;
        }
        mPanel.setBackgroundColor(isDayStyle ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0x1B, 0x2A, 0x1C));
        int text = isDayStyle ? Color.WHITE : Color.rgb(0xC8, 0xC8, 0xC8);
        mTurnText.setTextColor(text);
        mRoadText.setTextColor(text);
        mRemainText.setTextColor(text);
    }

    /** The guidance screen takes no voice commands of its own. */
    public boolean onVoiceCommand(int who, int code, int arg1, Object obj, boolean start) {
        return false;
    }

    /** The guidance screen here shows no car park details, so there is no countdown to stop. */
    public void stopParkDetailViewCountDown() {
    }

    /** Where the car is: on the route, or the last fix. Null before guidance. */
    public GeoPoint getCurrentPoint() {
        if (mPtX == null) {
            return null;
        }
        return pointAt(mPos);
    }

    /** The via points not passed yet and the destination. */
    public ArrayList<RoutePlanNode> getNodesAhead() {
        ArrayList<RoutePlanNode> ahead = new ArrayList<RoutePlanNode>();
        for (int i = 0; i < mNodes.size(); i++) {
            if (mNodeDist[i] > mPos) {
                ahead.add(mNodes.get(i));
            }
        }
        return ahead;
    }

    // ------------------------------------------------------------------ progress

    private void onFix(LocData loc) {
        if (!mNaviBegin || loc == null || mPtX == null) {
            return;
        }
        if (mListener != null) {
            mListener.notifyLoacteData(loc);
        }
        GeoPoint p = new GeoPoint((int) Math.round(loc.longitude * 1e5), (int) Math.round(loc.latitude * 1e5));
        double[] proj = project(p);
        if (proj[1] > YAW_METRES) {
            yaw(p);
            return;
        }
        moveTo(proj[0]);
    }

    /** Off the route: re-plans from the car to the nodes still ahead. */
    private void yaw(GeoPoint p) {
        if (mReplanning) {
            return;
        }
        mReplanning = true;
        RGUgcRoadModel.getInstance().addYawPoint(p);
        if (mListener != null) {
            mListener.onYawingRequestStart();
        }
        BNRouteGuider.getInstance().notifySubStatus(BNRouteGuider.SUB_YAWING, Message.obtain());
        speak("您已偏离路线，正在重新规划");
        ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
        nodes.add(new RoutePlanNode(p, 1, "我的位置", null));
        nodes.addAll(getNodesAhead());
        if (BNRoutePlaner.getInstance().calcRouteForYaw(nodes) != 0) {
            mReplanning = false;
        }
    }

    private void moveTo(double pos) {
        pos = Math.max(0, Math.min(mTotalDist, pos));
        if (pos > mLastPos) {
            mDriven += pos - mLastPos;
        }
        int before = getNodesAhead().size();
        mPos = pos;
        mLastPos = pos;
        int ahead = getNodesAhead().size();
        if (ahead < before && ahead > 0) {
            speak("已经过途经点");
        }
        BNRoutePlaner.getInstance().setRemainedDests(ahead);
        report();
        double remain = mTotalDist - mPos;
        if (!mNearDestTold && remain <= NEAR_DEST_METRES) {
            mNearDestTold = true;
            BNRouteGuider.getInstance().notifySubStatus(BNRouteGuider.SUB_ARRIVE_DEST_NEAR, Message.obtain());
            speak("即将到达目的地");
        }
        if (remain <= ARRIVED_METRES) {
            BNRouteGuider.getInstance().notifySubStatus(BNRouteGuider.SUB_ARRIVE_DEST, Message.obtain());
            speak("已到达目的地，本次导航结束");
            endGuidance(true);
        }
    }

    /** Reports where guidance stands to the listeners, the model and the screen. */
    private void report() {
        int remain = (int) Math.round(mTotalDist - mPos);
        int remainTime = mSpeed > 0 ? (int) Math.round(remain / mSpeed) : 0;
        int next = -1;
        for (int i = 0; i < mNodes.size(); i++) {
            if (mNodeDist[i] > mPos) {
                next = i;
                break;
            }
        }
        String nextName = next < 0 ? "" : mNodes.get(next).mName;
        int nextDist = next < 0 ? 0 : (int) Math.round(mNodeDist[next] - mPos);
        String icon = next < 0 || next == mNodes.size() - 1 ? "turn_dest" : turnIcon(next);
        GeoPoint here = pointAt(mPos);
        int at = Math.min(indexAt(mPos), mPtX.length - 2);
        double heading = Math.toDegrees(Math.atan2(mPtX[at + 1] - mPtX[at], mPtY[at + 1] - mPtY[at]));
        RGHUDDataModel.getInstance().getData().putString("hud_head_angle",
                String.valueOf((int) Math.round((heading + 360) % 360)));

        Bundle simple = new Bundle();
        simple.putString("icon_name", icon);
        simple.putInt("remain_dist", nextDist);
        simple.putString("road_name", nextName);
        simple.putInt("start_dist", (int) Math.round(mPos));
        simple.putInt("totaldist", remain);
        simple.putInt("totaltime", remainTime);
        RGSimpleGuideModel.sSimpleGuideBundle = simple;

        BNRouteGuider guider = BNRouteGuider.getInstance();
        guider.notifyRGInfo(BNRouteGuider.INFO_SIMPLE_GUIDE_UPDATE, Message.obtain());
        guider.notifyRGInfo(BNRouteGuider.INFO_REMAIN_DIST_TIME, Message.obtain(null, 0, remain, remainTime));
        DistrictInfo district = BNPoiSearcher.getInstance().getDistrictByPoint(here, 1);
        Bundle road = new Bundle();
        road.putString("road_name", district == null ? "" : district.mName);
        guider.notifyRGInfo(BNRouteGuider.INFO_CUR_ROAD_NAME, Message.obtain(null, 0, 0, 0, road));
        guider.notifyRGInfo(BNRouteGuider.INFO_HUD, Message.obtain());

        if (mTurnText != null) {
            mTurnText.setText(formatDistance(nextDist) + "后 " + turnText(icon));
            mRoadText.setText(nextName == null ? "" : nextName);
            mRemainText.setText("剩余" + formatDistance(remain) + " 约" + formatTime(remainTime));
        }
    }

    /** The turn at node index i, from the directions of the route before and after it. */
    private String turnIcon(int i) {
        int at = indexAt(mNodeDist[i]);
        if (at <= 0 || at >= mPtX.length - 1) {
            return "turn_front";
        }
        double in = Math.atan2(mPtY[at] - mPtY[at - 1], mPtX[at] - mPtX[at - 1]);
        double out = Math.atan2(mPtY[at + 1] - mPtY[at], mPtX[at + 1] - mPtX[at]);
        double turn = Math.toDegrees(out - in);
        while (turn > 180) {
            turn -= 360;
        }
        while (turn < -180) {
            turn += 360;
        }
        if (Math.abs(turn) < 30) {
            return "turn_front";
        }
        if (Math.abs(turn) > 150) {
            return "turn_back";
        }
        return turn > 0 ? "turn_left" : "turn_right";
    }

    private static String turnText(String icon) {
        if ("turn_left".equals(icon)) {
            return "左转";
        } else if ("turn_right".equals(icon)) {
            return "右转";
        } else if ("turn_back".equals(icon)) {
            return "掉头";
        } else if ("turn_dest".equals(icon)) {
            return "到达目的地";
        }
        return "直行";
    }

    /** Index of the last shape point at or before the distance. */
    private int indexAt(double dist) {
        int i = 0;
        while (i < mPtDist.length - 1 && mPtDist[i + 1] <= dist) {
            i++;
        }
        return i;
    }

    private GeoPoint pointAt(double dist) {
        int i = indexAt(dist);
        if (i >= mPtX.length - 1) {
            return point(mPtX.length - 1);
        }
        double seg = mPtDist[i + 1] - mPtDist[i];
        double f = seg <= 0 ? 0 : (dist - mPtDist[i]) / seg;
        return new GeoPoint((int) (mPtX[i] + (mPtX[i + 1] - mPtX[i]) * f),
                (int) (mPtY[i] + (mPtY[i + 1] - mPtY[i]) * f));
    }

    /** {distance along the route of the nearest point of it, metres from the route}. */
    private double[] project(GeoPoint p) {
        double best = Double.MAX_VALUE;
        double along = 0;
        for (int i = 0; i < mPtX.length - 1; i++) {
            double ax = mPtX[i];
            double ay = mPtY[i];
            double dx = mPtX[i + 1] - ax;
            double dy = mPtY[i + 1] - ay;
            double lenSquared = dx * dx + dy * dy;
            double f = lenSquared == 0 ? 0 : ((p.getLongitudeE6() - ax) * dx + (p.getLatitudeE6() - ay) * dy) / lenSquared;
            f = Math.max(0, Math.min(1, f));
            GeoPoint q = new GeoPoint((int) (ax + dx * f), (int) (ay + dy * f));
            double d = BNRoutePlaner.distance(p, q);
            if (d < best) {
                best = d;
                along = mPtDist[i] + (mPtDist[i + 1] - mPtDist[i]) * f;
            }
        }
        return new double[] {along, best};
    }

    private static void speak(String text) {
        if (BNSettingManager.getVoiceMode() == 2) {
            return;
        }
        BNTTSPlayer.getInstance().playTTSText(text, 0);
    }

    private static String formatDistance(double metres) {
        if (metres < 1000) {
            return (int) Math.round(metres) + "米";
        }
        return String.format(Locale.CHINA, "%.1f公里", metres / 1000.0);
    }

    private static String formatTime(int seconds) {
        int minutes = Math.max(1, (seconds + 59) / 60);
        return minutes >= 60 ? (minutes / 60) + "小时" + (minutes % 60) + "分钟" : minutes + "分钟";
    }
}

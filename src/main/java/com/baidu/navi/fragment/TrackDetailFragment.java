/*
 * Shows one recorded track on the map, with a detail panel holding the track's name, distance,
 * duration and average speed, plus four event counters (over-speed, rapid acceleration, brake,
 * curve) whose markers can be switched on over the map. onCreateContentView inflates the layout,
 * binds the views and takes the shared map controller. onInitView then loads the track from the
 * show bundle, reads its counts through the native trajectory control, fills the texts and wires
 * the listeners. onResume registers the map observer and waits for the detail panel's first
 * layout, so the map can be fitted to the track in the screen space the panel leaves free. The
 * four shown flags, statusInfo and the map controller's overlay switches are kept in step by the
 * click listener, the reset helpers and onUpdateStyle, and onDestroyView switches every overlay
 * off again.
 */
package com.baidu.navi.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.route.TrackSyncController;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectoryStatusInfo;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.text.DecimalFormat;

public class TrackDetailFragment extends MapContentFragment {
    private ViewGroup rootView;
    private LinearLayout detailPanel;
    private LinearLayout navZoomPanel;
    private MapTitleBar titleBar;

    private TextView trackNameView, distanceView, durationView, speedView, shareView;

    private TextView distanceDisView, durationDisView, speedDisView;
    private View horDivider;
    private View lineLeft, lineRight;

    /**
     * Count labels, filled in loadTrajectory from statusInfo with a trailing space after each
     * number.
     */
    private TextView overSpeedNumView, rapidAccNumView, brakeNumView, curveNumView;
    private LinearLayout infoPanel;
    private LinearLayout overSpeedPanel, rapidAccPanel, brakePanel, curvePanel;
    /**
     * Starts as a default title and is replaced by the trajectory's name in loadTrajectory when a
     * track is present.
     */
    private String trackTitle = "我的轨迹";
    /**
     * Marks which of the four overlays is highlighted. A click that turns one on resets the other
     * three, so at most one is true at a time, and onUpdateStyle reads these flags to choose text
     * colors.
     */
    private boolean overSpeedShown = false;
    private boolean rapidAccShown = false;
    private boolean brakeShown = false;
    private boolean curveShown = false;
    /**
     * Filled by getTrajectoryStatusById in loadTrajectory. A zero count makes clicks on that panel
     * do nothing and gives it the plain background. mShowFlag decides whether the info panel may
     * be shown at all.
     */
    private NaviTrajectoryStatusInfo statusInfo = new NaviTrajectoryStatusInfo();
    /**
     * Assigned in onCreateContentView. loadTrajectory and onDestroyView call it directly, so both
     * depend on that method having run first.
     */
    private BNMapController mapController;
    private NaviTrajectory trajectory;
    /**
     * Holds the pending screenshot callback, so a repeated share request or onDestroy can
     * unregister it before a new one is added.
     */
    private BNMapObserver screenShotObserver;
    /**
     * Detail panel height in pixels. It stays 0 until the first measured layout, and the first
     * nonzero value is kept and subtracted from the map area in updateTrackView.
     */
    private int panelHeight;

    @Override
    public void onResume() {
        super.onResume();
        refreshMapView();
        // Paired with deleteObserver in onDestroyView; while registered, this observer toggles the
        // info panel on map notifications.
        BNMapController.getInstance().addObserver(mapObserver);
        navZoomPanel.setVisibility(View.VISIBLE);
        // A new layout listener is added on each resume. Because panelHeight is already cached
        // after the first one, later resumes refit the map on the next layout pass without
        // measuring again.
        observePanelHeight();
    }

    @Override
    protected void setupMapControls() {
        // Hides the standard map controls; this layout's own zoom panel is made visible in
        // onResume instead.
        setMapControlsVisibility(View.GONE);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Inflated without a parent. findViews searches rootView, so it must run after this
        // assignment.
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_track_detail, null);
        setMapVisible(true);
        findViews();
        mapController = BNMapController.getInstance();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each overlay switch below lives on the shared controller instance, so all four are
        // cleared here so that none stays switched on once this view is gone.
        BNMapController.getInstance().deleteObserver(mapObserver);
        mapController.setShowTrackOverSpeed(false);
        mapController.setShowTrackRapidAcc(false);
        mapController.setShowTrackBrake(false);
        mapController.setShowTrackCurve(false);
    }

    @Override
    public void onDestroy() {
        // A share request whose callback has not yet arrived still has its observer registered;
        // removing it here stops a late callback from reaching this fragment.
        if (screenShotObserver != null) {
            BNMapController.getInstance().deleteObserver(screenShotObserver);
            screenShotObserver = null;
        }
        super.onDestroy();
    }

    /**
     * Waits for the first layout of the panel to get its height, then fits the track into the map area.
     */
    private void observePanelHeight() {
        // Global layout fires on every layout pass of the tree, and the panel reports a height of
        // 0 until it has been measured.
        detailPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only the first nonzero height is kept; later layout passes reuse the cached
                // value.
                if (panelHeight == 0) {
                    panelHeight = detailPanel.getHeight();
                }
                // The fit and the removal happen together, so the map is refitted once per
                // registration instead of on every later layout pass.
                if (panelHeight != 0) {
                    updateTrackView();
                    // removeGlobalOnLayoutListener is the method name before API 16, where
                    // removeOnGlobalLayoutListener was added.
                    if (Build.VERSION.SDK_INT < 16) {
                        detailPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        detailPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * Clears over-speed highlighting: the flag goes false, the map overlay goes off, and both
     * label colors return to normal. The casts rely on each info panel's first two children being
     * TextViews, and the same holds for the three helpers below.
     */
    private void resetOverSpeed() {
        if (overSpeedShown)
            overSpeedShown = false;
        BNMapController.getInstance().setShowTrackOverSpeed(false);
        ((TextView) overSpeedPanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
        ((TextView) overSpeedPanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
    }

    private void resetRapidAcc() {
        if (rapidAccShown)
            rapidAccShown = false;
        ((TextView) rapidAccPanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
        ((TextView) rapidAccPanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
        BNMapController.getInstance().setShowTrackRapidAcc(false);
    }

    private void resetBrake() {
        if (brakeShown)
            brakeShown = false;
        ((TextView) brakePanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
        ((TextView) brakePanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
        BNMapController.getInstance().setShowTrackBrake(false);
    }

    private void resetCurve() {
        if (curveShown)
            curveShown = false;
        ((TextView) curvePanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
        ((TextView) curvePanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
        BNMapController.getInstance().setShowTrackCurve(false);
    }

    private void updateTrackView() {
        // Orientation decides which screen edge the panel takes space from.
        boolean vertical = mActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT;
        Rect trackRect = new Rect();
        // The native call receives trackRect to fill. A -1 return, or a missing trajectory, leaves
        // the map view as it is.
        if (trajectory != null && JNITrajectoryControl.sInstance.getGpsListBound(trajectory.mUUID, trackRect) != -1) {
            Rect showRect;
            if (vertical) {
                int w = ScreenUtil.getInstance().getWidthPixels();
                int h = ScreenUtil.getInstance().getHeightPixels();
                int statusBarHeight = ScreenUtil.getInstance().getStatusBarHeight();
                // Portrait keeps the area below the status bar and above the panel; for example,
                // 1080x1920 with a 60 px status bar and a 500 px panel gives Rect(0, 60, 1080,
                // 1420).
                showRect = new Rect(0, statusBarHeight, w, h - panelHeight);
            } else {
                int w = ScreenUtil.getInstance().getWidthPixels();
                int h = ScreenUtil.getInstance().getHeightPixels();
                // Landscape takes the panel height from the width instead; for example, 1920x1080
                // with a 500 px panel gives Rect(0, 0, 1420, 1080).
                showRect = new Rect(0, 0, w - panelHeight, h);
            }
            // The controller is given both rectangles and the orientation, so it can fit the track
            // bounds into the free screen area.
            BNMapController.getInstance().updateMapViewForTrack(trackRect, showRect, vertical);
        }
    }

    private void findViews() {
        detailPanel = (LinearLayout) rootView.findViewById(R.id.ll_track_detail_panel);
        titleBar = (MapTitleBar) rootView.findViewById(R.id.title_bar);
        trackNameView = (TextView) rootView.findViewById(R.id.tv_track_name);
        distanceView = (TextView) rootView.findViewById(R.id.tv_track_distance);
        durationView = (TextView) rootView.findViewById(R.id.tv_track_time);
        speedView = (TextView) rootView.findViewById(R.id.tv_track_speed);
        shareView = (TextView) rootView.findViewById(R.id.tv_share_track);

        navZoomPanel = (LinearLayout) rootView.findViewById(R.id.nav_zoom_panel);
        distanceDisView = (TextView) rootView.findViewById(R.id.tv_track_distance_dis);
        durationDisView = (TextView) rootView.findViewById(R.id.tv_track_time_dis);
        speedDisView = (TextView) rootView.findViewById(R.id.tv_track_speed_dis);
        horDivider = rootView.findViewById(R.id.track_hor_divider);

        lineLeft = rootView.findViewById(R.id.track_detail_line_left);
        lineRight = rootView.findViewById(R.id.track_detail_line_right);

        overSpeedNumView = (TextView) rootView.findViewById(R.id.tv_overspeed_num);
        rapidAccNumView = (TextView) rootView.findViewById(R.id.tv_rapidAcc_num);
        brakeNumView = (TextView) rootView.findViewById(R.id.tv_brake_num);
        curveNumView = (TextView) rootView.findViewById(R.id.tv_turn_num);

        infoPanel = (LinearLayout) rootView.findViewById(R.id.ll_track_info_panel);
        overSpeedPanel = (LinearLayout) rootView.findViewById(R.id.ll_track_info_overspeed);
        rapidAccPanel = (LinearLayout) rootView.findViewById(R.id.ll_track_info_rapidAcc);
        brakePanel = (LinearLayout) rootView.findViewById(R.id.ll_track_info_brake);
        curvePanel = (LinearLayout) rootView.findViewById(R.id.ll_track_info_turn);

        // All four panels share one listener, which picks its branch from the clicked view's id.
        overSpeedPanel.setOnClickListener(infoClickListener);
        rapidAccPanel.setOnClickListener(infoClickListener);
        brakePanel.setOnClickListener(infoClickListener);
        curvePanel.setOnClickListener(infoClickListener);
    }

    @Override
    protected void onUpdateOrientation(int newOri) {
    }

    @Override
    protected void onInitView() {
        // loadTrajectory sets trajectory and statusInfo, which fillTrackInfo reads, so it has to
        // come first.
        loadTrajectory();
        setupTitleBar();
        setupPanelListeners();
        fillTrackInfo();
    }

    private void fillTrackInfo() {
        // With no trajectory, the texts keep whatever the layout gave them.
        if (trajectory != null) {
            trackNameView.setText(trajectory.mName);
            distanceView.setText(formatDistance(trajectory.mDistance));
            durationView.setText(formatDuration(trajectory.mDuration));
            speedView.setText(formatAverageSpeed(trajectory.mAverageSpeed));
        }
    }

    /**
     * 时长格式化
     *
     * @param mDuration 时长（秒）
     */
    public static String formatDuration(String mDuration) {
        // Null gives an empty string. An unparseable value is swallowed and leaves time at 0, so
        // it prints as 0 seconds.
        if (mDuration == null) {
            return "";
        }
        int time = 0;
        try {
            time = Integer.parseInt(mDuration);
        } catch (Exception exception) {
        }
        ;
        // Under a minute prints raw seconds; for example, "45" gives "45 秒".
        if (time < 60)
            return time + " 秒";
        // Integer division drops leftover seconds. "3725" gives 62 minutes, which is 1 hour and 2
        // minutes, so "1 小时2 分钟". "125" gives "2 分钟".
        int minuter = time / 60;
        int hour = minuter / 60;
        minuter = minuter % 60;
        if (hour > 0)
            return hour + " 小时" + minuter + " 分钟";
        else
            return minuter + " 分钟";
    }

    /**
     * 距离格式化
     * @param mDistance 距离（米）
     */
    public static String formatDistance(String mDistance) {
        // Null gives an empty string, and an unparseable value prints as 0 kilometres.
        if (mDistance == null) {
            return "";
        }
        // The pattern groups thousands and keeps at most one decimal, with no trailing zero; for
        // example, 5000 m gives "5" and 1234567 m gives "1,234.6".
        DecimalFormat fnum = new DecimalFormat("###,###,###.#");
        double distance = 0;
        try {
            distance = Double.parseDouble(mDistance);
        } catch (Exception exception) {
        }
        ;
        // Metres become kilometres here; for example, "12345" gives 12.345, which formats as "12.3
        // 公里".
        return fnum.format(distance / 1000.0) + " 公里";
    }

    /**
     * 平均速度格式化
     * @param mAverageSpeed 速度
     */
    public static String formatAverageSpeed(String mAverageSpeed) {
        // Null gives an empty string, and an unparseable value prints as 0.
        if (mAverageSpeed == null) {
            return "";
        }
        float speed = 0;
        try {
            speed = Float.parseFloat(mAverageSpeed);
        } catch (Exception exception) {
        }
        ;
        DecimalFormat fnum = new DecimalFormat("###,###,###.#");
        // Multiplying by 3.6 turns metres per second into kilometres per hour; for example, "12.5"
        // gives 45, which prints as "45 公里/时".
        return fnum.format(speed * 3.6) + " 公里/时";
    }

    private void setupTitleBar() {
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns through the fragment manager without passing any bundle back.
                mNaviFragmentManager.back((Bundle) null);
            }
        });
    }

    private void setupPanelListeners() {
        // 防止事件传递到地图
        detailPanel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sharing runs asynchronously: the image is produced only when the map reports
                // that its screen buffer is ready.
                shareScreenshot();
            }
        });
    }

    /**
     * 分享截屏
     */
    private void shareScreenshot() {
        // Records a statistics event for the share action before the capture starts.
        StatisticManager.onEvent(mContext, "410250", "410250");

        // Only one screenshot observer is kept at a time; a previous request that never completed
        // is dropped here.
        if (screenShotObserver != null) {
            BNMapController.getInstance().deleteObserver(screenShotObserver);
        }
        screenShotObserver = new BNMapObserver() {
            @Override
            public void update(BNSubject observable, int type, int event, Object arg) {
                LogUtil.e("TrackController", "saveScreenToBuffer type = " + type + " event = "
                        + event);
                // Only this trigger type and event pair is acted on, and its Message carries the
                // capture width and height in arg1 and arg2. Other notifications leave the
                // observer registered.
                if (type == 1
                        && event == 260) {
                    int mWidth = ((Message) arg).arg1;
                    int mHeight = ((Message) arg).arg2;
                    // ARGB_8888 takes 4 bytes per pixel; for example, 1080x1920 needs about 8.3
                    // MB.
                    Bitmap mapBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                    boolean ok = BNMapController.getInstance().getScreenShot(mWidth, mHeight,
                            1, mapBmp);
                    // If the capture fails, nothing is shared and the bitmap is simply dropped.
                    if (ok) {
                        TrackSyncController.getInstance().shareTrack(mActivity, trajectory, mapBmp);
                    }
                    // The observer unregisters itself after the first matching notification,
                    // whether or not the capture succeeded.
                    BNMapController.getInstance().deleteObserver(screenShotObserver);
                }
            }
        };
        // The observer is registered before the buffer request, so the answering notification
        // cannot arrive while nothing is listening.
        BNMapController.getInstance().addObserver(screenShotObserver);
        BNMapController.getInstance().saveScreenToBuffer();
        BNMapController.getInstance().UpdataBaseLayers();
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        // Reapplies every color and drawable from ResourceUtils, so the panel follows the day or
        // night style passed in.
        super.onUpdateStyle(isDay);
        detailPanel.setBackgroundColor(ResourceUtils.getColor(R.color.common_list_bg_color));

        trackNameView.setTextColor(ResourceUtils.getColor(R.color.common_list_main_text_color));

        distanceView.setTextColor(ResourceUtils.getColor(R.color.common_list_main_text_color));
        speedView.setTextColor(ResourceUtils.getColor(R.color.common_list_main_text_color));
        durationView.setTextColor(ResourceUtils.getColor(R.color.common_list_main_text_color));
        distanceView.setTextColor(ResourceUtils.getColor(R.color.common_list_main_text_color));

        distanceDisView.setTextColor(ResourceUtils.getColor(R.color.common_list_main_text_color));
        durationDisView.setTextColor(ResourceUtils.getColor(R.color.common_list_main_text_color));
        speedDisView.setTextColor(ResourceUtils.getColor(R.color.common_list_main_text_color));
        horDivider.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.divide_list));
        lineRight.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_line_vertical));
        lineLeft.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_line_vertical));

        // Label colors follow the shown flags, so a style change keeps the current selection
        // highlighted.
        if (!overSpeedShown) {
            ((TextView) overSpeedPanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
            ((TextView) overSpeedPanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
        } else {
            ((TextView) overSpeedPanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
            ((TextView) overSpeedPanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
        }

        if (!rapidAccShown) {
            ((TextView) rapidAccPanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
            ((TextView) rapidAccPanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
        } else {
            ((TextView) rapidAccPanel.getChildAt(0)).setTextColor(ResourceUtils
                    .getColor(R.color.bnav_guide_end_highlight));
            ((TextView) rapidAccPanel.getChildAt(1)).setTextColor(ResourceUtils
                    .getColor(R.color.bnav_guide_end_highlight));
        }

        if (!brakeShown) {
            ((TextView) brakePanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
            ((TextView) brakePanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
        } else {
            ((TextView) brakePanel.getChildAt(0)).setTextColor(ResourceUtils
                    .getColor(R.color.bnav_guide_end_highlight));
            ((TextView) brakePanel.getChildAt(1)).setTextColor(ResourceUtils
                    .getColor(R.color.bnav_guide_end_highlight));
        }

        if (!curveShown) {
            ((TextView) curvePanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
            ((TextView) curvePanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
        } else {
            ((TextView) curvePanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
            ((TextView) curvePanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
        }

        // Every panel first gets the clickable selector background. Panels with a zero count are
        // then overwritten with the default background, matching the click listener, which ignores
        // them.
        overSpeedPanel.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bd_guide_end_trackinfo_selector));
        rapidAccPanel.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bd_guide_end_trackinfo_selector));
        brakePanel.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bd_guide_end_trackinfo_selector));
        curvePanel.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bd_guide_end_trackinfo_selector));

        if (statusInfo.mOverSpeedCnt == 0) {
            overSpeedPanel.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.route_guide_end_info_default));
        }
        if (statusInfo.mRapidAccCnt == 0) {
            rapidAccPanel.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.route_guide_end_info_default));
        }
        if (statusInfo.mBrakeCnt == 0) {
            brakePanel.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.route_guide_end_info_default));
        }
        if (statusInfo.mCurveCnt == 0) {
            curvePanel.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.route_guide_end_info_default));
        }

    }

    private BNMapObserver mapObserver = new BNMapObserver() {

        @Override
        public void update(BNSubject observable, int triggerType, int event, Object arg) {
            // Only trigger type 2 with event 514 is handled. It toggles the info panel, and a
            // hidden panel is shown again only when statusInfo allows it.
            if (2 == triggerType) {
                switch (event) {
                    case 514:
                        if (infoPanel.getVisibility() == View.GONE) {
                            if (statusInfo.mShowFlag) {
                                infoPanel.setVisibility(View.VISIBLE);
                            }
                        } else {
                            infoPanel.setVisibility(View.GONE);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * 加载轨迹
     */
    private void loadTrajectory() {
        // Without a show bundle, trajectory stays null, so fillTrackInfo and updateTrackView do
        // nothing.
        if (mShowBundle != null) {
            trajectory = (NaviTrajectory) mShowBundle.getSerializable("KEY_TRACK");
            if (trajectory != null) {
                trackTitle = trajectory.mName;
                // A return of 0 means statusInfo was filled. Any other value leaves the counters
                // at their defaults and the info panel as laid out.
                int ret = JNITrajectoryControl.sInstance.getTrajectoryStatusById(trajectory.mUUID, statusInfo);
                if (ret == 0) {
                    if (!statusInfo.mShowFlag) {
                        infoPanel.setVisibility(View.GONE);
                    } else {
                        overSpeedNumView.setText(statusInfo.mOverSpeedCnt + " ");
                        rapidAccNumView.setText(statusInfo.mRapidAccCnt + " ");
                        brakeNumView.setText(statusInfo.mBrakeCnt + " ");
                        curveNumView.setText(statusInfo.mCurveCnt + " ");
                        // When there are over-speed events, that overlay is switched on as the
                        // initial selection. overSpeedShown starts false, so the toggle makes it
                        // true.
                        if (statusInfo.mOverSpeedCnt > 0) {
                            overSpeedShown = !overSpeedShown;
                            mapController.setShowTrackOverSpeed(true);
                        }

                        if (!overSpeedShown) {
                            ((TextView) overSpeedPanel.getChildAt(0)).setTextColor(ResourceUtils
                                    .getColor(R.color.bnav_guide_end_normal));
                            ((TextView) overSpeedPanel.getChildAt(1)).setTextColor(ResourceUtils
                                    .getColor(R.color.bnav_guide_end_normal));
                        } else {
                            ((TextView) overSpeedPanel.getChildAt(0)).setTextColor(ResourceUtils
                                    .getColor(R.color.bnav_guide_end_highlight));
                            ((TextView) overSpeedPanel.getChildAt(1)).setTextColor(ResourceUtils
                                    .getColor(R.color.bnav_guide_end_highlight));
                        }
                    }
                }

                // A failed GPS list load only shows a toast; the fragment stays open, and fitting
                // the map then depends on getGpsListBound.
                if (JNITrajectoryControl.sInstance.loadGpsList(trajectory.mUUID) == -1) {
                    TipTool.onCreateToastDialog(mContext, R.string.track_file_error);
                }
            }
        }
    }

    private View.OnClickListener infoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Each branch does something only when its count is above zero. Turning a category on
            // resets the other three, so only one overlay is drawn; turning it off touches nothing
            // else.
            int id = v.getId();
            if (id == R.id.ll_track_info_overspeed) {
                if (statusInfo.mOverSpeedCnt > 0){
                    if (!overSpeedShown) {
                        overSpeedShown = !overSpeedShown;
                        BNMapController.getInstance().setShowTrackOverSpeed(true);
                        ((TextView) overSpeedPanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(
                                R.color.bnav_guide_end_highlight));
                        ((TextView) overSpeedPanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(
                                R.color.bnav_guide_end_highlight));
                        resetRapidAcc();
                        resetBrake();
                        resetCurve();
                    } else {
                        overSpeedShown = !overSpeedShown;
                        BNMapController.getInstance().setShowTrackOverSpeed(false);
                        ((TextView) overSpeedPanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(
                                R.color.bnav_guide_end_normal));
                        ((TextView) overSpeedPanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(
                                R.color.bnav_guide_end_normal));
                    }
                }
            } else if (id == R.id.ll_track_info_rapidAcc) {
                // Same toggle as over-speed for rapid acceleration; here the map switch is set
                // after the label colors.
                if (statusInfo.mRapidAccCnt > 0){
                    if (!rapidAccShown) {
                        rapidAccShown = !rapidAccShown;
                        ((TextView) rapidAccPanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(
                                R.color.bnav_guide_end_highlight));
                        ((TextView) rapidAccPanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(
                                R.color.bnav_guide_end_highlight));
                        BNMapController.getInstance().setShowTrackRapidAcc(true);
                        resetOverSpeed();
                        resetBrake();
                        resetCurve();
                    } else {
                        rapidAccShown = !rapidAccShown;
                        ((TextView) rapidAccPanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(
                                R.color.bnav_guide_end_normal));
                        ((TextView) rapidAccPanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(
                                R.color.bnav_guide_end_normal));
                        BNMapController.getInstance().setShowTrackRapidAcc(false);
                    }
                }

            } else if (id == R.id.ll_track_info_brake) {
                // Same toggle for brake events, clearing over-speed, rapid acceleration and curve
                // when brake is switched on.
                if (statusInfo.mBrakeCnt > 0){
                    if (!brakeShown) {
                        brakeShown = !brakeShown;
                        ((TextView) brakePanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(
                                R.color.bnav_guide_end_highlight));
                        ((TextView) brakePanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(
                                R.color.bnav_guide_end_highlight));
                        BNMapController.getInstance().setShowTrackBrake(true);
                        resetOverSpeed();
                        resetRapidAcc();
                        resetCurve();
                    } else {
                        brakeShown = !brakeShown;
                        ((TextView) brakePanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(
                                R.color.bnav_guide_end_normal));
                        ((TextView) brakePanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(
                                R.color.bnav_guide_end_normal));
                        BNMapController.getInstance().setShowTrackBrake(false);
                    }
                }
            } else if (id == R.id.ll_track_info_turn) {
                // Same toggle for curve events, clearing the other three categories when curve is
                // switched on.
                if (statusInfo.mCurveCnt > 0){
                    if (!curveShown) {
                        curveShown = !curveShown;
                        ((TextView) curvePanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(
                                R.color.bnav_guide_end_highlight));
                        ((TextView) curvePanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(
                                R.color.bnav_guide_end_highlight));
                        BNMapController.getInstance().setShowTrackCurve(true);
                        resetOverSpeed();
                        resetRapidAcc();
                        resetBrake();
                    } else {
                        curveShown = !curveShown;
                        ((TextView) curvePanel.getChildAt(0)).setTextColor(ResourceUtils.getColor(
                                R.color.bnav_guide_end_normal));
                        ((TextView) curvePanel.getChildAt(1)).setTextColor(ResourceUtils.getColor(
                                R.color.bnav_guide_end_normal));
                        BNMapController.getInstance().setShowTrackCurve(false);
                    }
                }
            }

        }
    };
}

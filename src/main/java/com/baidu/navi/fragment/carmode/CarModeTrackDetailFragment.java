/*
 * Shows a saved driving track on the map, with a detail panel for name, distance, duration and
 * average speed, plus a share action. onInitView reads the NaviTrajectory from the show bundle,
 * asks the native trajectory control to load its GPS points, binds listeners and fills the labels.
 * Each onResume adds a one-shot layout listener that, once the panel height is known, fits the
 * track bounds into the screen area the panel leaves free. Sharing registers a map observer and
 * requests a screenshot. The observer's callback builds a bitmap, hands it with the track to
 * TrackSyncController and unregisters itself.
 */
package com.baidu.navi.fragment.carmode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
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
import com.baidu.navi.fragment.MapContentFragment;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.text.DecimalFormat;

public class CarModeTrackDetailFragment extends MapContentFragment {

    private ViewGroup rootView;
    private LinearLayout detailPanel;
    private TextView nameText;
    private TextView distanceText;
    private TextView timeText;
    private TextView speedText;
    private TextView shareText;
    private LinearLayout zoomPanel;

    /**
     * Replaced by the loaded track's name in loadTrackFromArgs.
     */
    private String trackName = "我的轨迹";
    private NaviTrajectory track;
    /**
     * Zero means not measured yet; the measured value is kept across resumes, so later layout
     * passes reuse it.
     */
    private int panelHeight;

    @Override
    protected void onUpdateOrientation(int style) {

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMapView();
        // The zoom panel is shown on every resume, while setupMapControls hides the base class's
        // map controls.
        zoomPanel.setVisibility(View.VISIBLE);
        addLayoutListener();
    }


    @Override
    protected void setupMapControls() {
        setMapControlsVisibility(View.GONE);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        rootView = (ViewGroup) inflater.inflate(R.layout.car_mode_frag_track_detail,
                null);
        setMapVisible(true);
        initViews();

        return rootView;
    }

    private void initViews() {
        detailPanel = (LinearLayout) rootView.findViewById(R.id.ll_track_detail_panel);
        nameText = (TextView) rootView.findViewById(R.id.tv_track_name);
        distanceText = (TextView) rootView.findViewById(R.id.tv_track_distance);
        timeText = (TextView) rootView.findViewById(R.id.tv_track_time);
        speedText = (TextView) rootView.findViewById(R.id.tv_track_speed);
        shareText = (TextView) rootView.findViewById(R.id.tv_share_track);
        zoomPanel = (LinearLayout) rootView.findViewById(R.id.nav_zoom_panel);
    }

    @Override
    protected void onInitView() {
        // The track must be loaded before fillTrackInfo, which leaves the labels untouched when no
        // track was passed.
        loadTrackFromArgs();

        bindListeners();

        fillTrackInfo();
    }

    private void fillTrackInfo() {
        if (track != null) {
            nameText.setText(track.mName);
            distanceText.setText(formatDistance(track.mDistance));
            timeText.setText(formatDuration(track.mDuration));
            speedText.setText(formatAverageSpeed(track.mAverageSpeed));
        }
    }

    /**
     * The panel height is only known after layout, because getHeight returns 0 before that. The
     * map fit subtracts this height from the screen. The height is read on the first layout pass;
     * then, after each resume, the map is fitted and the listener is removed. API levels below 16
     * only offer the older removal method.
     */
    private void addLayoutListener() {
        detailPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (panelHeight == 0) {
                    panelHeight = detailPanel.getHeight();
                }
                // If the panel still measures 0, the listener stays registered and tries again on
                // the next layout pass.
                if (panelHeight != 0) {
                    updateMapForTrack();
                    if (Build.VERSION.SDK_INT < 16) {
                        detailPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        detailPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    private void updateMapForTrack() {
        boolean vertical = true;
        // Only an orientation value of 1 counts as vertical; any other value uses the landscape
        // rectangle.
        if (mActivity.getOrientation() != 1) {
            vertical = false;
        }

        Rect trackRect = new Rect();
        // Without a track, or if its points have no bounds, the map is left as it is.
        if (track == null || JNITrajectoryControl.sInstance.getGpsListBound(track.mUUID, trackRect) == -1) {
            return;
        }

        Rect showRect = null;
        if (vertical) {
            int w = ScreenUtil.getInstance().getWidthPixels();
            int h = ScreenUtil.getInstance().getHeightPixels();
            // For example, a 1080x1920 screen with a 400 px panel gives the rectangle (0, 0, 1080,
            // 1520).
            showRect = new Rect(0, 0, w, h - panelHeight);
        } else {
            // The visible area starts 80 dp from the left and below the status bar.
            int w = ScreenUtil.getInstance().getWidthPixels();
            int h = ScreenUtil.getInstance().getHeightPixels();
            int statusBarHeight = ScreenUtil.getInstance().getStatusBarHeight();
            // For example, at 2x density dip2px(80) is 160, so a 1920x1080 screen with a 60 px
            // status bar and a 400 px panel gives (160, 60, 1920, 680).
            showRect = new Rect(ScreenUtil.getInstance().dip2px(80), statusBarHeight, w, h
                    - panelHeight);
        }

        BNMapController.getInstance().updateMapViewForTrack(trackRect, showRect, vertical);
    }

    /**
     * Takes seconds as text; unparseable text counts as 0. "45" gives "45 秒", "125" gives "2 分钟"
     * (leftover seconds are dropped), and "3725" is 62 minutes, which gives "1 小时2 分钟".
     */
    public static String formatDuration(String mDuration) {
        if (mDuration == null) {
            return "";
        }
        int time = 0;
        try {
            time = Integer.parseInt(mDuration);
        } catch (Exception e) {
        }

        if (time < 60) {
            return time + " 秒";
        }
        int minuter = time / 60;
        int hour = minuter / 60;
        minuter = minuter % 60;
        if (hour > 0) {
            return hour + " 小时" + minuter + " 分钟";
        }
        return minuter + " 分钟";
    }

    /**
     * Takes metres as text and shows kilometres with at most one decimal and grouping commas.
     * "12345" gives "12.3 公里", "1234567" gives "1,234.6 公里", and unparseable text gives "0 公里".
     */
    public static String formatDistance(String mDistance) {
        if (mDistance == null) {
            return "";
        }
        DecimalFormat fnum = new DecimalFormat("###,###,###.#");
        double distance = 0;

        try {
            distance = Double.parseDouble(mDistance);
        } catch (Exception e) {
            // do nothing
        }

        return (fnum.format(distance / 1000) + " 公里");
    }

    /**
     * Takes metres per second and multiplies by 3.6 to get km/h: "10" gives "36 公里/时" and "8.5"
     * gives "30.6 公里/时".
     */
    public static String formatAverageSpeed(String mAverageSpeed) {
        if (mAverageSpeed == null) {
            return "";
        }

        float speed = 0;
        try {
            speed = Float.parseFloat(mAverageSpeed);
        } catch (Exception e) {

        }

        DecimalFormat fnum = new DecimalFormat("###,###,###.#");
        return (fnum.format(speed * 3.6) + " 公里/时");
    }

    private void bindListeners() {
        // Returning true consumes every touch on the panel, so it does not fall through to the
        // views behind it.
        detailPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticManager.onEvent(mContext, "410250", "410250");
                shareTrack();
            }
        });
    }

    /**
     * Kept in a field so that a repeated share can first remove the observer from the previous
     * request.
     */
    private BNMapObserver mapObserver;

    private void shareTrack() {
        if (mapObserver != null) {
            BNMapController.getInstance().deleteObserver(mapObserver);
        }

        mapObserver = new BNMapObserver() {
            @Override
            public void update(BNSubject subject, int type, int event, Object arg) {
                // 地图截屏结果回调
                if (type == 1 &&
                        event == 260) {
                    // The message's arg1 and arg2 carry the screenshot width and height, which
                    // size both the bitmap and the copy request.
                    int inWidth = ((Message) arg).arg1;
                    int inHeight = ((Message) arg).arg2;
                    Bitmap mapBmp = Bitmap.createBitmap(inWidth, inHeight, Bitmap.Config.ARGB_8888);
                    boolean ok = BNMapController.getInstance().getScreenShot(inWidth, inHeight, 1,
                            mapBmp);

                    // If the copy fails, nothing is shared, but the observer is still removed
                    // below.
                    if (ok) {
                        TrackSyncController.getInstance().shareTrack(mActivity, track, mapBmp);
                    }

                    // Removing itself after the first matching event makes each share request
                    // handle at most one screenshot.
                    BNMapController.getInstance().deleteObserver(mapObserver);
                }
            }
        };

        // The observer is registered before the save request, so the result notification cannot
        // arrive before anything is listening.
        BNMapController.getInstance().addObserver(mapObserver);
        BNMapController.getInstance().saveScreenToBuffer();
        BNMapController.getInstance().UpdataBaseLayers();
    }

    private void loadTrackFromArgs() {
        if (mShowBundle != null) {
            track = (NaviTrajectory) mShowBundle.getSerializable("KEY_TRACK");
            if (track != null) {
                trackName = track.mName;
                // A result of -1 only shows a toast; the panel still fills, and updateMapForTrack
                // returns early if the bounds cannot be read.
                if (JNITrajectoryControl.sInstance.loadGpsList(track.mUUID) == -1) {
                    TipTool.onCreateToastDialog(mContext, R.string.track_file_error);
                }
            }
        }
    }

}

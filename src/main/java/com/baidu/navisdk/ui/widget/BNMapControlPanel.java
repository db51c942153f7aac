/*
 * Lays a full-size FrameLayout over the parent view, holding two vertically centred columns of
 * 44dp image buttons: traffic and locate on the left, zoom in and zoom out on the right. Taps call
 * the BNMapController and BNGeoLocateManager singletons and the registered listeners. updateView
 * then reads the traffic switch and the map level to redraw the traffic icon and to enable or dim
 * the zoom buttons. onUpdateStyle swaps the icons between day and night and runs once at
 * construction. The page is expected to forward onResume and the scroll and tap gestures, so the
 * shown state keeps up with the map.
 */
package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

/**
 * The buttons laid over a map page: traffic (ITS) and locate-the-car on the left, zoom in
 * and out on the right, half way down. The panel adds itself to the parent view it is given. The zoom
 * buttons are disabled at the map's level limits; the traffic icon shows whether traffic is on.
 */
public class BNMapControlPanel {

    /** The traffic button's switch; true while the traffic layer is on. */
    public static boolean mIsItsOpen = false;

    /** Location modes reported to the location listener. */
    public static final int LOC_MODE_NORMAL = 0;
    /**
     * Set after a locate tap finds a position; handleScrollGesture resets the mode to
     * LOC_MODE_NORMAL.
     */
    public static final int LOC_MODE_LOCATE = 1;

    /**
     * At level 20.0 the zoom-in button is dimmed and at 3.0 the zoom-out button is; at 19.5 both
     * stay enabled.
     */
    static final float MIN_LEVEL = 3.0f;
    static final float MAX_LEVEL = 20.0f;

    public interface IItsClickListener {
        void onClickIts();
    }

    public interface ILocationBtnClickListener {
        void onClick(int curLocMode);
    }

    private final Context mContext;
    private final FrameLayout mPanel;
    private final ImageView mItsBtn;
    private final ImageView mLocationBtn;
    private final ImageView mZoomInBtn;
    private final ImageView mZoomOutBtn;
    private IItsClickListener mItsClickListener;
    private ILocationBtnClickListener mLocationBtnClickListener;
    /**
     * Passed to the location listener on every locate tap, whether or not the locate succeeded.
     */
    private int mCurLocMode = LOC_MODE_NORMAL;
    /**
     * Passed as !mDayStyle to BNStyleManager.getDrawable to pick the night variant of an icon.
     */
    private boolean mDayStyle = true;

    public BNMapControlPanel(Context context, View parentView, boolean showTwoBtn) {
        mContext = context;
        mPanel = new FrameLayout(context);
        int margin = dip(12);

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.VERTICAL);
        mItsBtn = addButton(left, "traffic");
        mLocationBtn = addButton(left, "locate");
        // Without the two map buttons only the traffic switch stays on the left.
        mLocationBtn.setVisibility(showTwoBtn ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The same 12dp margin on all sides keeps each column off the map edges.
        leftParams.setMargins(margin, margin, margin, margin);
        mPanel.addView(left, leftParams);

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.VERTICAL);
        mZoomInBtn = addButton(right, "zoom in");
        mZoomOutBtn = addButton(right, "zoom out");
        FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rightParams.setMargins(margin, margin, margin, margin);
        mPanel.addView(right, rightParams);

        mItsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, so updateView shows whatever it changed in mIsItsOpen
                // or in the road-condition setting.
                if (mItsClickListener != null) {
                    mItsClickListener.onClickIts();
                }
                updateView();
            }
        });
        mLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a last valid location the map does not move and the mode stays as it
                // was, but the listener is still called.
                GeoPoint point = BNGeoLocateManager.getInstance().getLastValidLocation();
                if (point != null) {
                    // Coordinates go to the map controller as E6 integers, in longitude then
                    // latitude order.
                    BNMapController.getInstance().locate(point.getLongitudeE6(), point.getLatitudeE6());
                    mCurLocMode = LOC_MODE_LOCATE;
                }
                if (mLocationBtnClickListener != null) {
                    mLocationBtnClickListener.onClick(mCurLocMode);
                }
            }
        });
        mZoomInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BNMapController.getInstance().zoomIn();
                // Refreshing after each zoom dims the button once the new level reaches a limit.
                updateView();
            }
        });
        mZoomOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BNMapController.getInstance().zoomOut();
                updateView();
            }
        });

        // The panel is attached only when parentView is a ViewGroup; a RelativeLayout parent gets
        // RelativeLayout params so the panel fills it.
        if (parentView instanceof ViewGroup) {
            ((ViewGroup) parentView).addView(mPanel, parentView instanceof RelativeLayout
                    ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Sets the first icons; it also calls updateView, so the zoom state is correct from the
        // start.
        onUpdateStyle(BNStyleManager.getDayStyle());
    }

    public void setItsClickListener(IItsClickListener listener) {
        mItsClickListener = listener;
    }

    public void setLocationBtnClickListener(ILocationBtnClickListener listener) {
        mLocationBtnClickListener = listener;
    }

    public void onUpdateStyle(boolean isDayStyle) {
        mDayStyle = isDayStyle;
        // Only these three icons change here; the traffic icon is redrawn by updateView below.
        mLocationBtn.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_ic_locate_car_point, !mDayStyle));
        mZoomInBtn.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_zoom_in, !mDayStyle));
        mZoomOutBtn.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_zoom_out, !mDayStyle));
        updateView();
    }

    /** Refreshes the traffic icon and the zoom limits from the map's current state. */
    public void updateView() {
        // The traffic icon shows on if either the static switch or the road-condition setting is
        // on.
        boolean itsOn = mIsItsOpen || BNSettingManager.isRoadCondOnOrOff();
        mItsBtn.setImageDrawable(BNStyleManager.getDrawable(itsOn
                ? R.drawable.nsdk_drawable_common_ic_map_its_on
                : R.drawable.nsdk_drawable_common_ic_map_its_off, !mDayStyle));
        MapStatus status = BNMapController.getInstance().getMapStatus();
        // A null map status leaves the zoom buttons' enabled state unchanged.
        if (status != null) {
            setEnabled(mZoomInBtn, status._Level < MAX_LEVEL);
            setEnabled(mZoomOutBtn, status._Level > MIN_LEVEL);
        }
    }

    public void setVisible(boolean visible) {
        mPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isVisible() {
        return mPanel.getVisibility() == View.VISIBLE;
    }

    public void onResume() {
        updateView();
    }

    public void onPause() {
    }

    /** Takes the panel off its page for good. */
    public void hide() {
        setVisible(false);
        // Nothing in this class adds the panel back once it is removed.
        if (mPanel.getParent() instanceof ViewGroup) {
            ((ViewGroup) mPanel.getParent()).removeView(mPanel);
        }
    }

    /** The user moved the map, so it no longer follows the car. */
    public void handleScrollGesture() {
        // The next locate tap that finds a position sets LOC_MODE_LOCATE again.
        mCurLocMode = LOC_MODE_NORMAL;
    }

    /** A tap on the map; the zoom state may have changed with it. */
    public void handleSingleTouchGesture() {
        // Refreshes the icons, since a tap can change the map level.
        updateView();
    }

    private ImageView addButton(LinearLayout column, String description) {
        ImageView button = new ImageView(mContext);
        button.setContentDescription(description);
        button.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector));
        // Square 44dp buttons with a 6dp top margin each, stacked in their column.
        int size = dip(44);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.topMargin = dip(6);
        column.addView(button, params);
        return button;
    }

    private static void setEnabled(ImageView button, boolean enabled) {
        button.setEnabled(enabled);
        // Disabled buttons are drawn at 40% opacity as well as being disabled.
        button.setAlpha(enabled ? 1.0f : 0.4f);
    }

    private int dip(int value) {
        // Rounds to the nearest pixel, so 12dp at density 1.5 gives 18.5 before truncation, which
        // is 18.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}

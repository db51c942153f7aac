/*
 * Stand-in for the navigation SDK's BCruiser (com.baidu.navisdk.ui.cruise), the cruise ("electronic
 * dog") screen of the native engine, which cannot be had here.
 *
 * Cruising needs the offline data of the province the car is in: when it is missing the screen
 * offers to download it (onPageJump(2, true to download / false)). Otherwise it reports the start
 * (OnCruiseBeginListener, notifyStartCruiser), then each GPS fix from BNSysLocationManager
 * (notifyLoacteData, the road name to its OnRGInfoListeners, the screen's texts) and the end when
 * the user leaves (notifyQuitCruiser, onPageJump(1)). The screen is a plain panel with the district
 * the car is in, its speed and a quit button.
 */
package com.baidu.navisdk.ui.cruise;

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

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeguide.OnRGInfoListener;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BCruiser {

    public interface OnCruiseBeginListener {
        void onCruiseBegin(boolean isCruiseBegin);
    }

    private static BCruiser sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnRGInfoListener> mInfoListeners = new CopyOnWriteArrayList<OnRGInfoListener>();
    private final List<OnCruiseBeginListener> mBeginListeners = new CopyOnWriteArrayList<OnCruiseBeginListener>();
    private IBCruiserListener mListener;
    private Activity mActivity;
    private LinearLayout mPanel;
    private TextView mRoadText;
    private TextView mSpeedText;
    private boolean mCruising;
    private boolean mPaused;

    private final ILocationChangeListener mLocationListener = new ILocationChangeListener() {
        @Override
        public void onLocationChange(LocData locData) {
            onFix(locData);
        }
    };

    public static synchronized BCruiser getInstance() {
        if (sInstance == null) {
            sInstance = new BCruiser();
        }
        return sInstance;
    }

    private BCruiser() {
    }

    public View init(Activity activity, Bundle config, MapGLSurfaceView mapView) {
        // A new cruise screen: the cruise of the one before is over.
        mCruising = false;
        BNSysLocationManager.getInstance().removeLocationListener(mLocationListener);
        mActivity = activity;
        FrameLayout root = new FrameLayout(activity);
        mPanel = new LinearLayout(activity);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setPadding(24, 16, 24, 16);
        mRoadText = new TextView(activity);
        mRoadText.setTextSize(20);
        mRoadText.setText("巡航中");
        mSpeedText = new TextView(activity);
        mSpeedText.setTextSize(16);
        Button quit = new Button(activity);
        quit.setText("退出巡航");
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mPanel.addView(mRoadText);
        mPanel.addView(mSpeedText);
        mPanel.addView(quit);
        root.addView(mPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        onUpdateStyle(true);
        return root;
    }

    public void setListener(IBCruiserListener listener) {
        mListener = listener;
    }

    public void addRGInfoListeners(OnRGInfoListener listener) {
        if (listener != null && !mInfoListeners.contains(listener)) {
            mInfoListeners.add(listener);
        }
    }

    public void removeRGInfoListeners(OnRGInfoListener listener) {
        mInfoListeners.remove(listener);
    }

    public void addOnCruiseBeginListener(OnCruiseBeginListener listener) {
        if (listener != null && !mBeginListeners.contains(listener)) {
            mBeginListeners.add(listener);
        }
    }

    public void removeOnCruiseBeginListener(OnCruiseBeginListener listener) {
        mBeginListeners.remove(listener);
    }

    public void startCruise() {
        if (mCruising) {
            return;
        }
        int province = currentProvince();
        if (province >= 0 && !BNOfflineDataManager.getInstance().isProvinceDataDownload(province)
                && mActivity != null && !mActivity.isFinishing()) {
            offerDownload();
            return;
        }
        mCruising = true;
        mPaused = false;
        // Like the engine, the start is reported once the call has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCruising) {
                    return;
                }
                for (OnCruiseBeginListener l : mBeginListeners) {
                    l.onCruiseBegin(true);
                }
                if (mListener != null) {
                    mListener.notifyStartCruiser();
                }
            }
        });
        BNSysLocationManager lm = BNSysLocationManager.getInstance();
        lm.startNaviLocate(mActivity);
        lm.addLocationListener(mLocationListener);
    }

    /** The province of the last location fix, -1 when there is none or it is outside the data. */
    private static int currentProvince() {
        GeoPoint here = BNGeoLocateManager.getInstance().getLastValidLocation();
        DistrictInfo d = here == null ? null : BNPoiSearcher.getInstance().getDistrictByPoint(here, 0);
        while (d != null && d.mType > 2) {
            d = BNPoiSearcher.getInstance().getParentDistrict(d.mId);
        }
        return d == null ? -1 : d.mId;
    }

    private void offerDownload() {
        new AlertDialog.Builder(mActivity)
                .setMessage("巡航需要当前城市的离线数据，是否下载？")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onPageJump(2, Boolean.FALSE);
                        }
                    }
                })
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onPageJump(2, Boolean.TRUE);
                        }
                    }
                })
                .show();
    }

    private void onFix(LocData loc) {
        if (!mCruising || loc == null) {
            return;
        }
        if (mListener != null) {
            mListener.notifyLoacteData(loc);
        }
        GeoPoint p = new GeoPoint((int) Math.round(loc.longitude * 1e5), (int) Math.round(loc.latitude * 1e5));
        DistrictInfo district = BNPoiSearcher.getInstance().getDistrictByPoint(p, 1);
        String name = district == null ? "" : district.mName;
        Bundle road = new Bundle();
        road.putString("road_name", name);
        BNRouteGuider.dispatch(mInfoListeners, BNRouteGuider.INFO_CUR_ROAD_NAME, Message.obtain(null, 0, 0, 0, road));
        if (!mPaused && mRoadText != null) {
            mRoadText.setText(name.length() == 0 ? "巡航中" : name);
            mSpeedText.setText(Math.round(loc.speed * 3.6) + "公里/小时");
        }
    }

    /** Leaves cruising. */
    public void onBackPressed() {
        if (mCruising) {
            mCruising = false;
            BNSysLocationManager.getInstance().removeLocationListener(mLocationListener);
            for (OnCruiseBeginListener l : mBeginListeners) {
                l.onCruiseBegin(false);
            }
            if (mListener != null) {
                mListener.notifyQuitCruiser();
            }
        }
        if (mListener != null) {
            mListener.onPageJump(1, null);
        }
    }

    public void onResume() {
        mPaused = false;
    }

    public void onPause() {
        mPaused = true;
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
        mPanel.setBackgroundColor(isDayStyle ? Color.rgb(0x15, 0x65, 0xC0) : Color.rgb(0x12, 0x1E, 0x2E));
        int text = isDayStyle ? Color.WHITE : Color.rgb(0xC8, 0xC8, 0xC8);
        mRoadText.setTextColor(text);
        mSpeedText.setTextColor(text);
    }
}

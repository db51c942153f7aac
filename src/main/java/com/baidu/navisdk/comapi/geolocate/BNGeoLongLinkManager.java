/*
 * Keeps one shared location manager that, once init gets a context, registers its listener with a
 * client object configured from a single option object. Each fix received while navigation has not
 * started is checked against a fixed set of type codes. An accepted fix is copied into a LocData,
 * and fixes of type 61 are also sent to JNITrajectoryControl. destory calls unInit and drops the
 * instance, so the next getInstance builds a new one with the constructor's option settings.
 */
package com.baidu.navisdk.comapi.geolocate;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.navi.location.BDLocation;
import com.baidu.navi.location.c;
import com.baidu.navi.location.h;
import com.baidu.navi.location.j;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PackageUtil;
import com.baidu.navisdk.util.logic.BNLocationManager;

public class BNGeoLongLinkManager extends BNLocationManager {
	private static final int LOCATION_SCAN_SPAN = 3000;
	private static final String TAG = "Location";
	private static BNGeoLongLinkManager mInstance = null;
	private Context mContext;
	private h mLocationClient = null;
	private BNLocationListener mLocListener = new BNLocationListener();
	private j mOption = null;
	/**
	 * Type code of the last accepted fix; it is written only inside the accepted branch, so a
	 * rejected fix leaves the previous value.
	 */
	private int mLocType = 0;
	
	private BNGeoLongLinkManager() {
		// The same option object is passed to the client in startLocate and is later changed in
		// place by setOptionForNavi.
		mOption = new j();
		mOption.a(true);
		mOption.b("detail");
		mOption.a(LOCATION_SCAN_SPAN);
		mOption.b(true);
		mOption.c("Baidu_navi_long" + PackageUtil.strSoftWareVer);
	}

	/** 获取单实例对象 */
	public static synchronized BNGeoLongLinkManager getInstance() {
		if (mInstance == null) {
			mInstance = new BNGeoLongLinkManager();
		}
		return mInstance;
	}

	/** 析构函数，释放单实例对象 */
	public static synchronized void destory() {
		if (mInstance != null) {
			mInstance.unInit();
		}
		mInstance = null;
	}

	/**
	 * 实现实位回调监听
	 * 
	 */
	private class BNLocationListener implements c {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}

			int locType = location.i();

			// mIsNaviStarted comes from BNLocationManager; once it is set, every fix is dropped
			// here before any copying.
			if (mIsNaviStarted) {
				return;
			}

			LocData data = new LocData();
			data.type = locType;
			// The codes accepted are 61, 161, 66 and 68, and 68 also needs location.a() to be
			// true; for example 161 always passes, while 68 with a() false is skipped.
			if ((locType == 61 || locType == 161 || locType == 66 || locType == 68) 
					&& (locType != 68 || location.a())) {
				data.latitude = location.c();
				data.longitude = location.d();
				// Divides by 3.6, the factor between km/h and m/s, so 36 becomes 10.0.
				double speed = (location.f() / 3.6);
				data.speed = (float) speed;
				// Caps accuracy at 2000, so 3500 is stored as 2000 and 50 stays 50.
				data.accuracy = Math.min(2000f, location.g());
				data.direction = location.k();
				data.satellitesNum = location.j();
				data.altitude = location.e();
				mLocType = locType;
				// Uses the device clock at the time of receipt, not a time carried by the fix.
				long gpsTime = System.currentTimeMillis();
				LogUtil.e("wywy", "latitude="+data.latitude+" longitude"+data.longitude+" gpsstr"+location.b()+" gps "+gpsTime);
				// Only type 61 reaches native code; for other accepted types the LocData is built
				// and then left unused.
				if (mLocType == 61) {
					// 定位位置发生变化，通知底层
					boolean isPhoneDirectionValid = false;
					JNITrajectoryControl.sInstance.setUGCGpsInfo(
							isPhoneDirectionValid,
							JNITrajectoryControl.UGC_GPS_LONG_LINK_ID,
							data.longitude,
							data.latitude,
							data.direction,
							data.speed, 
							location.h(),
							true, 
							gpsTime);
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation bdlocation) {
			
		}
	}

	/** 初始化 BNLocationManager */
	@Override
	public synchronized void init(Context context) {
		LogUtil.e(TAG, "[LocationClient] init");
		mContext = context;
		// The client is built once, and a null context leaves it null, which makes startLocate do
		// nothing.
		if (mLocationClient == null && context != null) {
			mLocationClient = new h(context);
		}
		startLocate();
	}

	/** 反初始化 BNLocationManager */
	@Override
	public synchronized void unInit() {
		LogUtil.e(TAG, "[LocationClient] unInit");
		stopLocate();
		
		// Clearing the client after stopping means the next init builds a fresh one.
		mLocationClient = null;
	}

	/** 启动定位功能 */
	private synchronized boolean startLocate() {
		boolean bMark = false;

		// The c() check keeps a second call from registering again, and the result is true only
		// when this branch runs.
		if (mLocationClient != null && !mLocationClient.c()) {
			mLocationClient.b(mLocListener);
			mLocationClient.a(true);
			mLocationClient.a(mOption);
			mLocationClient.d();
			bMark = true;
			if (BNSettingManager.isShowLocationEnable()) {
				TipTool.onCreateDebugToast(mContext, "LocSDK: startLocate");
			}
		}

		return bMark;
	}

	/** 停止定位功能 */
	private synchronized boolean stopLocate() {
		boolean bMark = false;

		// Mirrors startLocate: it runs only when c() is true and passes the same listener instance
		// that was registered.
		if (mLocationClient != null && mLocationClient.c()) {
			mLocationClient.c(mLocListener);
			mLocationClient.e();
			bMark = true;
			if (BNSettingManager.isShowLocationEnable()) {
				TipTool.onCreateDebugToast(mContext, "LocSDK: stopLocate");
			}
		}

		return bMark;
	}

	/** 开启导航定位功能 */
	@Override
	public synchronized void startNaviLocate(Context context) {
		LogUtil.e(TAG, "[navi] startLocate");

		super.startNaviLocate(context);
		
		setOptionForNavi();
		// The client is null before init or after unInit; in that case only the superclass work
		// happens.
		if (mLocationClient != null) {
			mLocationClient.a("1");
		}
	}
	
	/** 设置定位参数 */
	private void setOptionForNavi() {
		if (mLocationClient == null || mOption == null) {
			return;
		}

		mOption.a(true);
		// 24*60*60*1000 = 86,400,000 replaces the 3000 set in the constructor, and because the
		// option object is shared, a later startLocate reuses it.
		mOption.a(24 * 60 * 60 * 1000);// 每隔一天更新一次定位
		mLocationClient.a(mOption);
	}

	/** 是否启用 gps */
	@Override
	public boolean isGpsEnabled() {
		boolean gpsEnable = false;
		// Returns false before init supplies a context, or if the provider query throws.
		if (mContext != null) {
			LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			try {
				gpsEnable = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch(Exception e) {
				LogUtil.e(TAG, e.toString());
			}
		}
		return gpsEnable;
	}
}

/*
 * Collects guidance, location and route sub-status events from the navigation SDK and forwards
 * them to plugins through PluginController. initListener registers one guidance listener with both
 * the route guider and the cruiser, plus a sub-status listener and a location listener, and
 * unInitListener removes them. The isInit flag makes repeated calls to either one do nothing.
 * Every HUD callback changes fields of one shared HUDEventData and then sends that same object
 * under the HUD event key, so each notification carries the latest values from all earlier events,
 * not only the one that triggered it.
 */
package com.baidu.navi.pluginframework.logic.eventcollection;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.datastruct.GPSStatusEventData;
import com.baidu.navi.pluginframework.datastruct.HUDEventData;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeguide.OnRGInfoListener;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.params.MsgDefine;
import com.baidu.navisdk.ui.cruise.BCruiser;
import com.baidu.navisdk.ui.routeguide.model.RGHUDDataModel;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.logic.BNSysLocationManager;

/**
 * HUD事件收集类
 * 
 */
public class HUDEventCollection {
	/**
	 * Created lazily in getInstance, so every caller shares this one collector and its HUD data.
	 */
	private static HUDEventCollection mInstance;
	/**
	 * Recreated by initHUDEvent, so each init starts from empty HUD data; updateHUDDataAndNotify
	 * also creates it when it is still null.
	 */
	private HUDEventData mHudEventData;
	private PluginController mPluginController;
	/**
	 * Guards registration so listeners are added once and removed only if they were added.
	 */
	private boolean isInit = false;
	private static final String TAG = "HUDEventCollection";

	private HUDEventCollection() {
		mPluginController = PluginController.getInstance();
	}

	public static HUDEventCollection getInstance() {
		if (mInstance == null) {
			mInstance = new HUDEventCollection();
		}
		return mInstance;
	}

	/**
	 * Called only from initListener after isInit is set. The same mInfoListener goes to both the
	 * route guider and the cruiser, so both feed one HUD data object.
	 */
	private void initHUDEvent() {
		mHudEventData = new HUDEventData();
		// 引导信息
		BNRouteGuider.getInstance().addRGInfoListeners(mInfoListener);
		// 子状态（偏航、重新规划、到达）
		BNRouteGuider.getInstance().addRGSubStatusListener(
				mOnRGSubStatusListener);

		BCruiser.getInstance().addRGInfoListeners(mInfoListener);
	}

	/**
	 * Removes every listener that initListener added and clears isInit, so a later initListener
	 * registers them again.
	 */
	public void unInitListener() {
		if (isInit) {
			// 子状态（偏航、重新规划、到达）
			BNRouteGuider.getInstance().removeRGSubStatusListener(
					mOnRGSubStatusListener);
			// 引导信息
			BNRouteGuider.getInstance().removeRGInfoListeners(mInfoListener);
			// 定位事件
			BNSysLocationManager.getInstance().removeLocationListener(
					mLocationChangeListener);

			BCruiser.getInstance().removeRGInfoListeners(mInfoListener);
			isInit = false;
		}
	}

	/**
	 * Sets isInit before registering, so a second call while initialized does nothing; the context
	 * is used only to start navigation location.
	 */
	public void initListener(Context context) {
		if (!isInit) {
			isInit = true;
			initHUDEvent();
			initLocationChangeListener(context);
		}
	}

	/**
	 * 初始化定位
	 *  
	 * @param context
	 */
	private void initLocationChangeListener(Context context) {
		BNSysLocationManager.getInstance().startNaviLocate(context);
		BNSysLocationManager.getInstance().addLocationListener(
				mLocationChangeListener);
	}

	private ILocationChangeListener mLocationChangeListener = new ILocationChangeListener() {

		@Override
		public void onLocationChange(LocData locData) {
			// A null fix sends nothing. Otherwise the speed in m/s is multiplied by 3.6 and
			// truncated, so 13.9 m/s becomes 50 km/h, and the whole HUD data is resent.
			if (locData != null) {
				// m/s 转换为 km/h
				int speed = (int) (locData.speed * 3.6);
				mHudEventData.mSpeed = speed;
				mPluginController.notifyPluginFramework(
						IPluginAccessible.K_PLUGIN_EVENT_HUD_DATA,
						"navi.hud",
						mHudEventData);
			}
		}
	};

	/**
	 * 更新HUD中显示的简单信息，暂时包括： 存储是下一路名，转向图标，方向，两点间距离
	 */
	private void updateHUDSimpleGuideData() {
		// Each key is copied only when it is present in the shared simple-guide bundle, so a key
		// missing from one update leaves the previous value in place.
		if (RGSimpleGuideModel.sSimpleGuideBundle.containsKey("icon_name")) {
			String iconName = RGSimpleGuideModel.sSimpleGuideBundle
					.getString("icon_name");
			LogUtil.e("Gramin", "Icon Name: " + iconName);
			mHudEventData.mIconName = iconName;
		}
		if (RGSimpleGuideModel.sSimpleGuideBundle.containsKey("remain_dist")) {
			int remainDist = RGSimpleGuideModel.sSimpleGuideBundle
					.getInt("remain_dist");
			mHudEventData.mRemainDistance = remainDist;
		}
		if (RGSimpleGuideModel.sSimpleGuideBundle.containsKey("road_name")) {
			String nextRoad = RGSimpleGuideModel.sSimpleGuideBundle
					.getString("road_name");
			mHudEventData.mNextRoadName = nextRoad;
		}
		if (RGSimpleGuideModel.sSimpleGuideBundle.containsKey("start_dist")) {
			int startDist = RGSimpleGuideModel.sSimpleGuideBundle
					.getInt("start_dist");
			mHudEventData.mStartDistance = startDist;
		}
		// Unlike the fields above, the direction is always overwritten with whatever
		// hud_head_angle the HUD model holds now.
		mHudEventData.mDirection = RGHUDDataModel.getInstance().getData()
				.getString("hud_head_angle");
	}

	/**
	 * 导航引导信息监听
	 */
	private OnRGInfoListener mInfoListener = new AbsRGInfoListener() {
		// Show and update are handled the same way: refresh from the simple-guide bundle, then
		// resend.
		@Override
		public void onSimpleGuideInfoUpdate(Message msg) {
			// 更新HUD
			updateHUDSimpleGuideData();
			mPluginController.notifyPluginFramework(
					IPluginAccessible.K_PLUGIN_EVENT_HUD_DATA,
					"navi.hud", mHudEventData);
		}

		@Override
		public void onSimpleGuideInfoShow(Message msg) {
			// 更新HUD
			updateHUDSimpleGuideData();
			mPluginController.notifyPluginFramework(
					IPluginAccessible.K_PLUGIN_EVENT_HUD_DATA,
					"navi.hud", mHudEventData);
		}

		@Override
		public void onTotalRemainDistTimeUpdate(Message msg) {
			// Total distance arrives in arg1 and remaining time in arg2; both replace the previous
			// values.
			int remainTime = msg.arg2;
			int totalDist = msg.arg1;
			mHudEventData.mTotalDistance = totalDist;
			mHudEventData.mRemainTime = remainTime;
			mPluginController.notifyPluginFramework(
					IPluginAccessible.K_PLUGIN_EVENT_HUD_DATA,
					"navi.hud", mHudEventData);
		}

		@Override
		public void onAssistInfoShow(Message msg) {
			int type = msg.arg1;
			int subType = msg.arg2;
			// Types 9 and 10 set the speed-camera flag. Types 8 and 11 take the limit from arg2
			// and the distance from the message Bundle. Any other type changes nothing and sends
			// nothing.
			switch (type) {
			case 10:
			case 9:
				mHudEventData.mSpeedCam = true;
				mPluginController.notifyPluginFramework(
						IPluginAccessible.K_PLUGIN_EVENT_HUD_DATA,
						"navi.hud",
						mHudEventData);
				break;
			case 8:
			case 11:
				int remainDistance = getAssitRemainDist(msg);
				// A negative result means no usable distance, so the previous camera distance is
				// kept instead of being set to -1.
				if(remainDistance >= 0) {
					mHudEventData.mCamRemainDistance = remainDistance;
				}
				mHudEventData.mSpeedLimit = subType;
				mPluginController.notifyPluginFramework(
						IPluginAccessible.K_PLUGIN_EVENT_HUD_DATA,
						"navi.hud",
						mHudEventData);
				break;
			}
		}

		// 获取辅助类型的传递的信息
		@Override
		public void onAssistInfoUpdate(Message msg) {
			int type = msg.arg1;
			int subType = msg.arg2;
			// Same as onAssistInfoShow, except that types 8 and 11 refresh only the distance and
			// leave the speed limit unchanged.
			switch (type) {
			case 10:
			case 9:
				mHudEventData.mSpeedCam = true;
				mPluginController.notifyPluginFramework(
						IPluginAccessible.K_PLUGIN_EVENT_HUD_DATA,
						"navi.hud",
						mHudEventData);
				break;
			case 8:
			case 11:
				int remainDistance =getAssitRemainDist(msg); 
				if(remainDistance >= 0) {
					mHudEventData.mCamRemainDistance = remainDistance;
				}
				mPluginController.notifyPluginFramework(
						IPluginAccessible.K_PLUGIN_EVENT_HUD_DATA,
						"navi.hud",
						mHudEventData);
				break;
			}
		}

		@Override
		public void onAssistInfoHide(Message msg) {
			int type = msg.arg1;
			int subType = msg.arg2;
			// Hiding types 9 and 10 clears the camera flag. Types 8 and 11 reset the speed limit
			// to 0 but keep the last camera distance.
			switch (type) {
			case 10:
			case 9:
				mHudEventData.mSpeedCam = false;
				mPluginController.notifyPluginFramework(
						IPluginAccessible.K_PLUGIN_EVENT_HUD_DATA,
						"navi.hud",
						mHudEventData);
				break;
			case 8:
			case 11:
				mHudEventData.mSpeedLimit = 0;
				mPluginController.notifyPluginFramework(
						IPluginAccessible.K_PLUGIN_EVENT_HUD_DATA,
						"navi.hud",
						mHudEventData);
			}
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see com.baidu.navisdk.comapi.routeguide.OnRGInfoListener#onRGSyncOperation
		 * (android.os.Message)
		 */
		public void onRGSyncOperation(Message message) {

		};

		// 添加是否有效的gps sstus的上传
		public void onOtherRGInfo(Message msg) {
			// Only the GPS status message is handled: arg1 0 sends GPS_LOST, 1 sends GPS_NORMAL,
			// and any other value sends nothing. These go under the GPS status key with a new data
			// object, not the shared HUD data.
			if (msg.what == MsgDefine.MSG_NAVI_GPS_STATUS_CHANGE) {
				if (msg.arg1 == 0) {
					// 无GPS信号
					GPSStatusEventData data = new GPSStatusEventData(
							GPSStatusEventData.GPS_LOST);
					mPluginController.notifyPluginFramework(
							IPluginAccessible.K_PLUGIN_EVENT_GPS_STATUS,
							"navi.gps.status",
							data);
				} else if (msg.arg1 == 1) {
					// GPS信号恢复
					GPSStatusEventData data = new GPSStatusEventData(
							GPSStatusEventData.GPS_NORMAL);
					mPluginController.notifyPluginFramework(
							IPluginAccessible.K_PLUGIN_EVENT_GPS_STATUS,
							"navi.gps.status",
							data);
				}
			}

		}

		@Override
		public void onDestStreetViewShow(Message msg) {
		}

		@Override
		public void onDestStreetViewUpdate(Message msg) {
		}

		@Override
		public void onDestStreetViewHide(Message msg) {
		}

		@Override
		public void onDestStreetViewStartDownload(Message msg) {
		}

		@Override
		public void onDestStreetViewDownloadSuccess(Message msg) {
		}

	};

	/**
	 * 导航其他辅助事件
	 */
	private BNRouteGuider.OnRGSubStatusListener mOnRGSubStatusListener = new BNRouteGuider.OnRGSubStatusListener() {

		/**
		 * 偏航，正在重新规划路线
		 */
		@Override
		public void onRoutePlanYawing(Message msg) {
			// Sub-status events carry no payload: yawing is sent with the navi.hud tag and null
			// data, and the others send null for both.
			mPluginController.notifyPluginFramework(
					IPluginAccessible.K_PLUGIN_EVENT_ROUTEPLAN_YAWING,
					"navi.hud",
					null);
		}

		/**
		 * 重新规划路线完毕
		 */
		@Override
		public void onReRouteComplete(Message msg) {
			mPluginController.notifyPluginFramework(
					IPluginAccessible.K_PLUGIN_EVENT_ROUTEPLAN_YAWING_COMPLETE,
					null,
					null);
		}

		@Override
		public void onReRouteCarFree(Message msg) {

		}

		/**
		 * 即将到达目的地
		 */
		@Override
		public void onArriveDestNear(Message msg) {
			mPluginController.notifyPluginFramework(
					IPluginAccessible.K_PLUGIN_EVENT_NAVI_ARRIVE_DEST_NEAR,
					null,
					null);
		}

		/**
		 * 到达目的地
		 */
		@Override
		public void onArriveDest(Message msg) {
			mPluginController.notifyPluginFramework(
					IPluginAccessible.K_PLUGIN_EVENT_NAVI_ARRIVE_DEST,
					null, null);
		}

	};

	/**
	 * 更新总距离和剩余时间
	 */
	private void updateHUDTotalDistAndTime() {
		// Fills total distance and remaining time from the bundle's totaldist and totaltime keys,
		// keeping the old values when a key is missing.
		if (RGSimpleGuideModel.sSimpleGuideBundle.containsKey("totaldist")) {
			int totalDist = RGSimpleGuideModel.sSimpleGuideBundle
					.getInt("totaldist");
			mHudEventData.mTotalDistance = totalDist;
		}
		if (RGSimpleGuideModel.sSimpleGuideBundle.containsKey("totaltime")) {
			int totalTime = RGSimpleGuideModel.sSimpleGuideBundle
					.getInt("totaltime");
			mHudEventData.mRemainTime = totalTime;
		}
	}

	/**
	 * 更新HUDEventData
	 */
	public void updateHUDDataAndNotify() {
		// Creating the data here lets this run before initListener. It then rebuilds from both
		// bundles and resends everything in one notification.
		if(mHudEventData == null) {
			mHudEventData = new HUDEventData();
		}
		updateHUDTotalDistAndTime();
		updateHUDSimpleGuideData();
		mPluginController.notifyPluginFramework(
				IPluginAccessible.K_PLUGIN_EVENT_HUD_DATA,
				"navi.hud", mHudEventData);
		LogUtil.e(TAG, "updateHUDDataAndNotify: " + mHudEventData.toString());
	}

	/**
	 * 从消息附带的Bundle中读取remain_dist，无效时返回-1
	 * 
	 * @param msg
	 * @return
	 */
	private int getAssitRemainDist(Message msg) {
		// Returns -1 when the message or its obj is null, when obj is not a Bundle, or when the
		// Bundle lacks remain_dist. For example, a Bundle with remain_dist 350 yields 350.
		int result = -1;
		if (msg != null 
				&& msg.obj != null 
				&& msg.obj instanceof Bundle) {
			Bundle b = (Bundle) msg.obj;
			result = b.getInt("remain_dist", -1);
		}
		return result;
	}
}

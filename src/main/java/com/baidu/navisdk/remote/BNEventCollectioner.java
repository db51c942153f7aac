/*
 * Bridges navigation engine callbacks to the BNRemoteHost singleton. One route-guidance info
 * listener is registered with both BNRouteGuider and BCruiser, alongside sub-status, location,
 * navigation-begin and cruise-begin listeners. Each callback turns its Message, LocData or flag
 * into a matching BNRemoteHost call, and callbacks with empty bodies forward nothing. init
 * registers everything and unInit removes it, with isInit making repeated calls to either a no-op.
 * The turn icon name and the speed limit are kept in fields between callbacks, so later events can
 * reuse them.
 */
package com.baidu.navisdk.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeguide.OnRGInfoListener;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.ui.cruise.BCruiser;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.util.logic.BNSysLocationManager;

public class BNEventCollectioner {
	
	/**
	 * True only between init and unInit, so a second init cannot add the listeners twice and an
	 * unInit without init removes nothing.
	 */
	private boolean isInit = false;
	
	/**
	 * The same instance is added to BNRouteGuider and to BCruiser, so route guidance and cruise
	 * both feed the same update methods below.
	 */
	private OnRGInfoListener mOnRGInfoListener = new OnRGInfoListener() {

		@Override
		public void onSimpleGuideInfoShow(Message msg) {
			// Show and update ignore msg and re-read the static bundle held by RGSimpleGuideModel.
			updateSimpleGuideData();
		}

		@Override
		public void onSimpleGuideInfoUpdate(Message msg) {
			updateSimpleGuideData();
		}

		@Override
		public void onSimpleGuideInfoHide(Message msg) {

		}

		@Override
		public void onTotalRemainDistTimeUpdate(Message msg) {
			updateTotalDistAndTime(msg);
		}

		@Override
		public void onAssistInfoShow(Message msg) {
			updateAssistInfo(msg, true, false);
		}

		@Override
		public void onAssistInfoUpdate(Message msg) {
			updateAssistInfo(msg, false, false);
		}

		@Override
		public void onAssistInfoHide(Message msg) {
			// isHide true makes updateAssistInfo reset the speed limit for types 8 and 11 and
			// report a remaining distance of 0.
			updateAssistInfo(msg, false, true);
		}

		@Override
		public void onRasterExpandMapShow(Message msg) {

		}

		@Override
		public void onRasterExpandMapUpdate(Message msg) {

		}

		@Override
		public void onRasterExpandMapHide(Message msg) {

		}

		@Override
		public void onDirectBoardShow(Message msg) {

		}

		@Override
		public void onDirectBoardUpdate(Message msg) {

		}

		@Override
		public void onDirectBoardHide(Message msg) {

		}

		@Override
		public void onVectorExpandMapShow(Message msg) {

		}

		@Override
		public void onVectorExpandMapUpdate(Message msg) {

		}

		@Override
		public void onVectorExpandMapHide(Message msg) {

		}

		@Override
		public void onCurRoadNameUpdate(Message msg) {
			updateCurRoadName(msg);
		}

		@Override
		public void onHUDUpdate(Message msg) {

		}

		@Override
		public void onRGSyncOperation(Message msg) {

		}

		@Override
		public void onHighwayInfoShow(Message msg) {
			// Show, update and hide all take the same path, so a hide is forwarded with whatever
			// name and distance its bundle carries.
			updateServiceAreaInfo(msg);
		}

		@Override
		public void onHighwayInfoUpdate(Message msg) {
			updateServiceAreaInfo(msg);
		}

		@Override
		public void onHighwayInfoHide(Message msg) {
			updateServiceAreaInfo(msg);
		}

		@Override
		public void onOtherRGInfo(Message msg) {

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
	 * Last turn icon name seen. It stays null until a bundle carries icon_name, and is reused when
	 * a later bundle lacks that key.
	 */
	private String mTurnIconName = null;
	/**
	 * Set by a show of assist type 8 or 11 and cleared to 0 by their hide. Other assist types
	 * leave it as is, so they report the last limit set.
	 */
	private int mSpeedLimit = 0;
	
	private BNRouteGuider.OnRGSubStatusListener mOnRGSubStatusListener = new BNRouteGuider.OnRGSubStatusListener() {
		
		@Override
		public void onRoutePlanYawing(Message msg) {
			BNRemoteHost.getInstance().onRoutePlanYawing();
		}
		
		@Override
		public void onReRouteComplete(Message msg) {
			BNRemoteHost.getInstance().onReRoutePlanComplete();
		}
		
		@Override
		public void onReRouteCarFree(Message msg) {
			
		}
		
		@Override
		public void onArriveDestNear(Message msg) {
			
		}
		
		@Override
		public void onArriveDest(Message msg) {
			
		}
	};
	
	private ILocationChangeListener mLocationChangeListener = new ILocationChangeListener() {
		
		@Override
		public void onLocationChange(LocData locData) {
			if (locData != null) {
				// The speed is multiplied by 3.6 and truncated toward zero, e.g. 10.0 becomes 36
				// and 9.99 becomes 35.
				int speed = (int) (locData.speed * 3.6);
				BNRemoteHost.getInstance().onGpsChanged(speed, locData.latitude, locData.longitude);
			}
		}
		
		@Override
		public void onGpsStatusChange(boolean support, boolean enable) {
			// GPS counts as normal only when it is both supported and enabled. Every other
			// combination is reported as lost.
			if (support && enable) {
				BNRemoteHost.getInstance().onGPSNormal();
			} else {
				BNRemoteHost.getInstance().onGPSLost();
			}
		}
	};
	
	private BNavigator.OnNaviBeginListener mOnNaviBeginListener = new BNavigator.OnNaviBeginListener() {
		
		@Override
		public void onNaviBegin(boolean isNaviBegin) {
			if (isNaviBegin) {
				BNRemoteHost.getInstance().onNaviStart();
			} else {
				BNRemoteHost.getInstance().onNaviEnd();
			}
		}
	};
	
	private BCruiser.OnCruiseBeginListener mOnCruiseBeginListener = new BCruiser.OnCruiseBeginListener() {
		
		@Override
		public void onCruiseBegin(boolean isCruiseBegin) {
			if (isCruiseBegin) {
				BNRemoteHost.getInstance().onCruiseStart();
			} else {
				BNRemoteHost.getInstance().onCruiseEnd();
			}
		}
	};

	public BNEventCollectioner() {

	}
	
	/**
	 * Removes the same six registrations that init adds; the flag is cleared only after they are
	 * gone.
	 */
	public void unInit() {
		if (isInit) {
			BNRouteGuider.getInstance().removeRGSubStatusListener(mOnRGSubStatusListener);
			BNRouteGuider.getInstance().removeRGInfoListeners(mOnRGInfoListener);
			BNSysLocationManager.getInstance().removeLocationListener(mLocationChangeListener);
			BCruiser.getInstance().removeRGInfoListeners(mOnRGInfoListener);
			BNavigator.getInstance().removeOnNaviBeginListener(mOnNaviBeginListener);
			BCruiser.getInstance().removeOnCruiseBeginListener(mOnCruiseBeginListener);
			isInit = false;
		}
	}
	
	public void init(Context context) {
		// The flag is set before any registration, so a listener firing during setup cannot
		// trigger a second registration pass.
		if (!isInit) {
			isInit = true;
			BNRouteGuider.getInstance().addRGInfoListeners(mOnRGInfoListener);
			BNRouteGuider.getInstance().addRGSubStatusListener(mOnRGSubStatusListener);
			BCruiser.getInstance().addRGInfoListeners(mOnRGInfoListener);
			// Location updates are started before the listener is added.
			BNSysLocationManager.getInstance().startNaviLocate(context);
			BNSysLocationManager.getInstance().addLocationListener(mLocationChangeListener);
			BNavigator.getInstance().addOnNaviBeginListener(mOnNaviBeginListener);
			BCruiser.getInstance().addOnCruiseBeginListener(mOnCruiseBeginListener);
		}
	}
	
	/**
	 * Each key is handled on its own. A maneuver is sent only when remain_dist is present, paired
	 * with the current, possibly stale or null, icon name; BNRemoteHost drops maneuvers whose icon
	 * name is empty.
	 */
	private void updateSimpleGuideData() {
		if (RGSimpleGuideModel.sSimpleGuideBundle.containsKey("icon_name")) {
			mTurnIconName = RGSimpleGuideModel.sSimpleGuideBundle.getString("icon_name");
		}
		if (RGSimpleGuideModel.sSimpleGuideBundle.containsKey("remain_dist")) {
			int remainDist = RGSimpleGuideModel.sSimpleGuideBundle.getInt("remain_dist");
			BNRemoteHost.getInstance().onManeuverChanged(mTurnIconName, remainDist);
		}
		if (RGSimpleGuideModel.sSimpleGuideBundle.containsKey("road_name")) {
			String nextRoad = RGSimpleGuideModel.sSimpleGuideBundle.getString("road_name");
			BNRemoteHost.getInstance().onNextRoadNameChanged(nextRoad);
		}
	}
	
	private void updateTotalDistAndTime(Message msg) {
		// arg1 carries the remaining distance and arg2 the remaining time; both are passed through
		// unchanged.
		BNRemoteHost.getInstance().onRemainInfoChanged(msg.arg1, msg.arg2);
	}
	
	private void updateAssistInfo(Message msg, boolean isShow, boolean isHide) {
		int assistType = msg.arg1;
		int assistTypeOut = assistType;
		switch (assistType) {
		case 8:
			if (isShow) { //显示限速
				// Integer division truncates, e.g. arg2 60000 gives 60 and 59999 gives 59.
				mSpeedLimit = msg.arg2 / 1000;
			}
			if (isHide) {
				mSpeedLimit = 0;
			}
			break;
		case 11:
			if (isShow) {  //显示电子狗
				mSpeedLimit = msg.arg2 / 1000;
			}
			if (isHide) {
				mSpeedLimit = 0;
			}
			break;
		}
		int remainDis = 0;
		// On hide the distance stays 0, even if the message still carries a bundle.
		if (!isHide) {
			if (msg.obj != null && msg.obj instanceof Bundle) {
				remainDis = ((Bundle) msg.obj).getInt("remain_dist", 0);
			}
		}
		// The assist type is forwarded unchanged; the limit is the stored one, so for a type other
		// than 8 or 11 it is whatever the last show of those types left.
		BNRemoteHost.getInstance().onAssistantChanged(assistTypeOut, mSpeedLimit, remainDis);
	}
	
	private void updateCurRoadName(Message msg) {
		// Nothing is sent unless obj is a Bundle containing road_name.
		if (msg.obj != null && msg.obj instanceof Bundle) {
			Bundle bundle = (Bundle) msg.obj;
			if (bundle.containsKey("road_name")) {
				String curRoadName = bundle.getString("road_name");
				BNRemoteHost.getInstance().onCurrentRoadNameChanged(curRoadName);
			}
		}
	}
	
	private void updateServiceAreaInfo(Message msg) {
		// Without a Bundle nothing is sent. A missing name is sent as null and a missing distance
		// as 0.
		if (msg.obj != null && msg.obj instanceof Bundle) {
			Bundle data = (Bundle) msg.obj;
			String serviceName = null;
			if (data.containsKey("highway_service_name")) {
				serviceName = data.getString("highway_service_name");
			}
			int serviceRemainDist = data.getInt("highway_service_remain_dist", 0);
			BNRemoteHost.getInstance().onServiceAreaChanged(serviceName, serviceRemainDist);
		}
	}
}

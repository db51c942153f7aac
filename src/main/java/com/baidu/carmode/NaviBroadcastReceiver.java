/*
 * Handles control broadcasts from a car-mode client: exit the app, leave guidance or the route
 * detail page, mute or unmute voice prompts, and answer requests for the current destination or
 * the recent destinations. Answers go out as broadcasts to one fixed package with a "result"
 * extra, 0 when data is attached and 1 when there is none. The activity sits in a static field and
 * per-request values in instance fields. When route history is not loaded yet, the recent list is
 * answered later on the main thread through dbResultCallback.
 */
package com.baidu.carmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.fragment.RouteDetailFragment;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.tts.TTSPlayerControl;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.db.DBManager;
import com.baidu.navisdk.util.db.model.NaviRouteHistoryModel;
import com.baidu.navisdk.util.db.object.NaviRouteDBObject;

import java.util.ArrayList;
import java.util.List;

public class NaviBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Refreshed from BNaviModuleManager on every onReceive; cancelNavigation and sendDestination
	 * depend on that assignment having run first.
	 */
	private static NaviActivity naviActivity;
	private static NaviFragmentManager currentFragment;

	private RoutePlanModel routePlanModel = null;
	private ArrayList<RoutePlanNode> routeInput = null;
	private RoutePlanNode lastRoutePlanNode = null;
	private String name = null;
	private String description = null;
	private int latitudeE6 = 0;
	private int longitudeE6 = 0;
	private double llY = 0;
	private double llX = 0;
	private String address = null;

	private Context context;
	private NaviRouteHistoryModel routeHistoryModel;
	private ArrayList<NaviRouteDBObject> naviRouteList;
	private ArrayList<DestInfo> destInfoList;
	private String destName;
	private String destDescription;
	private double destLatitude;
	private double destLongitude;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Clears route values a previous request left on this instance; the recent-list fields are
		// not reset here because requestRecentDestList recreates them.
		resetState();
		this.context = context;
		naviActivity = (NaviActivity) BNaviModuleManager.getActivity();

		// getAction() is dereferenced without a null check, so a broadcast with no action throws
		// NullPointerException here.
		LogUtil.e("intent.getAction()--->", intent.getAction().toString());
		
		Log.e("navi_cmd", "navi:intent.getAction()--->"+intent.getAction().toString());

		if (intent.getAction().equals("com.baidu.navi.action.EXIT_REQ")) {
			exitNavigation();
		} else if (intent.getAction().equals(
				"com.baidu.navi.action.CANCEL_NAVIGATION")) {
			cancelNavigation();
		} else if (intent.getAction()
				.equals("com.baidu.navi.action.AUDIO_CONTROL")) {
			// A tts_mute of 1 pauses prompts; any other value, including a missing extra read as
			// 0, resumes them.
			if (intent.getIntExtra("tts_mute", 0) == 1) {
				pauseTts();
			} else {
				resumeTts();
			}
		} else if (intent.getAction().equals("com.baidu.navi.action.REQ_DEST")) {
			sendDestination();
		} else if (intent.getAction().equals(
				"com.baidu.navi.action.REQ_DEST_RECENT_LIST")) {
			requestRecentDestList();
		}
	}

	private void resetState() {
		routePlanModel = null;
		routeInput = null;
		lastRoutePlanNode = null;
		name = null;
		description = null;
		latitudeE6 = 0;
		longitudeE6 = 0;
		llY = 0;
		llX = 0;
		address = null;
	}

	private void exitNavigation() {
		naviActivity = (NaviActivity) BNaviModuleManager.getActivity();
		naviActivity.exitApp(true);
	}

	private void cancelNavigation() {
		currentFragment = naviActivity.getNaviFragmentManager();
		// 113: 导航中页面, 52: 路线详情页面
		if (currentFragment.getCurrentFragmentType() == 113) {
			// For the in-navigation page guidance is stopped and then one page is popped; for page
			// type 52 only the pop happens, and any other page type is left unchanged.
			BNavigator.getInstance().quitNav();
			currentFragment.back((Bundle) null);
		} else if (currentFragment.getCurrentFragmentType() == 52) {
			RouteDetailFragment routeDetailFragment = ((RouteDetailFragment) currentFragment
					.getCurrentFragment());
			// The cast assumes a type-52 page holds a RouteDetailFragment; a null current fragment
			// skips the pop.
			if (routeDetailFragment != null) {
				currentFragment.back((Bundle) null);
			}

		}
	}

	private void pauseTts() {
		TTSPlayerControl.pauseVoiceTTSOutput();
	}

	private void resumeTts() {
		TTSPlayerControl.resumeVoiceTTSOutput();
	}

	/**
	 * Both callbacks post to the main looper before building the list, so sendRecentDestList runs
	 * on the main thread whichever thread DBManager reports from.
	 */
	private DBManager.DBOperateResultCallback dbResultCallback = new DBManager.DBOperateResultCallback() {
		@Override
		public void onAddOrDeleteSuccess() {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					sendRecentDestList();
				}
			});
		}

		@Override
		public void onQuerySuccess() {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					sendRecentDestList();
				}
			});
		}
	};

	/**
	 * Rereads the model's list, which after a database load holds the fetched routes;
	 * routeHistoryModel, context and destInfoList must already be set by requestRecentDestList.
	 */
	public void sendRecentDestList() {

		naviRouteList = routeHistoryModel.getNaviRouteList();

		if (naviRouteList == null || naviRouteList.size() == 0) {
			Intent intent = new Intent(
					"com.sec.android.automotive.drivelink.action.SEND_DEST_RECENT_LIST");
			// An absent or empty list is answered with result 1 and no dest_recent_list extra.
			intent.putExtra("result", 1);
			intent.setPackage("com.sec.android.automotive.drivelink");
			context.sendBroadcast(intent);
		} else {
			int size = naviRouteList.size();
			for (int i = 0; i < size; i++) {
				NaviRouteDBObject naviRoute = naviRouteList.get(i);

				List<RoutePlanNode> list = naviRoute.getRoutePlanNodes();
				if (list.size() > 0) {
					int count = list.size();
					// 获取历史目的地列表
					for (int j = 0; j < count; j++) {

						RoutePlanNode RouteNode = list.get(j);
						// Nodes whose mFrom is 1 are skipped; every other node of every route
						// becomes one entry, so one route may add several.
						if (RouteNode.mFrom != 1) {
							destName = list.get(j).mName;
							destDescription = list.get(j).mDescription;
							// Stored coordinates are divided by 1e5, e.g. 3990000 becomes 39.9 and
							// 11640000 becomes 116.4.
							destLatitude = list.get(j).getLatitudeE6() / 1e5;
							destLongitude = list.get(j).getLongitudeE6() / 1e5;
							DestInfo destInfo = new DestInfo(destName,
									destDescription, destLatitude,
									destLongitude, null);
							destInfoList.add(destInfo);
						}

					}

				}
			}

			// 发广播出去
			Intent intent = new Intent(
					"com.sec.android.automotive.drivelink.action.SEND_DEST_RECENT_LIST");
			intent.putExtra("result", 0);
			intent.putParcelableArrayListExtra("dest_recent_list",
					destInfoList);
			intent.setPackage("com.sec.android.automotive.drivelink");
			context.sendBroadcast(intent);
		}

	}

	private void sendDestination() {
		RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance()
				.getModel("RoutePlanModel");
		if (model != null) {
			routeInput = model.getRouteInput();
		}
		if (routeInput != null && !routeInput.isEmpty()) {
			// The last route-input node is taken as the destination; with no model or an empty
			// input, lastRoutePlanNode stays null from resetState.
			lastRoutePlanNode = routeInput.get(routeInput.size() - 1);
		}

		DestInfo destInfo = buildLastDestInfo();
		Intent intent = new Intent(
				"com.sec.android.automotive.drivelink.action.SEND_DEST");
		Bundle bundle = new Bundle();
		bundle.putParcelable("dest", destInfo);

		// The bundle carries dest even when it is null, and result 1 marks that case.
		if (destInfo != null) {
			bundle.putInt("result", 0);
		} else {
			bundle.putInt("result", 1);
		}

		intent.putExtras(bundle);
		intent.setPackage("com.sec.android.automotive.drivelink");
		naviActivity.sendBroadcast(intent);

	}

	private DestInfo buildLastDestInfo() {
		DestInfo destInfo = null;
		if (lastRoutePlanNode != null) {
			name = lastRoutePlanNode.getName();
			description = lastRoutePlanNode.getDescription();
			latitudeE6 = lastRoutePlanNode.getLatitudeE6();
			longitudeE6 = lastRoutePlanNode.getLongitudeE6();

			llX = longitudeE6 / 1e5;
			llY = latitudeE6 / 1e5;

			// address is only ever assigned null, so every DestInfo built here gets a null
			// address.
			destInfo = new DestInfo(name, description, llY, llX, address);
		}
		return destInfo;
	}

	private void requestRecentDestList() {
		// Fresh lists on each request keep entries from an earlier request out of this answer.
		routeHistoryModel = NaviRouteHistoryModel.getInstance();
		naviRouteList = new ArrayList<NaviRouteDBObject>();
		destInfoList = new ArrayList<DestInfo>();

		// Null history means it is not loaded, so the database is read and dbResultCallback
		// answers later; an empty history is answered with result 1 at once; otherwise the list is
		// built below.
		if (routeHistoryModel.getNaviRouteList() == null) {

			// 直接获取所有的历史记录数据
			DBManager.getAllHistoryRoutes(dbResultCallback);
		} else if (routeHistoryModel.getNaviRouteList().isEmpty()) {
			sendRecentDestList(); // no recent route: the empty answer
		} else {
			naviRouteList = routeHistoryModel.getNaviRouteList();

		}
		// Only the non-empty case gets here with entries: after the other two branches
		// naviRouteList is still an empty list.
		if (naviRouteList != null && naviRouteList.size() > 0) {
			int size = naviRouteList.size();
			for (int i = 0; i < size; i++) {
				List<RoutePlanNode> list = naviRouteList.get(i)
						.getRoutePlanNodes();
				if (list.size() > 0) {
					int count = list.size();
					for (int j = 0; j < count; j++) {

						RoutePlanNode RouteNode = list.get(j);
						// Same mFrom filter and 1e5 scaling as sendRecentDestList.
						if (RouteNode.mFrom != 1) {

							destName = list.get(j).mName;
							destDescription = list.get(j).mDescription;
							destLatitude = list.get(j).getLatitudeE6() / 1e5;
							destLongitude = list.get(j).getLongitudeE6() / 1e5;
							DestInfo destInfo = new DestInfo(destName,
									destDescription, destLatitude,
									destLongitude, null);
							destInfoList.add(destInfo);
						}

					}

				}

			}

			Intent intent = new Intent(
					"com.sec.android.automotive.drivelink.action.SEND_DEST_RECENT_LIST");
			intent.putExtra("result", 0);
			intent.putParcelableArrayListExtra("dest_recent_list",
					destInfoList);
			intent.setPackage("com.sec.android.automotive.drivelink");
			context.sendBroadcast(intent);
		}

	}

}

/*
 * Starts real navigation along the route already held in RoutePlanModel. exeCommand acts only
 * while the current fragment is the route detail page. It calls startNavi when the car's own GPS
 * is to be used or device GPS is on; otherwise it shows a dialog offering the location settings.
 * startNavi packs the start and end coordinates, names and a locate mode into a Bundle, then
 * removes fragment 258 and shows fragment 113. The callback gets success whenever it is non-null,
 * whether or not navigation started.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.fragment.RouteDetailFragment;
import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.StartNaviDataStruct;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.util.TipTool;

public class StartNaviCmdDispatcher implements ICommandExecutor {

	/**
	 * Kept so startNavi can read useCarGPS when it picks the locate mode.
	 */
	private StartNaviDataStruct mDs;
	private CommandExecutor mEnvironment;
	/**
	 * Built on first need and reused by later commands.
	 */
	MessageDialog mGpsSettingAlertDialog = null;

	@Override
	public void exeCommand(DataStruct ds, ICommandCallback cb,
			CommandExecutor enviroment) {
		mDs = (StartNaviDataStruct) ds;
		mEnvironment = enviroment;
		ContentFragmentManager fragmentManager = enviroment.getActivity()
				.getNaviFragmentManager();
		ContentFragment fragment = fragmentManager.getCurrentFragment();
		if (fragment != null) {
			if (fragment instanceof RouteDetailFragment) {
				// A null request goes straight to navigation, and startNavi then uses the GPS
				// locate mode.
				if (mDs==null||mDs.useCarGPS
						|| BNGeoLocateManager.getInstance().isGpsEnabled()) {
					startNavi(false);
				} else {
					// 显示gps设置对话框
					showGPSSettingDialog();
				}
			}
		}
		if (cb != null) {
			cb.callback(0, CmdDispatcherUtil
					.getParams("startNavi", true, null));
		}
	}

	private void showGPSSettingDialog() {
		final NaviActivity mActivity = mEnvironment.getActivity();
		if (mGpsSettingAlertDialog == null) {
			mGpsSettingAlertDialog = new MessageDialog(mEnvironment
					.getActivity())
					.updateTitle(R.string.alert_notification)
					.setMessage(R.string.gps_not_open_and_set)
					.updateFirstBtn(R.string.alert_setting)
					.highlightFirstBtnText()
					.updateFirstBtnListener(new CommonDialog.ButtonClickListener() {
						@Override
						public void onClick() {
							// If the settings screen cannot be opened, the dialog stays open and a
							// toast reports that there is no GPS.
							if (mEnvironment.getActivity() != null) {
								try {
									Intent intent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									mEnvironment.getActivity().startActivity(
											intent);
									mGpsSettingAlertDialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
									TipTool
											.onCreateToastDialog(
													mActivity
															.getApplicationContext(),
													R.string.navi_status_no_gps);
								}
							}
						}
					})
					.updateSecondBtn(R.string.alert_cancel)
					.updateSecondBtnListener(new CommonDialog.ButtonClickListener() {
						@Override
						public void onClick() {
							if (mActivity != null && !mActivity.isFinishing()) {
								mGpsSettingAlertDialog.dismiss();
								TipTool.onCreateToastDialog(mActivity
										.getApplicationContext(),
										R.string.navi_status_open_gps);
							}
						}
					});
		}

		// Prevents a second show when the command repeats while the dialog is already visible.
		if (!mGpsSettingAlertDialog.isShowing()) {
			mGpsSettingAlertDialog.show();
		}
	}

	private void startNavi(boolean isAnologNavi) {
		NaviActivity mActivity = mEnvironment.getActivity();
		if (mActivity != null) {
			RoutePlanModel mRoutePlanModel = (RoutePlanModel) NaviDataEngine
					.getInstance().getModel("RoutePlanModel");
			RoutePlanNode startNode = mRoutePlanModel.getStartNode();
			RoutePlanNode endNode = mRoutePlanModel.getEndNode();
			// Without both route ends, nothing is shown and no error is reported.
			if (startNode == null || endNode == null) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("routeguide_view_mode", 1);
			bundle.putInt("calroute_done", 0);
			// Coordinates are passed in GeoPoint units, e.g. 116.4 degrees longitude becomes
			// 11640000.
			bundle.putInt("start_x",
					startNode.getLongitudeE6());
			bundle.putInt("start_y",
					startNode.getLatitudeE6());
			bundle.putInt("end_x", endNode.getLongitudeE6());
			bundle.putInt("end_y", endNode.getLatitudeE6());
			bundle.putString("start_name",
					mRoutePlanModel.getStartName(mActivity, false));
			bundle.putString("end_name",
					mRoutePlanModel.getEndName(mActivity, false));
			bundle.putInt("menu_type", 0);
			// Locate mode 2 is simulated navigation, 5 uses car-network location and 1 uses GPS;
			// the only shown call passes false, so mode 2 is not reached from here.
			if (isAnologNavi) {
				// 模拟导航
				bundle.putInt("locate_mode", 2);
			} else {
				if (mDs != null && mDs.useCarGPS) {
					// 真实导航，定位方式为车联网
					bundle.putInt("locate_mode", 5);
				} else {
					// 真实导航，定位方式为gps
					bundle.putInt("locate_mode", 1);
				}
			}
			ContentFragmentManager fragmentManager = mActivity
					.getNaviFragmentManager();
			fragmentManager.removeFragment(258);
			if (mActivity != null && !mActivity.isFinishing()) {
				if (fragmentManager != null) {
					fragmentManager.showFragment(113, bundle);
				}
			}
		}

	}

}

/*
 * Runs a category POI search in a circle of radius 5000 around the last valid location and reports
 * the result asynchronously. exeCommand picks a district and province, then runs a district-free
 * online search when the district id is -1, an offline search when the province data is
 * downloaded, and a district-bound online search otherwise. Each reply goes to mHandler on the
 * CommandManager looper. setOnlineSearch records the chosen mode in fields that getResultParams
 * copies into the reply, so the flags in a reply are those of the latest exeCommand call.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.navi.logic.CommandManager;
import com.baidu.navi.logic.news.AddressShortcutHelper;
import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.SearchByTypeDataStruct;
import com.baidu.navi.route.OfflineDataHelper;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class SearchByTypeCmdDispatcher implements ICommandExecutor {

	private static final String TAG = SearchByTypeCmdDispatcher.class
			.getSimpleName();
	ICommandCallback mCallback;
	/**
	 * Set before each search starts so the handler can report which mode produced the result.
	 */
	private boolean mOnlineSearch = false;
	/**
	 * Refreshed only when an online search is chosen; an offline search keeps the previous value.
	 */
	private boolean mFirstTimeOnlineSearch = false;
	private Handler mHandler = new Handler(CommandManager.getInstance()
			.getLooper()) {
		public void handleMessage(Message msg) {
			int type = msg.arg1;
			switch (msg.what) {
			case 1002:
				// An arg1 of 0 counts as success; the reply carries the mode flags, plus the JSON
				// POI list when the model's list is non-null.
				if (type == 0) {
					PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
							.getInstance().getModel("PoiSearchModel");
					List<SearchPoi> list = poiSearchModel.getPoiList();
					Bundle params = getResultParams(true);
					if (list != null) {
						ArrayList<Bundle> bundleList = new ArrayList<Bundle>();
						params.putString("poiList",
								CmdDispatcherUtil.poiToJSON(list));
					}
					LogUtil.e(TAG, "" + "EVENT_SUCCUSS ");
					if (mCallback != null) {
						mCallback
								.callback(0,
										CmdDispatcherUtil.getParams(
												"searchByType",
												true, params));
					}
				} else {
					LogUtil.e(TAG, "" + "EVENT_FAIL");
					if (mCallback != null) {
						Bundle params = getResultParams(false);
						mCallback.callback(0,
								CmdDispatcherUtil.getParams(
										"searchByType", false,
										params));

					}
				}
				break;
			}
		}
	};

	@Override
	public void exeCommand(DataStruct ds, ICommandCallback cb,
			CommandExecutor enviroment) {
		Activity activity = enviroment.getActivity();
		// A null request or activity ends the command without any callback.
		if (ds == null || activity == null) {
			return;
		}
		SearchByTypeDataStruct typeDS = (SearchByTypeDataStruct) ds;
		int type = typeDS.type;
		mCallback = cb;

		GeoPoint center = BNGeoLocateManager.getInstance()
				.getLastValidLocation();
		// Without a valid last location no search starts, and the callback gets an immediate
		// failure under the request's own command name.
		if (center != null && center.isValid()) {
			SearchCircle circle = new SearchCircle(center, 5000);
			// The helper's district id is a fallback; a non-null shortcut district overrides it,
			// so the -1 branch below is reached only when no shortcut district exists.
			int districtId = OfflineDataHelper.getInstance(activity)
					.getDistrictId();
			int provinceId = 0;
			DistrictInfo district = AddressShortcutHelper.getInstance().districtInfo;
			if (district != null) {
				districtId = district.mId;
				if (district.mType == 3) {
					provinceId = BNPoiSearcher.getInstance()
							.getParentDistrict(district.mId).mId;
				} else {
					provinceId = district.mId;
				}
			}
			if (districtId == -1) {
				setOnlineSearch(activity, true);
				// 没有区域信息，在线检索
				int poiMaxCount = OfflineDataHelper.getInstance(activity)
						.getPoiMaxCount(1);
				BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(type,
						circle, poiMaxCount, 1,
						10000, mHandler);
			} else {
				// provinceId stays 0 when there is no shortcut district, which makes this check
				// false and sends the search online.
				if (provinceId > 0
						&& BNOfflineDataManager.getInstance()
								.isProvinceDataDownload(provinceId)) {
					// 有离线数据
					setOnlineSearch(activity, false);
					int poiMaxCount = OfflineDataHelper.getInstance(activity)
							.getPoiMaxCount(0);
					BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(type,
							districtId, circle, poiMaxCount,
							0,
							10000, mHandler);
				} else {
					// 无离线数据，在线检索
					setOnlineSearch(activity, true);
					int poiMaxCount = OfflineDataHelper.getInstance(activity)
							.getPoiMaxCount(1);
					BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(type,
							districtId, circle, poiMaxCount,
							1,
							10000, mHandler);
				}
			}

		} else {
			if (cb != null) {
				cb.callback(0, CmdDispatcherUtil
						.getParams(ds.mCmd, false, null));
			}
		}
	}

	/**
	 * 设置在线检索标志
	 * 
	 * @param activity
	 * @param onlineSearch
	 */
	private void setOnlineSearch(Activity activity, boolean onlineSearch) {
		mOnlineSearch = onlineSearch;
		if (mOnlineSearch && activity != null) {
			mFirstTimeOnlineSearch = OfflineDataHelper.getInstance(activity)
					.isNetModeAvailable(1);
		}
	}

	/**
	 * "onlineSearch" is always added; "firstTimeOnlineSearch" is added only for a failed online
	 * search. For example, a failed online search yields both keys, while a successful offline one
	 * yields only onlineSearch=false.
	 */
	private Bundle getResultParams(boolean isSucc) {
		Bundle params = new Bundle();
		params.putBoolean("onlineSearch", mOnlineSearch);
		if (!isSucc && mOnlineSearch) {
			params.putBoolean("firstTimeOnlineSearch", mFirstTimeOnlineSearch);
		}
		return params;
	}
}

/*
 * Runs a keyword POI search for a plugin command and reports the result asynchronously. exeCommand
 * resolves a district and a province, starts a mode 0 search when that province's data is
 * downloaded and a mode 1 search otherwise, and the reply is posted to mHandler. The handler reads
 * the POI list from the shared PoiSearchModel, turns it into JSON and passes it to the stored
 * callback. A newer command replaces the callback that an earlier search will answer.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.logic.CommandManager;
import com.baidu.navi.logic.news.AddressShortcutHelper;
import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.SearchByKeywordDataStruct;
import com.baidu.navi.route.OfflineDataHelper;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;

import java.util.ArrayList;
import java.util.List;

public class SearchByKeywordCmdDispatcher implements ICommandExecutor {

	ICommandCallback mCallback;
	private CommandExecutor mEnvironment;
	/**
	 * Bound to the CommandManager looper, so replies are handled on that thread; only message 1001
	 * is handled, and an arg1 of 0 counts as success.
	 */
	private Handler mHandler = new Handler(CommandManager.getInstance()
			.getLooper()) {
		public void handleMessage(Message msg) {
			int type = msg.arg1;
			switch (msg.what) {
			case 1001:
				if (type == 0) {
					PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
							.getInstance().getModel("PoiSearchModel");
					List<SearchPoi> list = poiSearchModel.getPoiList();
					Bundle params = new Bundle();
					// A null list still gives a success reply, but with no "poiList" entry.
					if (list != null) {
						ArrayList<Bundle> bundleList = new ArrayList<Bundle>();
						params.putString("poiList",
								CmdDispatcherUtil.poiToJSON(list));
					}
					if (mCallback != null) {
						mCallback
								.callback(0,
										CmdDispatcherUtil.getParams(
												"searchByKeyword",
												true, params));
					}
				} else {
					if (mCallback != null) {
						mCallback
								.callback(
										0,
										CmdDispatcherUtil.getParams(
												"searchByKeyword",
												false, null));
					}
				}

				break;
			}
		}
	};

	@Override
	public void exeCommand(DataStruct ds, ICommandCallback cb,
			CommandExecutor enviroment) {
		if (ds != null) {
			mEnvironment = enviroment;
			NaviActivity mActivity = enviroment.getActivity();
			SearchByKeywordDataStruct keywordDS = (SearchByKeywordDataStruct) ds;
			String keywrod = keywordDS.keyword;
			int districtId = keywordDS.districtId;
			int provinceId = 0;
			// A district id of zero or less is replaced by the shortcut helper's district; with a
			// positive id, provinceId stays 0 for the offline check.
			if (districtId <= 0) {
				DistrictInfo district = AddressShortcutHelper.getInstance().districtInfo;
				if (district != null) {
					districtId = district.mId;
					if (district.mType == 3) {
						provinceId = BNPoiSearcher.getInstance()
								.getParentDistrict(district.mId).mId;
					} else {
						provinceId = district.mId;
					}
				} else {
					// With no known district, province 1 is checked and districtId keeps its
					// requested value.
					provinceId = 1;
				}

			}
			// Stored before the search starts so the handler can find it when the reply arrives.
			mCallback = cb;
			if (BNOfflineDataManager.getInstance().isProvinceDataDownload(
					provinceId)) {
				int poiMaxCount = OfflineDataHelper.getInstance(mActivity)
						.getPoiMaxCount(0);
				BNPoiSearcher.getInstance().asynNameSearchByKey(keywrod,
						districtId, poiMaxCount,
						0,
						10000, mHandler);
			} else {
				int poiMaxCount = OfflineDataHelper.getInstance(mActivity)
						.getPoiMaxCount(1);
				BNPoiSearcher.getInstance().asynNameSearchByKey(keywrod,
						districtId, poiMaxCount,
						1,
						10000, mHandler);

			}

		}
	}
}

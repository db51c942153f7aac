/*
 * Reads the mileage records not yet synced from the navigation engine for the current user and
 * hands them to the requester's handler as MileageInfo objects. exec first loads bduss and uid
 * from LoginManager, then passes them to the engine, converts each returned Bundle into a
 * MileageInfo, and finally picks handleSuccess or handleError from the engine's return code. The
 * fields bduss, uid and mileageList carry state between these steps, so loadUserInfo must run
 * before the fetch.
 */
package com.baidu.navi.logic.commandparser.usercenter;

import android.os.Bundle;
import android.os.Message;

import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.comapi.trajectory.MileageInfo;
import com.baidu.navisdk.comapi.userdata.BNUserMileageAndScore;
import com.baidu.navisdk.logic.CommandBase;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;

import java.util.ArrayList;
import java.util.Iterator;

public class AppCmdUserCenterGetNotSyncMileage extends CommandBase {
	String bduss;
	String uid;
	ArrayList<MileageInfo> mileageList = null;

	@Override
	protected void unpacketParams(ReqData reqdata) {

	}

	@Override
	protected CommandResult exec() {

		loadUserInfo();
		int ret = fetchNotSyncMileage(bduss, uid);
		// The engine reports success as 1; any other return value is handed to mRet.set as the
		// error, which sends the flow to handleError below.
		if (ret != 1) {
			mRet.set(ret);
		} else {
			mRet.setSuccess();
		}
		if (mRet.isSuccess()) {
			handleSuccess();
		} else {
			handleError();
		}
		return mRet;
	}

	/**
	 * 加载用户信息
	 */
	protected void loadUserInfo() {
		if (LoginManager.getInstance().isLogin()) {
			bduss = LoginManager.getInstance().getBduss();
			uid = LoginManager.getInstance().getUid();
		} else {
			bduss = "-1";
			uid = "-1";
		}
	}

	/**
	 * 从引擎获取列表
	 */
	private int fetchNotSyncMileage(String bduss, String uid) {
		ArrayList<Bundle> resultList = new ArrayList<Bundle>();
		int ret = BNUserMileageAndScore.getNotSynchMileageFromEngine(bduss, uid, resultList);
		// mileageList stays null unless the engine returns 1; a successful call with no records
		// gives an empty list, because fillMileageList returns early on empty input.
		if (ret == 1) {
			mileageList = new ArrayList<MileageInfo>();
			fillMileageList(resultList, mileageList);
		}
		return ret;
	}

	/**
	 * 组装数据
	 * 
	 * @param bundleList
	 *            从引擎获取的数据
	 * @param list
	 *            用于ui显示的数据
	 */
	private void fillMileageList(ArrayList<Bundle> bundleList, ArrayList<MileageInfo> list) {
		if (bundleList == null || bundleList.size() == 0 || list == null) {
			return;
		}

		Iterator<Bundle> iterator = bundleList.iterator();
		while (iterator.hasNext()) {
		    Bundle bundle = iterator.next();
		    MileageInfo info = new MileageInfo();
		    info.mDistance = bundle.getInt("distance");
		    // Scales the engine's distance down by 1000 before it reaches the UI list.
		    info.mDistance /= 1000;
		    info.mCreateTime = bundle.getLong("create_time");
		    list.add(info);
		}
	}

	@Override
	public void handleSuccess() {
		if (claimReply()) {
			Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
			msg.arg1 = 0;
			msg.obj = new RspData(mReqData, mileageList);
			msg.sendToTarget();
		}
	}
}

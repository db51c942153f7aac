/*
 * Pushes a login or logout into the navigation engine together with the current bduss and uid, and
 * flags address shortcuts for refresh. The caller stores the state with setLoginParam. exec then
 * loads the user info, updates the engine and reports success unconditionally.
 */
package com.baidu.navi.logic.commandparser.usercenter;

import com.baidu.navi.logic.news.AddressShortcutHelper;
import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.comapi.userdata.BNUserMileageAndScore;
import com.baidu.navisdk.logic.CommandBase;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.ReqData;

public class AppCmdUserCenterLoginAndExit extends CommandBase {
	String bduss;
	String uid;
	int loginState = 0;

	public static void setLoginParam(ReqData reqdata, Integer isLogin) {
		reqdata.mParams.put("appparam.usercenter.login", isLogin);
	}

	@Override
	protected void unpacketParams(ReqData reqdata) {
		// The value must have been stored by setLoginParam, since unboxing a missing entry throws
		// a NullPointerException.
		loginState = (Integer) reqdata.mParams.get("appparam.usercenter.login");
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

	@Override
	protected CommandResult exec() {

		loadUserInfo();
		BNUserMileageAndScore.updateUserInfo(bduss, uid, loginState);
		AddressShortcutHelper.getInstance().setNeedUpdate(true);
		mRet.setSuccess();
		return mRet;
	}
}

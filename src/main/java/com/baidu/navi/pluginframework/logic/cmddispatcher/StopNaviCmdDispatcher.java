/*
 * Quits navigation, returns the fragment stack to fragment 258, and reports success when a
 * callback is given.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navisdk.ui.routeguide.BNavigator;

public class StopNaviCmdDispatcher implements ICommandExecutor {

	@Override
	public void exeCommand(DataStruct ds, ICommandCallback cb,
			CommandExecutor enviroment) {
		// 退出导航
		BNavigator.getInstance().quitNav();
		enviroment.getActivity().getNaviFragmentManager().backTo(
				258, null);
		if (cb != null) {
			cb.callback(0, CmdDispatcherUtil
					.getParams("stopNavi", true, null));
		}

	}
}

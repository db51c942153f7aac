/*
 * Forwards a device status update to the external GPS location manager and acknowledges it.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.UpdateDeviceStatusDataStruct;
import com.baidu.navisdk.util.logic.BNExtGPSLocationManager;

public class UpdateDeviceStatusCmdDispatcher implements ICommandExecutor {

	private UpdateDeviceStatusDataStruct mDs;

	@Override
	public void exeCommand(DataStruct ds, ICommandCallback cb,
			CommandExecutor enviroment) {
		mDs = (UpdateDeviceStatusDataStruct) ds;
		// Only the "GPS" device is acted on; a null or other device name is still acknowledged as
		// success.
		if ("GPS".equals(mDs.device)) {
			// 更新gps状态
			BNExtGPSLocationManager.getInstance().updateGpsStatus(mDs.enabled);
		}
		if (cb != null) {
			cb.callback(0, CmdDispatcherUtil
					.getParams("updateDeviceStatus", true, null));
		}

	}
}

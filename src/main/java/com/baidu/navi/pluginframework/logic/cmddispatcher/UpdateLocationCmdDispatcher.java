/*
 * Copies a location fix from the command into a LocData, hands it to the external GPS location
 * manager and acknowledges success.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.UpdateLocationDataStruct;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.logic.BNExtGPSLocationManager;

public class UpdateLocationCmdDispatcher implements ICommandExecutor {

	private UpdateLocationDataStruct mDs;

	@Override
	public void exeCommand(DataStruct ds, ICommandCallback cb,
			CommandExecutor enviroment) {
		mDs = (UpdateLocationDataStruct) ds;
		LocData locData = new LocData();
		locData.longitude = mDs.longitude;
		locData.latitude = mDs.latitude;
		locData.speed = mDs.speed;
		locData.accuracy = mDs.accuracy;
		// The request's bearing becomes direction and its satellites count becomes satellitesNum;
		// the other fields keep their names.
		locData.direction = mDs.bearing;
		locData.altitude = mDs.altitude;
		locData.satellitesNum = mDs.satellites;
		BNExtGPSLocationManager.getInstance().updateLocation(locData);
		if (cb != null) {
			cb.callback(0, CmdDispatcherUtil
					.getParams("updateLocation", true, null));
		}

	}
}

/*
 * Handles the voice recognition command with an empty body, so it takes no action and never calls
 * the callback.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;

public class VoiceRecogniseCmdDispatcher implements ICommandExecutor {
	@Override
	public void exeCommand(DataStruct ds, ICommandCallback cb, CommandExecutor enviroment) {

	}
}

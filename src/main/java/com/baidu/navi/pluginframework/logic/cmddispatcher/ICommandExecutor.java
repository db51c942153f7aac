/*
 * Contract for command handlers: the request data, an optional callback and the owning
 * CommandExecutor.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;

public interface ICommandExecutor {

    public void exeCommand(DataStruct ds, ICommandCallback cb, CommandExecutor enviroment);
}

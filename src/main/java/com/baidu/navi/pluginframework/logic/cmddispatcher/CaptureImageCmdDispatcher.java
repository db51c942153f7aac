/*
 * Accepts the capture-image command and returns without acting or calling the callback.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;

public class CaptureImageCmdDispatcher implements ICommandExecutor{

    @Override
    public void exeCommand(final DataStruct ds, final ICommandCallback cb,
            final CommandExecutor enviroment) {
    }

}

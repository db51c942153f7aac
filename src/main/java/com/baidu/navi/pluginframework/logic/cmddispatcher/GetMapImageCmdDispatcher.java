/*
 * Handles a map-image request: makes sure the shared screenshot thread exists, stores the
 * requested width and height on the CommandExecutor singleton, and passes the callback to that
 * thread.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.GetMapImageDataStruct;

public class GetMapImageCmdDispatcher implements ICommandExecutor {

    /**
     * Set by CommandExecutor.initScreenShotThread; null means no thread has been started yet.
     */
    public static ScreenShotPassiveThread mScreenshotThread;

    @Override
    public void exeCommand(DataStruct ds, ICommandCallback cb, CommandExecutor enviroment) {
        if (ds != null) {
            if (mScreenshotThread == null) {
                CommandExecutor.getInstance().initScreenShotThread();
            }

            GetMapImageDataStruct gmiDS = (GetMapImageDataStruct) ds;

            // The size is stored before notifying, so it is already in place when the callback
            // reaches the thread.
            CommandExecutor.getInstance().imageWidth = gmiDS.width;
            CommandExecutor.getInstance().imageHeight = gmiDS.height;

            if (cb != null) {
                CommandExecutor.getInstance().notifyToScreenShot(cb);
            }
        }
    }


    public static void setScreenShotThread(ScreenShotPassiveThread screenshotThread) {
        mScreenshotThread = screenshotThread;
    }
}

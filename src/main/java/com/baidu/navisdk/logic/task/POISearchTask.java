/*
 * Runs a POI search command looked up by name and records timing, success and search-type
 * statistics around it. doTask finds a parser through CommandDispatcher, executes it with the
 * request data, then writes start and end times and the success flag into the shared
 * SearchStatItem singleton. It also fires statistics events chosen by the preferred search mode
 * and the net mode of the last result. newTask wraps doTask in a Callable that passes the result
 * to the request's listener before returning it.
 */
package com.baidu.navisdk.logic.task;

import android.os.SystemClock;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.logic.CommandBase;
import com.baidu.navisdk.logic.CommandDispatcher;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.statistic.SearchStatItem;

import java.util.concurrent.Callable;

public class POISearchTask {
    public static CommandResult doTask(ReqData reqdata, String mCmd) throws Exception {
        CommandResult ret = new CommandResult();

        SearchStatItem statItem = SearchStatItem.getInstance();
        // The start time is stamped before the parser lookup, so it is written even when no parser
        // exists and no end time follows.
        statItem.mSearchStartTime = SystemClock.elapsedRealtime();
        CommandBase cmd = CommandDispatcher.getCommandParser(mCmd);
        if (cmd != null) {
            ret = cmd.execute(reqdata);

            LogUtil.e("", "zzt POISearchTask BNSettingManager.getPrefSearchMode() " + BNSettingManager.getPrefSearchMode());
            // These events fire whether or not the search succeeded; any mode other than 3 or 2
            // fires none.
            if (BNSettingManager.getPrefSearchMode() == 3) {
                BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410311", "410311") ;
            } else if (BNSettingManager.getPrefSearchMode() == 2) {
                BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410312", "410312") ;
            }

            statItem.mSearchSucc = ret.isSuccess();
            statItem.mSearchEndTime = SystemClock.elapsedRealtime();
            if (ret.isSuccess()) {
                LogUtil.e("", "zzt POISearchTask BNPoiSearcher.getInstance().getNetModeOfLastResult() " + BNPoiSearcher.getInstance().getNetModeOfLastResult());
                // Record the search type depending on which net mode produced the last result
                if (BNSettingManager.getPrefSearchMode() == 3) {
                    // For example, mode 3 with net mode 2 or 0 gives type "3" plus an event, while
                    // net mode 1 or 3 gives type "1".
                    if(BNPoiSearcher.getInstance().getNetModeOfLastResult() == 2 ||
                            BNPoiSearcher.getInstance().getNetModeOfLastResult() == 0) {
                        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410313", "410313");
                        statItem.setSearchType("3");
                    } else {
                        statItem.setSearchType("1");
                    }
                } else if (BNSettingManager.getPrefSearchMode() == 2) {
                    // Mode 2 with net mode 3 or 1 gives type "4", otherwise "2"; for any other
                    // preferred mode the singleton keeps whatever search type it held before.
                    if(BNPoiSearcher.getInstance().getNetModeOfLastResult() == 3 ||
                            BNPoiSearcher.getInstance().getNetModeOfLastResult() == 1) {
                        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410314", "410314");
                        statItem.setSearchType("4");
                    } else {
                        statItem.setSearchType("2");
                    }
                }
            }else{
                LogUtil.e("", "zzt POISearchTask NAVI_SRARCH_FAILURE ");
                BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410315", "410315");
            }
        } else {
            // No parser is registered for the command name, so the result is marked -9999 and no
            // statistics events are sent.
            ret.set(-9999);
        }
        return ret;
    }

    /**
     * 创建一个新的任务
     */
    public static Callable<CommandResult> newTask(final ReqData reqdata) {
        return new Callable<CommandResult>() {
            @Override
            public CommandResult call() throws Exception {
                // If doTask throws, the listener is not notified and the exception propagates out
                // of call().
                CommandResult result = doTask(reqdata, reqdata.mCmd);
                reqdata.mRequestListener.onRequestFinish(reqdata, result);
                return result;
            }
        };
    }
}

/*
 * Answers a keyword-suggestion command by starting an asynchronous suggestion lookup in the POI
 * searcher and replying later through the stored callback. exeCommand records the callback,
 * resolves a district id, initialises the suggestion search and hands over mHandler, so the reply
 * arrives as message 1004 on the command manager's looper. The handler reads the suggestion list
 * from the shared PoiSearchModel, turns the names into JSON and reports success, or reports
 * failure with no payload when arg1 is nonzero. Because mCallBack is a single field, a second
 * command issued before the first reply replaces the callback that reply goes to.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.navi.logic.CommandManager;
import com.baidu.navi.logic.news.AddressShortcutHelper;
import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.KeywordSuggestDataStruct;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.SearchSugData;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;

import java.util.ArrayList;
import java.util.List;

public class KeywordSuggestCmdDispatcher implements ICommandExecutor {
    ICommandCallback mCallBack;
    private CommandExecutor mEnvironment;
    /**
     * Bound to the command manager's looper, so suggestion results are handled on that thread
     * rather than on the thread that called exeCommand.
     */
    private Handler mHandler = new Handler(CommandManager.getInstance().getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // 输入联想结果
                case 1004:
                    // An arg1 of 0 takes the success path; any other value sends success=false
                    // with null params.
                    if (msg.arg1 == 0) {
                        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
                                .getInstance().getModel("PoiSearchModel");
                        List<SearchSugData> datas = poiSearchModel.getSugList();
                        // Only the names are kept, in the same order as the model's suggestion
                        // list.
                        List<String> list = new ArrayList<String>(datas.size());
                        for (SearchSugData data : datas) {
                            list.add(data.getName());
                        }
                        Bundle params = new Bundle();
                        if (list != null) {
                            String keywordList = CmdDispatcherUtil.keywordListToJSON(list);
                            params.putString("keywordList", keywordList);
                        }
                        // The result code passed is always 0; success or failure travels inside
                        // the bundle built by getParams.
                        if (mCallBack != null) {
                            mCallBack.callback(0, CmdDispatcherUtil.getParams("keywordSuggest", true,
                                    params));
                        }
                    } else {
                        if (mCallBack != null) {
                            mCallBack.callback(0,
                                    CmdDispatcherUtil.getParams("keywordSuggest", false, null));
                        }
                    }
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    public void exeCommand(final DataStruct ds, final ICommandCallback cb, CommandExecutor enviroment) {
        if (ds != null) {
            mEnvironment = enviroment;
            KeywordSuggestDataStruct keywordDS = (KeywordSuggestDataStruct) ds;
            String keyword = keywordDS.keyword;
            int districtId = keywordDS.districtId;
            // A district id of zero or below counts as not supplied and falls back to the district
            // known to AddressShortcutHelper; if that is absent too, the non-positive id is passed
            // on unchanged.
            if (districtId <= 0 && AddressShortcutHelper.getInstance().districtInfo != null) {
                districtId = AddressShortcutHelper.getInstance().districtInfo.mId;
            }
            BNPoiSearcher.getInstance().initInputSug(districtId, 1);
            // Stored before the request starts, so a reply delivered at any point after the call
            // finds this callback.
            mCallBack = cb;

            // No result is returned here; mHandler is the only channel through which the
            // suggestions come back.
            BNPoiSearcher.getInstance().asynGetInputSug(keyword, 1, 10000, mHandler);

        }

    }
}

/*
 * Exports the favourite places to a JSON file on the SD card and reports where it went. The
 * favourite manager reloads the list asynchronously, and the listener then reads the list from the
 * favourite model, converts each usable entry to a JSON object, writes the array as UTF-8 text and
 * calls back. Success carries the file path and the number of entries written; a null list or a
 * failed write gives an unsuccessful callback with an empty bundle.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.os.Bundle;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.FavoriteDataInfo;
import com.baidu.navi.protocol.model.GetFavoriteAsFileDataStruct;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.comapi.userdata.IBNFavUpdateListener;
import com.baidu.navisdk.model.datastruct.FavoritePoiInfo;
import com.baidu.navisdk.model.modelfactory.FavoriteModel;
import com.baidu.navisdk.util.common.SysOSAPI;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;

public class GetFavoriteAsFileCmdDispatcher implements ICommandExecutor {

    @Override
    public void exeCommand(DataStruct ds, final ICommandCallback cb, final CommandExecutor enviroment) {
        // The reply is sent from the listener, so exeCommand returns before the result is known;
        // cb and enviroment are final so the listener can use them.
        BNFavoriteManager.getInstance().asyncLoadFavListData(new IBNFavUpdateListener() {

            @Override
            public void onFavUpdateComplete() {
                Bundle params = new Bundle();
                FavoriteModel favoriteModel = FavoriteModel.getInstance();
                ArrayList<FavoritePoiInfo> datas = favoriteModel.getFavDataList();
                if (datas != null) {

                    // The path is fixed and the stream does not append, so each export overwrites
                    // the previous file.
                    String filePath = SysOSAPI.getInstance().GetSDCardPath() + "/plugin/favorite.txt";
                    File file = new File(filePath);
                    File path = file.getParentFile();
                    // The result of mkdirs is not checked; if it fails, the error appears as an
                    // IOException when the stream is opened below.
                    if (!path.exists()) {
                        path.mkdirs();
                    }

                    // 创建JSONArray对象
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < datas.size(); i++) {
                        FavoritePoiInfo data = datas.get(i);
                        // Entries without a view point are skipped, so the reported count can be
                        // smaller than the list; five favourites with one lacking a point give a
                        // count of 4.
                        if (data == null || data.mViewPoint == null) {
                            continue;
                        }
                        FavoriteDataInfo info = new FavoriteDataInfo(data.mFavKey, data.mFavName, data.mFavAddr,
                                data.mPhone, data.mFavCityName, data.mFavCityId, data.mFavAddTime, data.mViewPoint.getLongitudeE6(),
                                data.mViewPoint.getLatitudeE6());

                        jsonArray.put(FavoriteDataInfo.toJsonObject(info));
                    }

                    BufferedWriter writer = null;
                    boolean written = false;
                    try {
                        // If opening the file throws, writer stays null and written stays false,
                        // so nothing is closed and the failure callback follows.
                        OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8");
                        writer = new BufferedWriter(osw);
                        writer.write(jsonArray.toString());
                        written = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (writer != null) {
                            try {
                                // Closing the buffered writer flushes the text and also closes the
                                // wrapped file stream.
                                writer.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // a failed write falls through to the unsuccessful callback
                    if (written) {
                        params.putString(GetFavoriteAsFileDataStruct.KEY_FAVFILEPATH, filePath);
                        // Counts JSON entries rather than list entries, so skipped favourites are
                        // left out.
                        params.putInt(GetFavoriteAsFileDataStruct.KEY_FAVNUM, jsonArray.length());
                        if (cb != null) {
                            cb.callback(0, CmdDispatcherUtil.getParams(
                                    "getFavoriteAsFile", true, params));
                        }
                        // Returning here stops the failure callback below from firing as well.
                        return;
                    }
                }
                // Reached when the list is null or the write did not complete.
                if (cb != null) {
                    cb.callback(0, CmdDispatcherUtil.getParams(
                            "getFavoriteAsFile", false, params));
                }

            }
        });
    }

}

/*
 * Imports favorites from a file named in the command, on a new thread, so exeCommand returns at
 * once and the callback runs on that thread. The file is read as UTF-8 text and parsed as a JSON
 * array. Each FavoriteDataInfo entry is copied into a FavoritePoiInfo, and the whole list is added
 * to the favorites in one call. Success is reported with the entry count. A wrong data type, empty
 * path, missing file, read error, invalid JSON or a null converted list each report failure with
 * empty params.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.AddFavoriteByFileDataStruct;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.FavoriteDataInfo;
import com.baidu.navi.protocol.model.GetFavoriteAsFileDataStruct;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.datastruct.FavoritePoiInfo;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * dispatch addFavoriteByFile command from plugins
 *
 */
public class AddFavoriteByFileCmdDispatcher implements ICommandExecutor{

    @Override
    public void exeCommand(final DataStruct ds, final ICommandCallback cb,
            final CommandExecutor enviroment) {
        new Thread() {
            @Override
            public void run() {
                Bundle params = new Bundle();
                AddFavoriteByFileDataStruct dataStruct;
                if (ds != null && ds instanceof AddFavoriteByFileDataStruct) {
                    dataStruct = (AddFavoriteByFileDataStruct)ds;
                    String filePath = dataStruct.mFavFile;
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            BufferedReader reader = null;
                            StringBuilder sb = new StringBuilder();
                            // Becomes true only after the whole file was read with no IOException.
                            boolean readOk = false;
                            
                            try {
                                reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
                                char[] buffer = new char[1024];
                                int len = 0;
                                // read returns -1 at end of stream, which ends the loop.
                                while ((len = reader.read(buffer)) > 0) {
                                    sb.append(buffer, 0, len);
                                }
                                readOk = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally{
                                // A close failure is ignored; whatever was read is still used.
                                if(reader != null) {
                                    try {
                                        reader.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                            
                            // a failed read is reported as failure without parsing
                            JSONArray array = null;
                            if (readOk) {
                                try {
                                    array = new JSONArray(sb.toString());
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            
                            // Covers both a failed read and a JSON parse error.
                            if (array == null) {
                                if (cb != null) {
                                    cb.callback(0, CmdDispatcherUtil.getParams("addFavoriteByFile",
                                            false, params));
                                }
                                
                                return;
                            }
                            
                            // A null result skips this block and reaches the shared failure
                            // callback at the end.
                            List<FavoriteDataInfo> fromDataList = FavoriteDataInfo.valueOf(array);
                            if (fromDataList != null) {
                                List<FavoritePoiInfo> toDataList = new ArrayList<FavoritePoiInfo>(fromDataList.size());
                                FavoritePoiInfo toDataListItem;
                                FavoriteDataInfo fromDataListItem;
                                for (int i = 0; i < fromDataList.size(); i ++) {
                                    toDataListItem = new FavoritePoiInfo();
                                    fromDataListItem = fromDataList.get(i);
                                    
                                    toDataListItem.mFavAddr = fromDataListItem.mFavAddr;
                                    toDataListItem.mFavCityId = fromDataListItem.mFavCityId;
                                    toDataListItem.mFavCityName = fromDataListItem.mFavCityName;
                                    toDataListItem.mFavKey = fromDataListItem.mFavKey;
                                    toDataListItem.mFavName = fromDataListItem.mFavName;
                                    // The source's mFavTime fills the target's mFavAddTime.
                                    toDataListItem.mFavAddTime = fromDataListItem.mFavTime;
                                    toDataListItem.mPhone = fromDataListItem.mPhone;
                                    // The longitude field is passed first, then the latitude.
                                    toDataListItem.mViewPoint = new GeoPoint(
                                            fromDataListItem.mLongtitude, fromDataListItem.mLatitude);
                                    
                                    toDataList.add(toDataListItem);
                                }
                                
                                // Its outcome is not checked; success is reported once the list is
                                // handed over.
                                BNFavoriteManager.getInstance().addNewPoiListToFavorite(toDataList);

                                // The count is the number of converted entries; an array of 3
                                // objects reports 3.
                                params.putInt(GetFavoriteAsFileDataStruct.KEY_FAVNUM, toDataList.size());
                                if (cb != null) {
                                    cb.callback(0, CmdDispatcherUtil.getParams("addFavoriteByFile", true,
                                            params));
                                }
                                
                                return;
                            }
                        }
                    }
                }
                
                // Reached by every earlier failure check except a failed read or bad JSON, which
                // return above.
                if (cb != null) {
                    cb.callback(0, CmdDispatcherUtil.getParams("addFavoriteByFile",
                            false, params));
                }
                
            }
        }.start();
    }
}

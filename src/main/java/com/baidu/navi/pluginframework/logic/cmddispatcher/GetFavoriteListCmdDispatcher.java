/*
 * Answers the favourite-list request once the favourites have been reloaded asynchronously. Each
 * stored point is converted by the favourite manager's MCTogcjPoint and wrapped with its name,
 * address and a one-based index. The whole list is sent back as a JSON array string under
 * favoriteList, and the reply always reports success once loading completes.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.os.Bundle;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.GeoPointInfo;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.comapi.userdata.IBNFavUpdateListener;
import com.baidu.navisdk.model.datastruct.FavoritePoiInfo;
import com.baidu.navisdk.model.modelfactory.FavoriteModel;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetFavoriteListCmdDispatcher implements ICommandExecutor {

    @Override
    public void exeCommand(DataStruct ds, final ICommandCallback cb, final CommandExecutor enviroment) {
        BNFavoriteManager.getInstance().asyncLoadFavListData(new IBNFavUpdateListener() {

            @Override
            public void onFavUpdateComplete() {
                Bundle params = new Bundle();
                FavoriteModel favoriteModel = FavoriteModel.getInstance();
                ArrayList<FavoritePoiInfo> datas = favoriteModel.getFavDataList();
                int count = datas.size();
                ArrayList<GeoPointInfo> smallerDatas = new ArrayList<GeoPointInfo>();
                for (int i = 0; i < count; i++) {
                    FavoritePoiInfo data = datas.get(i);
                    GeoPoint geoPoint = data.mViewPoint;
                    // Coordinates are converted before they are reported, so the longitude and
                    // latitude sent are not the raw mViewPoint values.
                    geoPoint = BNFavoriteManager.getInstance().MCTogcjPoint(geoPoint);
                    GeoPointInfo smaller = new GeoPointInfo(geoPoint.getLongitudeE6(), geoPoint.getLatitudeE6(),
                            data.mFavName, i + 1, data.mFavAddr);
                    smallerDatas.add(smaller);
                }

                JSONArray jsonList = GeoPointInfo.toJSONArray(smallerDatas, true, true);
                params.putString("favoriteList", jsonList.toString());

                if (cb != null) {
                    cb.callback(0, CmdDispatcherUtil.getParams(
                            "getFavorite", true, params));
                }
            }
        });
    }
}

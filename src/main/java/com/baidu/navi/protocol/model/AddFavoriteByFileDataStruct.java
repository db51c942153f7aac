package com.baidu.navi.protocol.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "addFavoriteByFile": adds the favourites listed in a file (see FavoriteDataInfo).
 */
public class AddFavoriteByFileDataStruct extends DataStruct {

    public String mFavFile;

    public AddFavoriteByFileDataStruct(String cmd) {
        super(cmd);
    }

    @Override
    public void readParams(JSONObject params) throws JSONException {
        mFavFile = params.optString("favFile", mFavFile);
    }
}

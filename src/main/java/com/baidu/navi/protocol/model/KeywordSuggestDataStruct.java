/*
 * Holds the keyword and district of a suggestion request; an absent field keeps its current value,
 * which in a new struct is a null keyword and district 0.
 */
package com.baidu.navi.protocol.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "keywordSuggest": search suggestions for the keyword in the district.
 */
public class KeywordSuggestDataStruct extends DataStruct {

    public String keyword;
    public int districtId;

    public KeywordSuggestDataStruct(String cmd) {
        super(cmd);
    }

    @Override
    public void readParams(JSONObject params) throws JSONException {
        keyword = params.optString("keyword", keyword);
        districtId = params.optInt("districtId", districtId);
    }
}

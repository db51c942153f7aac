package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navisdk.model.datastruct.FavoritePoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹信息
 * 
 */
public class FavoriteEventData implements IPluginAccessible {
    /**
     * 获取收藏夹中所有位置
     */
    public List<FavoritePoiInfo> mFavoriteList = new ArrayList<FavoritePoiInfo>();
}

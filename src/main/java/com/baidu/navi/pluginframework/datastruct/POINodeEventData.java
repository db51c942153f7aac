package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

/**
 * 选中的点坐标信息传递类.
 *
 *  {@link RoutePlanNode}
 */
public class POINodeEventData implements IPluginAccessible {
    /**
     * 选中点的路线规划节点信息
     */
    public RoutePlanNode mPoiNode;
}

package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;

/**
 * 传递导航的起终点及算路策略.
 *
 */
public class RoutePlanEventData implements IPluginAccessible {
    /**
     * 起点
     */
    public RoutePlanNode mStart;
    /**
     * 终点
     */
    public RoutePlanNode mEnd;
    /**
     * 途径点
     */
    public ArrayList<RoutePlanNode> mVia;
    /**
     * 算路策略
     */
    public int mStrategy;

    /**
     * 获取起点
     * 
     * @return 起点
     */
    public RoutePlanNode getStart() {
        return mStart;
    }

    /**
     * 获取终点
     * 
     * @return 终点
     */
    public RoutePlanNode getEnd() {
        return mEnd;
    }

    /**
     * 获取途径点
     * 
     * @return 途径点
     */
    public ArrayList<RoutePlanNode> getVia() {
        return mVia;
    }

    /**
     * 获取算路策略
     * 
     * @return 算路策略
     */
    public int getStrategy() {
        return mStrategy;
    }

    /**
     * 设置起点
     * 
     * @param start
     *            起点
     */
    public void setStart(RoutePlanNode start) {
        this.mStart = start;
    }

    /**
     * 设置终点
     * 
     * @param end
     *            终点
     */
    public void setEnd(RoutePlanNode end) {
        this.mEnd = end;
    }

    /**
     * 设置途经点
     * 
     * @param via
     *            途经点
     */
    public void setVia(ArrayList<RoutePlanNode> via) {
        this.mVia = via;
    }

    /**
     * 设置算路策略
     * 
     * @param strategy
     *            算路策略
     */
    public void setStrategy(int strategy) {
        this.mStrategy = strategy;
    }
}

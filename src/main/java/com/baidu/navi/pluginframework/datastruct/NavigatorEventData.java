package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供导航时的状态信息，比如开始导航、关闭导航等
 * 
 */
public class NavigatorEventData implements IPluginAccessible {
    /**
     * 导航事件
     */
    public int mEvent;
    /**
     * 导航途径点
     */
    public List<GeoPoint> mTrack;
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
    public List<RoutePlanNode> mVia;
    /**
     * 算路策略
     */
    public int mStrategy;

    /**
     * 获取导航事件类型
     * 
     * @return 导航事件类型
     */
    public int getEvent() {
        return mEvent;
    }

    /**
     * 获取算路途径的所有点
     * 
     * @return 导航途经点
     */
    public List<GeoPoint> getTrack() {
        return mTrack;
    }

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
     * @return 途经点
     */
    public List<RoutePlanNode> getVia() {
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
     * 设置导航事件类型
     * 
     * @param event
     *            导航事件类型
     */
    public void setEvent(int event) {
        mEvent = event;
    }

    /**
     * 设置导航途经点
     * 
     * @param track
     *            途经点数组
     */
    public void setTrack(List<GeoPoint> track) {
        mTrack = track;
    }

    /**
     * 设置起点
     * 
     * @param start
     *            起点
     */
    public void setStart(RoutePlanNode start) {
        mStart = start;
    }

    /**
     * 设置终点
     * 
     * @param end
     *            终点
     */
    public void setEnd(RoutePlanNode end) {
        mEnd = end;
    }

    /**
     * 设置途经点
     * 
     * @param via
     *            途经点
     */
    public void setVia(ArrayList<RoutePlanNode> via) {
        mVia = via;
    }

    /**
     * 设置算路策略
     * 
     * @param strategy
     *            算路策略
     */
    public void setStrategy(int strategy) {
        mStrategy = strategy;
    }

}

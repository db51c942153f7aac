/*
 * Abstract base for route-guidance info listeners. Four callbacks stay abstract, so every subclass
 * must handle them: assist info hide and show, simple guide update, and total remaining distance
 * and time. Every other callback gets an empty body, so a subclass overrides only the extra events
 * it cares about.
 */
package com.baidu.navi.pluginframework.logic.eventcollection;

import android.os.Message;

import com.baidu.navisdk.comapi.routeguide.OnRGInfoListener;

/**
 * 导航模块监听器
 */
public abstract class AbsRGInfoListener implements OnRGInfoListener {
	/**
	 * 隐藏辅助信息
	 */
	@Override
	public abstract void onAssistInfoHide(Message msg);

	/**
	 * 显示辅助信息
	 */
	@Override
	public abstract void onAssistInfoShow(Message msg);

	/**
	 * 获取简单面板的传递的信息
	 */
	@Override
	public abstract void onSimpleGuideInfoUpdate(Message msg);

	/**
	 * 更新总距离和剩余时间
	 */
	@Override
	public abstract void onTotalRemainDistTimeUpdate(Message msg);

	/**
	 * Empty by default. Subclasses that track assist info between show and hide override this.
	 */
	@Override
	public void onAssistInfoUpdate(Message msg) {
	}

	/**
	 * 隐藏DirectBoard
	 * 
	 * @param msg
	 */
	@Override
	public void onDirectBoardHide(Message msg) {
	}

	/**
	 * 显示DirectBoard
	 * 
	 * @param msg
	 */
	@Override
	public void onDirectBoardShow(Message msg) {
	}

	/**
	 * 隐藏光栅放大图面板
	 * 
	 * @param msg
	 */
	@Override
	public void onRasterExpandMapHide(Message msg) {
	}

	/**
	 * 显示光栅放大图面板
	 * 
	 * @param msg
	 */
	@Override
	public void onRasterExpandMapShow(Message msg) {
	}

	/**
	 * 更新光栅放大图面板
	 * 
	 * @param msg
	 */
	@Override
	public void onRasterExpandMapUpdate(Message msg) {
	}

	/**
	 * 更新DirectBoard
	 * 
	 * @param msg
	 */
	@Override
	public void onDirectBoardUpdate(Message msg) {
	}

	/**
	 * 更新当前道路名称
	 * 
	 * @param msg
	 */
	@Override
	public void onCurRoadNameUpdate(Message msg) {
	}

	/**
	 * The vector expand map, HUD, highway and other callbacks below also do nothing by default, so
	 * events a subclass ignores are silently dropped.
	 */
	@Override
	public void onVectorExpandMapHide(Message msg) {
	}

	@Override
	public void onVectorExpandMapShow(Message msg) {
	}

	@Override
	public void onVectorExpandMapUpdate(Message msg) {
	}

	@Override
	public void onHUDUpdate(Message msg) {
	}

	@Override
	public void onSimpleGuideInfoHide(Message msg) {
	}

	@Override
	public void onSimpleGuideInfoShow(Message msg) {
	}

	@Override
	public void onHighwayInfoShow(Message msg) {
	}

	@Override
	public void onHighwayInfoUpdate(Message msg) {
	}

	@Override
	public void onHighwayInfoHide(Message msg) {
	}

	@Override
	public void onOtherRGInfo(Message msg) {
	}
}

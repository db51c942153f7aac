/*
 * Holds a single static main map view for all callers. attachMapView overwrites the reference, and
 * dettachMapView releases the view's controller before clearing it.
 */
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.nplatform.comapi.map.MapController;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * BNMapView工厂类
 * 
 * 		1、管理BNMapView	2、提供BNMapView获取接口
 */

public class BNMapViewFactory {
	
	//MapView 单例
	private static MapGLSurfaceView  sMapViewInstance = null;

	//holder 单例
	static class Holder {
		static final  BNMapViewFactory  sInstance = new BNMapViewFactory();
	}

	/**
	 * 获取类实例
	 */
	public static BNMapViewFactory getInstance() {
		return Holder.sInstance;
	}
	
	/**
	 * 添加主MapView
	 * 
	 * @param targetMapView 目标MapView
	 */
	public void attachMapView(MapGLSurfaceView targetMapView){
		// Overwrites the reference without releasing the previous view's controller; only
		// dettachMapView calls release.
		sMapViewInstance = targetMapView;
	}

	/**
	 * 解除绑定的主MapView
	 */
	public void dettachMapView(){
		if (null != sMapViewInstance) {
			if(sMapViewInstance!=null){
				MapController controller = sMapViewInstance.getController();
				if(controller!=null){
					// The controller is released before the reference is dropped, and a null
					// controller is skipped.
					controller.release();
				}
			}
			
			sMapViewInstance = null;
		}
	}
	
	/**
	 * 获取主地图MapView
	 * @return 主地图MapView
	 */
	public MapGLSurfaceView getMainMapView(){
		// Returns null before the first attach and after a detach.
		return sMapViewInstance;
	}
}

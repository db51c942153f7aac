/*
 * Keeps one overlay instance, drawn with a fixed drawable, on the map view that BNMapViewFactory
 * currently reports as the main one. show re-reads that view, removes the overlay if it is already
 * attached, and adds it again. Taps go to an optional listener first and fall back to the base
 * class.
 */
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.navisdk.R;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.map.ItemizedOverlay;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * BNMapItemizedOverlay
 * Overlay扩展类，只负责显示、隐藏与点击处理
 * 
 */
public class BNMapItemizedOverlay extends ItemizedOverlay {

	private static class Holder {
		/**
		 * Built on the first getInstance; the constructor reads the factory's main view at that
		 * moment.
		 */
		static final BNMapItemizedOverlay OVERLAY = new BNMapItemizedOverlay();
	}

	public static BNMapItemizedOverlay getInstance() {
		return Holder.OVERLAY;
	}

	private MapGLSurfaceView mMapGLSurfaceView = null;

	/**
	 * 点击OverLay内容时回调
	 */
	public static interface OnTapListener {
		boolean onTap(int index);

		boolean onTap(GeoPoint p, MapGLSurfaceView mapView);
	}

	private OnTapListener mOnTapListener;

	public OnTapListener getOnTapListener() {
		return mOnTapListener;
	}

	public void setOnTapListener(OnTapListener mOnTapListener) {
		this.mOnTapListener = mOnTapListener;
	}

	/**
	 * 构造方法
	 */
	private BNMapItemizedOverlay() {
		super(JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_ar_turn_right),
				BNMapViewFactory.getInstance().getMainMapView()
		);
		// Captured here; show() switches to the current main view if another one was attached.
		mMapGLSurfaceView = BNMapViewFactory.getInstance().getMainMapView();
	}

	/**
	 * 显示Overlay
	 */
	public void show() {
		MapGLSurfaceView current = BNMapViewFactory.getInstance().getMainMapView();
		if (current != null) {
			mMapGLSurfaceView = current;
		}
		//如果存在，就删除后重新添加
		if (mMapGLSurfaceView.getOverlays().contains(this)) {
			hide();
		}
		mMapGLSurfaceView.addOverlay(this);
	}

	/**
	 * 隐藏Overlay
	 */
	public void hide() {
		//如果存在，就删除
		if (mMapGLSurfaceView.getOverlays().contains(this)) {
			mMapGLSurfaceView.removeOverlay(this);
		}
	}
	
	/**
	 * 点击Overlay处理
	 */
	@Override
	public final boolean onTap(int index) {
		// The base handler runs only when there is no listener or the listener returns false.
		return (mOnTapListener != null && mOnTapListener.onTap(index))
				|| super.onTap(index);
	}

	@Override
	public final boolean onTap(GeoPoint p, MapGLSurfaceView mapGLSurfaceView) {
		return (mOnTapListener != null && mOnTapListener.onTap(p, mapGLSurfaceView))
				|| super.onTap(p, mapGLSurfaceView);
	}

}

/*
 * Shows a pick-point info bubble pinned to the map as a custom layer item of type 2, and lets the
 * user add the picked point as a via point during route guidance. The constructor converts fixed
 * dip sizes to pixels, inflates the layout into the root group and registers a tap listener with
 * the custom layer controller. show() anchors the bubble at the last valid location, and hide()
 * removes items of type 2. A tap inside the computed "set as via" rectangle opens a confirmation
 * dialog, and confirming requests a route recalculation through the pick point held by
 * RGPickPointModel.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.customlayer.CustomLayerController;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.model.RGPickPointModel;
import com.baidu.navisdk.ui.routeguide.model.RGRouteSearchModel;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.widget.BNBaseView;
import com.baidu.navisdk.ui.widget.BNDialog;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.Point;

public class RGPickPointCustomView extends BNBaseView {
	
	/** 自定义图层整体地图坐标点 */
	private GeoPoint mViewPoint;
	
	private View mPickPointCustomLayout = null;
	private View mPickPointLayout = null;
	private View mPickPointMainInfoLayout = null;
	private TextView mPickPointName = null;
	private TextView mPickPointAddr = null;
	private View mSetViaView = null;
	/**自定义图层整体大小*/
	private int mLayoutWidth;
	private int mLayoutHeight;
	/** 中间surface宽度-整体除去"设为干线"区域的宽度 */
	private int mPPMainInfoViewWidth;
	/** "设为干线"区域的宽度-见rg_pickpoint_set_to_via相关区域 */
	private int mSetViaViewWidth;
	
	private MapGLSurfaceView mMapView;
	private BNDialog mViaComfirmDialog = null;
	
	public RGPickPointCustomView(Context context, ViewGroup rootViewGroup, MapGLSurfaceView mapView) {
		super(context, rootViewGroup);
		mMapView = mapView;
		// These pixel sizes drive the tap hit test below: the 280dp bubble is split into a 200dp
		// info part and an 80dp via part on its right, so the two widths must stay in step with
		// the layout file.
		mLayoutWidth = ScreenUtil.getInstance().dip2px(280);
		mLayoutHeight = ScreenUtil.getInstance().dip2px(70);
		mPPMainInfoViewWidth = ScreenUtil.getInstance().dip2px(200);
		mSetViaViewWidth = ScreenUtil.getInstance().dip2px(80);
		initViews();
	}

	private void initViews() {
		if (mRootViewGroup != null) {
			// The cast requires mContext to be an Activity; any other Context throws
			// ClassCastException here.
			mPickPointCustomLayout = JarUtils.inflate((Activity) mContext, R.layout.bnav_rgpickpoint_custom_layer_layout, null);
			// The layout must be added before the lookups below, because they search
			// mRootViewGroup rather than the inflated view.
			mRootViewGroup.addView(mPickPointCustomLayout);
			mPickPointCustomLayout.setVisibility(View.INVISIBLE);
			mPickPointLayout = mRootViewGroup.findViewById(R.id.rg_pickpoint_custom_layout);
			mPickPointMainInfoLayout = mRootViewGroup.findViewById(R.id.rg_pickpoint_main_info);
			mPickPointName = (TextView)mRootViewGroup.findViewById(R.id.rg_pickpoint_main_name);
			mPickPointAddr = (TextView)mRootViewGroup.findViewById(R.id.rg_pickpoint_main_addr);
			mSetViaView = mRootViewGroup.findViewById(R.id.rg_pickpoint_set_to_via);
			
			CustomLayerController.getInstance().addTouchEventListener(new CustomLayerController.onTouchEventListener() {
				@Override
				public boolean onTap(MapItem mapItem, int tapX, int tapY) {
					// Only type 2 is handled, the same item type that show() adds and hide()
					// removes.
					if(mapItem.mItemType == 2){
						GeoPoint viewPoint = new GeoPoint(mapItem.mLongitude,  mapItem.mLatitude);
						Point screenPoint = BNMapController.getInstance().getScreenPosByGeoPos(viewPoint);
						
						// 根据图层锚点计算"设为途经点"区域的屏幕范围
						int setViaViewLeftX = screenPoint.x + (mPPMainInfoViewWidth - mLayoutWidth / 2);
						// The bubble is centred horizontally on the anchor and sits above it. At
						// 1px per dp with the anchor at (500, 800), the bubble spans x 360 to 640.
						// The via area then spans x 560 to 640 and y 730 to 800.
						int setViaViewLeftY = screenPoint.y - mLayoutHeight;
						int setViaViewRightX = setViaViewLeftX + mSetViaViewWidth;
						int setViaViewRightY = screenPoint.y;
						
						// All four bounds are inclusive, so a tap exactly on the edge still
						// counts.
						if(tapX >= setViaViewLeftX && tapX <= setViaViewRightX && tapY >= setViaViewLeftY && tapY <= setViaViewRightY){
							showViaComfirmDialog();
						}
						return false;
					}
					return true;
				}
			});
			
		}
	}
	
	/**
	 * show() replaces mViewPoint with the current location, so a value set here is overwritten on
	 * the next show().
	 */
	public void setPickPointViewLocation(GeoPoint pickPoint){
		mViewPoint = new GeoPoint(pickPoint);
	}
	
	@Override
	public void show() {
		GeoPoint viewPoint;
		GeoPoint curPoint = BNGeoLocateManager.getInstance().getLastValidLocation();
		// A new GeoPoint is built from the E6 longitude and latitude, so mViewPoint is a separate
		// object from the one the locate manager returned.
		viewPoint = new GeoPoint(curPoint.getLongitudeE6(), curPoint.getLatitudeE6());
		mViewPoint = viewPoint;
		CustomLayerController.getInstance().addViewToMap(2, mPickPointCustomLayout, mViewPoint);
	}

	@Override
	public void hide() {
		CustomLayerController.getInstance().removeItemByType(2);
	}
	
	public void showViaComfirmDialog() {
		if (mContext == null) {
			return;
		}
		// Any earlier dialog is dismissed first, so at most one confirmation dialog is referenced
		// at a time.
		hideViaComfirmDialog();
		try {
			mViaComfirmDialog = new BNDialog((Activity) mContext)
			.enableBackKey(true)
			.setTitleText(BNStyleManager.getString(R.string.nsdk_string_rg_nav_title_tip))
			.setContentMessage(BNStyleManager.getString(R.string.nsdk_string_rg_pp_set_via_tips))
			.setSecondBtnText(BNStyleManager.getString(R.string.nsdk_string_rg_exit_check))
			.setSecondBtnTextColorHighLight()
			.setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {
				@Override
				public void onClick() {
					// 点击“确定”按钮到路线检索页面，直接发起算路
                    if (RGRouteSearchModel.getInstance().isRouteSearchMode()) {
                        // When route search mode is on, it is turned off and its layer 4 content
                        // is cleared and hidden before the via point is added.
                        RGRouteSearchModel.getInstance().setRouteSearchMode(false);
                        BNPoiSearcher.getInstance().clearBkgCache();
                        BNMapController.getInstance().updateLayer(4);

                        BNMapController.getInstance().showLayer(4, false);
                        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410310", "410310");
                    }
					// The via point comes from RGPickPointModel, not from mViewPoint.
					RGEngineControl.getInstance().addViaPtToCalcRoute(RGPickPointModel.getInstance().getPickPoint());
				}
			})
			.setFirstBtnText(BNStyleManager.getString(R.string.nsdk_string_rg_nav_dialog_cancel))
			.setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {
				@Override
				public void onClick() {
				}
			});
			// The dialog is shown only while the Activity is not finishing; any exception while
			// building or showing it is swallowed.
			if(!mViaComfirmDialog.isShowing() && mContext != null && !((Activity) mContext).isFinishing()){
				mViaComfirmDialog.show();
			}
		}catch (Exception e) {
		}
	}
	
	private void hideViaComfirmDialog(){
		// If the Activity is already finishing, the old reference is kept rather than cleared.
		if (mViaComfirmDialog != null && mContext != null && !((Activity) mContext).isFinishing()) {
			if (mViaComfirmDialog.isShowing()) {
				mViaComfirmDialog.dismiss();
			}
			mViaComfirmDialog = null;
		}
	}
}

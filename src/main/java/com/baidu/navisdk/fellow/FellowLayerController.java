/*
 * Places fellow members on the map as overlay items and animates one of them.
 * addFellowMemListToMap renders the layout view to one bitmap shared by every new item, records
 * each item under its user id and pushes the batch to CustomLayerController. startAnimWhenSpeak
 * picks an item by user id and starts a runnable that keeps redrawing the layout view into it
 * until stopAnim.
 */
package com.baidu.navisdk.fellow;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.baidu.navisdk.customlayer.CustomLayerController;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.baidu.nplatform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;

public class FellowLayerController {
	private HashMap<String, OverlayItem> mUserIdMapItem;
	private Handler mHandler;
	private View mLayoutView;
	private OverlayItem mFellowLayerItem; 

	public FellowLayerController(MapGLSurfaceView mapView, View layoutView, Handler handler) {
		mHandler = handler;
		mUserIdMapItem = new HashMap<String, OverlayItem>();
		mLayoutView = layoutView;

	}

	public void addFellowMemListToMap(ArrayList<FellowMemberInfo> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		int count = list.size();
		OverlayItem item = null;
		ArrayList<OverlayItem> items = new ArrayList<OverlayItem>(count);
		FellowMemberInfo fellowMemberInfo = null;
		Bitmap bitmap = CustomLayerController.getInstance().transferViewToBitmap(mLayoutView);
		final Drawable marker = new BitmapDrawable(bitmap);
		
		for (int i = 0; i < count; i++) {
			fellowMemberInfo = list.get(i);
			item = new OverlayItem(fellowMemberInfo.getGeoPoint(), "fellow_member", "anim");
			item.setCoordType(OverlayItem.CoordType.CoordType_BD09LL);
			item.setMarker(marker);
			item.setAnchor(1);
			// Ids join the current milliseconds and the list index, e.g. time t gives "t_0" and
			// "t_1", so items from one call stay distinct.
			long id = System.currentTimeMillis();
			String itemId = id + "_" + i;
			item.setId(itemId);
			
			items.add(item);
			// A repeated user id replaces the earlier map entry, while both items still go to the
			// overlay.
			mUserIdMapItem.put(fellowMemberInfo.getUserId(), item);
		}
		CustomLayerController.getInstance().addOverLay();
		CustomLayerController.getInstance().addItem(items);
		CustomLayerController.getInstance().refreshOverlay();
	}

	public OverlayItem getOverlayItemByUserId(String userId) {
		if (mUserIdMapItem == null) {
			return null;
		}
		return mUserIdMapItem.get(userId);
	}
	
	public void startAnimWhenSpeak(String userId) {
		mFellowLayerItem = getOverlayItemByUserId(userId);
		
		mHandler.post(mSyncAnimToMap);
	}

	public void stopAnim() {
		// Removes every pending post of the runnable, so repeated starts are all stopped.
		mHandler.removeCallbacks(mSyncAnimToMap);
	}
	
	// 持续把布局视图的截图同步到地图上的图层项
	private Runnable mSyncAnimToMap = new Runnable() {
		@Override
		public void run() {
			Bitmap bitmap = CustomLayerController.getInstance().transferViewToBitmap(mLayoutView);
			CustomLayerController.getInstance().updateItem(mFellowLayerItem, bitmap);
			
			// Reposts itself with no delay, so it runs again each time the handler's queue reaches
			// it.
			mHandler.post(this);
		}
	};
}

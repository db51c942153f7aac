/*
 * Draws Android views as markers on the main map view and forwards taps on map items to registered
 * listeners. A single lazily created instance is an itemized overlay bound to the main map view.
 * addViewToMap attaches that overlay, renders the view into a bitmap, wraps it in an item at the
 * given point and refreshes the map. Attaching the overlay also subscribes an observer to the map
 * controller, and removing it unsubscribes; each step happens only when the map view reports
 * success, and mIsOverlayAdd records which state holds.
 */
package com.baidu.navisdk.customlayer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.map.ItemizedOverlay;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.baidu.nplatform.comapi.map.OverlayItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class CustomLayerController extends ItemizedOverlay<OverlayItem> {

    /**
     * Main map view captured at construction; every overlay add, remove and refresh goes through
     * it.
     */
    private MapGLSurfaceView mMapView;

    /**
     * True only while the map view has accepted this overlay, so repeated addOverLay or
     * removeOverLay calls do not register or drop the observer twice.
     */
    private boolean mIsOverlayAdd = false;
    private static CustomLayerController mInstance;

    private CustomLayerController() {
        super(new BitmapDrawable(), BNMapViewFactory.getInstance().getMainMapView());
        this.mMapView = BNMapViewFactory.getInstance().getMainMapView();
    }

    public interface onTouchEventListener {

        // item 在 customoverlay 中的item
        // gpsX 屏幕x坐标
        // gpsY 屏幕y坐标
        boolean onTap(MapItem myitem, int gpsX, int gpsY);

    }

    /**
     * Kept in registration order; a listener added twice is called twice per tap, and one remove
     * call drops only its first occurrence.
     */
    private ArrayList<onTouchEventListener> mOnTouchListenerList = new ArrayList<onTouchEventListener>();

    public void addTouchEventListener(onTouchEventListener listener) {
        mOnTouchListenerList.add(listener);
    }

    public void removeTouchEventListener(onTouchEventListener listener) {
        mOnTouchListenerList.remove(listener);
    }

    /**
     * Created on the first call, so the main map view must already exist by then; later calls
     * return the same object.
     */
    public static CustomLayerController getInstance() {
        if (mInstance == null) {
            mInstance = new CustomLayerController();
        }
        return mInstance;
    }

    public void addOverLay() {
        if(!mIsOverlayAdd) {
            boolean isSuc = this.mMapView.addOverlay(this);
            if(isSuc) {
                mIsOverlayAdd = true;
                BNMapController.getInstance().addObserver(mMapOberser);
            }
        }
    }

    public void removeOverLay() {
        if(mIsOverlayAdd) {
            // If the map view refuses the removal, the flag stays set and the observer stays
            // registered, so a later call tries again.
            boolean isSuc = this.mMapView.removeOverlay(this);
            if(isSuc) {
                mIsOverlayAdd = false;
                BNMapController.getInstance().deleteObserver(mMapOberser);
            }
        }
    }

    public void refreshOverlay() {
        this.mMapView.updateOverlay(this);
    }

    /**
     * Measures with unspecified specs so the view takes its natural size, lays it out at the
     * origin and reads its drawing cache; returns null for a null view or when no cache is
     * produced.
     */
    public Bitmap transferViewToBitmap(View view) {
        Bitmap bitmap = null;
        if(view != null) {
            view.setDrawingCacheEnabled(true);

            view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            view.layout(0, 0, view.getMeasuredWidth(),view.getMeasuredHeight());

            view.buildDrawingCache();
            Bitmap cacheBitmap = view.getDrawingCache();
            if(cacheBitmap != null) {
                // The copy is made before the cache is destroyed, so the returned bitmap does not
                // rely on the cache.
                bitmap = Bitmap.createBitmap(cacheBitmap);
                view.destroyDrawingCache();
            }
        }

        return bitmap;
    }

    /**
     * The id becomes the item's type, so removeItemByType(id) later removes every view added under
     * it. The overlay is attached even when the view cannot be rendered and nothing is added.
     */
    public void addViewToMap(int id, View view, GeoPoint geoPoint) {
        addOverLay();
        Bitmap bitmap = transferViewToBitmap(view);
        if(bitmap != null) {
            Drawable mdrawable = new BitmapDrawable(bitmap);
            // The overlay's default marker is replaced each time, so it ends up showing the most
            // recently added view.
            setMarker(mdrawable);

            OverlayItem item = new OverlayItem(geoPoint,"jdoe","anim");
            item.setCoordType(OverlayItem.CoordType.CoordType_BD09LL);
            item.setMarker(mdrawable);
            item.setType(id);
            long time = System.currentTimeMillis();
            // Ids come from the current time in milliseconds, so items added within the same
            // millisecond share an id.
            item.setId("" + time);

            this.addItem(item);
            refreshOverlay();
        }
    }

    /**
     * Replaces the marker of an existing item and hands it to the base updateItem; does nothing if
     * either argument is null, and does not refresh the map itself.
     */
    public void updateItem(OverlayItem item, Bitmap bitmap) {
        if(item != null && bitmap != null) {
            Drawable mdrawable = new BitmapDrawable(bitmap);
            item.setMarker(mdrawable);
            updateItem(item);
        }
    }

    public void removeItemByType(int type) {
        // Matching items are gathered first, then removed one by one with a single refresh at the
        // end; a type with no items returns without refreshing.
        ArrayList<OverlayItem> itemlist = getItemListByType(type);
        if(itemlist == null || itemlist.size() == 0) {
            return;
        }
        int size = itemlist.size();
        for (int i=0; i<size; ++i) {
            removeItem(itemlist.get(i));
        }
        refreshOverlay();
    }

    // 地图监听
    private BNMapObserver mMapOberser = new BNMapObserver() {
        @Override
        public void update(BNSubject subject, int type, int code, Object obj) {
            switch (type) {
                // map view events
                case 1:
                    switch (code) {
                        // tap on a map item
                        case 512:
                            // The payload must be a Bundle holding "item", "clickedX" and
                            // "clickedY"; when the item is absent no listener is called.
                            Bundle bundle = (Bundle) obj;
                            MapItem myitem = (MapItem)bundle.getSerializable("item");
                            int gpsX = bundle.getInt("clickedX");
                            int gpsY = bundle.getInt("clickedY");

                            if(myitem != null) {
                                // The list is copied once, so listeners added during a tap are not
                                // called for that tap.
                                ArrayList<onTouchEventListener> listeners =
                                        new ArrayList<onTouchEventListener>(mOnTouchListenerList);
                                int size = listeners.size();
                                for (int i=0; i<size; ++i) {
                                    onTouchEventListener listener = listeners.get(i);
                                    if(listener != null) {
                                        // The return value is ignored, so every listener runs even
                                        // if an earlier one returns true.
                                        listener.onTap(myitem, gpsX, gpsY);
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                default:
                    break;
            }
        }
    };
}

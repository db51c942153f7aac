/*
 * Stand-in for the map renderer's ItemizedOverlay (com.baidu.nplatform.comapi.map), part of the
 * native map SDK that is not available here: a layer of markers (OverlayItems) on a map view. The
 * view draws the items and hands taps on them to onTap(index), other taps to onTap(point, view).
 */
package com.baidu.nplatform.comapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> {

    private final ArrayList<T> mItems = new ArrayList<T>();
    private Drawable mMarker;

    public ItemizedOverlay(Drawable defaultMarker, MapGLSurfaceView mapView) {
        mMarker = defaultMarker;
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
    }

    /** The marker an item is drawn with: its own, else its icon, else the overlay's. */
    public Drawable getMarker(T item) {
        if (item.getMarker() != null) {
            return item.getMarker();
        }
        return item.getIcon() != null ? item.getIcon() : mMarker;
    }

    public synchronized void addItem(T item) {
        if (item != null) {
            mItems.add(item);
        }
    }

    public synchronized void addItem(List<T> items) {
        if (items != null) {
            for (T item : items) {
                addItem(item);
            }
        }
    }

    /** Replaces the item with the same id (or the same object); false when there is none. */
    public synchronized boolean updateItem(T item) {
        if (item == null) {
            return false;
        }
        for (int i = 0; i < mItems.size(); i++) {
            T old = mItems.get(i);
            if (old == item || (old.getId() != null && old.getId().equals(item.getId()))) {
                mItems.set(i, item);
                return true;
            }
        }
        return false;
    }

    public synchronized boolean removeItem(T item) {
        return mItems.remove(item);
    }

    public synchronized ArrayList<T> getItemListByType(int type) {
        ArrayList<T> list = new ArrayList<T>();
        for (T item : mItems) {
            if (item.getType() == type) {
                list.add(item);
            }
        }
        return list;
    }

    public synchronized ArrayList<T> getAllItem() {
        return new ArrayList<T>(mItems);
    }

    /** An item was tapped; true when the tap was handled. */
    public boolean onTap(int index) {
        return false;
    }

    /** The map was tapped where this overlay has no item; true when the tap was handled. */
    public boolean onTap(GeoPoint p, MapGLSurfaceView mapView) {
        return false;
    }
}

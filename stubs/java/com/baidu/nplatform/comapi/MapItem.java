/*
 * Stand-in for the map renderer's MapItem (com.baidu.nplatform.comapi), part of the native map SDK
 * that is not available here: the element of a map layer that a tap hit, handed to the map observers.
 */
package com.baidu.nplatform.comapi;

import java.io.Serializable;

public class MapItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The layer type of the item (for custom overlay items: the type given to the overlay item). */
    public int mItemType;
    /** Index of the item within its layer. */
    public int mItemID;
    /** The engine's id of the item (background layer items). */
    public String mUid;
    public String mTitle;
    public int mLongitude;
    public int mLatitude;

    public MapItem() {
    }

    public MapItem(int itemType, int itemId, String uid, String title, int longitude, int latitude) {
        mItemType = itemType;
        mItemID = itemId;
        mUid = uid;
        mTitle = title;
        mLongitude = longitude;
        mLatitude = latitude;
    }
}

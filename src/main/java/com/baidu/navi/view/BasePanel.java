package com.baidu.navi.view;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * A panel over the home map that shows the point or POI the user picked. The map home fragments
 * drive it through these calls and forward their lifecycle and orientation to it.
 */
public abstract class BasePanel {

    /**
     * Shows a point picked on the map; isMyPositionMode means the point is the user's own position.
     */
    public abstract void showMapPoint(GeoPoint geoPoint, boolean isMyPositionMode);

    /** Shows the POI the map search model holds as its current map-search POI. */
    public abstract void showMapSearchPoi();

    /** Shows the map-search POI with the detail page entry of a search result. */
    public abstract void showMapSearchDetail();

    public abstract void hide();

    public abstract boolean isPanelShowing();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onOrientationChanged(int orientation);

    /** Draws the current POI's marker again and moves the map back to it. */
    public abstract void refreshPoi();
}

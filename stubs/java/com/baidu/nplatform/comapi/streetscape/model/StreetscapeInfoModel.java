/*
 * Stand-in for the map renderer's StreetscapeInfoModel (com.baidu.nplatform.comapi.streetscape
 * .model), part of the native map SDK that is not available here: the position (Mercator metres),
 * heading and panorama id of a street view panorama, sent with event 1/273 when the view moves.
 */
package com.baidu.nplatform.comapi.streetscape.model;

public class StreetscapeInfoModel {

    public int ssX;
    public int ssY;
    public int ssZ;
    public float ssRotation;
    public String ssPanoId;

    public StreetscapeInfoModel(int x, int y, int z, float rotation, String panoId) {
        ssX = x;
        ssY = y;
        ssZ = z;
        ssRotation = rotation;
        ssPanoId = panoId;
    }
}

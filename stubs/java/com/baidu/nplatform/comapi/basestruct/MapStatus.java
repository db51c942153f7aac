/*
 * Stand-in for the map renderer's MapStatus (com.baidu.nplatform.comapi.basestruct), part of the
 * native map SDK that is not available here: the state of the map camera. The centre is in the
 * engine's Mercator coordinates (metres), the level is the zoom level (3-20).
 */
package com.baidu.nplatform.comapi.basestruct;

public class MapStatus implements Cloneable {

    public int _CenterPtX;
    public int _CenterPtY;
    public int _CenterPtZ;
    public float _Level = 12.0f;
    public int _Rotation;
    public int _Overlooking;
    public String _panoId;

    public MapStatus() {
    }

    public MapStatus(MapStatus other) {
        _CenterPtX = other._CenterPtX;
        _CenterPtY = other._CenterPtY;
        _CenterPtZ = other._CenterPtZ;
        _Level = other._Level;
        _Rotation = other._Rotation;
        _Overlooking = other._Overlooking;
        _panoId = other._panoId;
    }

    @Override
    public String toString() {
        return "MapStatus(" + _CenterPtX + ", " + _CenterPtY + ", level " + _Level + ", rotation "
                + _Rotation + ", overlooking " + _Overlooking + ")";
    }
}

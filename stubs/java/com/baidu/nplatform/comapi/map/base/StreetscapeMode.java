/*
 * Stand-in for the map renderer's StreetscapeMode (com.baidu.nplatform.comapi.map.base), part of
 * the native map SDK that is not available here: what the street view shows.
 */
package com.baidu.nplatform.comapi.map.base;

public enum StreetscapeMode {
    DEFAULT, STREET_WAITING, STREET
}

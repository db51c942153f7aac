// Stand-in for the location SDK's listener (com.baidu.navi.location.c, BDLocationListener).
package com.baidu.navi.location;

public interface c {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}

// Stand-in for the location SDK's options (com.baidu.navi.location.j, LocationClientOption):
// a(boolean) open GPS, a(int) scan span in ms, b(String) address type, b(boolean) disable cache,
// c(String) product name.
package com.baidu.navi.location;

public class j {
    boolean mOpenGps;
    int mScanSpan = 1000;
    String mAddrType = "";
    boolean mDisableCache;
    String mProductName = "";

    public void a(boolean openGps) {
        mOpenGps = openGps;
    }

    public void a(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void b(String addrType) {
        mAddrType = addrType;
    }

    public void b(boolean disableCache) {
        mDisableCache = disableCache;
    }

    public void c(String productName) {
        mProductName = productName;
    }
}

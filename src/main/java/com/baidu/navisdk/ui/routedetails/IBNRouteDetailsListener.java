package com.baidu.navisdk.ui.routedetails;

/**
 * What the route detail page (RGRouteDetailsView) asks of its host. onUpdate ids: 2 search parks
 * around the destination, 5 request the car number, 6 request the car type, 7 open the car setting
 * page (arg: its URL). onPageJump types: 1 back, 2 back to the home page.
 */
public interface IBNRouteDetailsListener {

    void onUpdate(int id, int type, int actionType, Object arg);

    void onStartNavi(boolean isAnologNavi);

    void onStartRealNavi();

    void onSwitchOtherRoute(int routeIndex);

    void onNotifySwitchResult(int nAvoidResult);

    void onHideSidePanel();

    void onShowSidePanel();

    void onPageJump(int jumpType, Object arg);

    void onResetMapCtrlPanel();

    void onYawingBackGuiding();
}

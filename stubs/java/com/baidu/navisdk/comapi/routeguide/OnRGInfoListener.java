/*
 * Stand-in for the navigation SDK's OnRGInfoListener (com.baidu.navisdk.comapi.routeguide): the
 * guidance information the engine reports while guiding or cruising. Each call carries a Message:
 * onTotalRemainDistTimeUpdate has arg1 = remaining metres and arg2 = remaining seconds;
 * onAssistInfo* have arg1 = assist type, arg2 = value and obj = Bundle("remain_dist");
 * onCurRoadNameUpdate and onHighwayInfo* carry a Bundle ("road_name", "highway_service_name",
 * "highway_service_remain_dist"); onSimpleGuideInfo* go with RGSimpleGuideModel.sSimpleGuideBundle.
 */
package com.baidu.navisdk.comapi.routeguide;

import android.os.Message;

public interface OnRGInfoListener {

    void onAssistInfoHide(Message msg);

    void onAssistInfoShow(Message msg);

    void onAssistInfoUpdate(Message msg);

    void onCurRoadNameUpdate(Message msg);

    void onDestStreetViewDownloadSuccess(Message msg);

    void onDestStreetViewHide(Message msg);

    void onDestStreetViewShow(Message msg);

    void onDestStreetViewStartDownload(Message msg);

    void onDestStreetViewUpdate(Message msg);

    void onDirectBoardHide(Message msg);

    void onDirectBoardShow(Message msg);

    void onDirectBoardUpdate(Message msg);

    void onHUDUpdate(Message msg);

    void onHighwayInfoHide(Message msg);

    void onHighwayInfoShow(Message msg);

    void onHighwayInfoUpdate(Message msg);

    void onOtherRGInfo(Message msg);

    void onRGSyncOperation(Message msg);

    void onRasterExpandMapHide(Message msg);

    void onRasterExpandMapShow(Message msg);

    void onRasterExpandMapUpdate(Message msg);

    void onSimpleGuideInfoHide(Message msg);

    void onSimpleGuideInfoShow(Message msg);

    void onSimpleGuideInfoUpdate(Message msg);

    void onTotalRemainDistTimeUpdate(Message msg);

    void onVectorExpandMapHide(Message msg);

    void onVectorExpandMapShow(Message msg);

    void onVectorExpandMapUpdate(Message msg);
}

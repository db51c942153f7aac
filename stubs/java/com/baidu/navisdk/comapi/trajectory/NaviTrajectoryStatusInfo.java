/*
 * Stand-in for the navigation SDK's NaviTrajectoryStatusInfo (com.baidu.navisdk.comapi.trajectory):
 * the driving events the trajectory engine counted on one track.
 */
package com.baidu.navisdk.comapi.trajectory;

public class NaviTrajectoryStatusInfo {

    public int mOverSpeedCnt;
    public int mRapidAccCnt;
    public int mBrakeCnt;
    public int mCurveCnt;
    /** the counts were loaded and may be shown */
    public boolean mShowFlag;
}

/*
 * Stand-in for the navigation SDK's NaviTrajectory (com.baidu.navisdk.comapi.trajectory): one
 * recorded track as the trajectory engine lists it. The engine gives its numbers as text.
 */
package com.baidu.navisdk.comapi.trajectory;

import java.io.Serializable;

public class NaviTrajectory implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mUUID;
    public String mName;
    /** metres */
    public String mDistance;
    /** seconds */
    public String mDuration;
    /** metres a second, as the app's track screens read it */
    public String mAverageSpeed;
    /** start time, seconds since 1970 */
    public String mDate;
    /** the track has been synchronised to the cloud */
    public boolean mHasSync;
}

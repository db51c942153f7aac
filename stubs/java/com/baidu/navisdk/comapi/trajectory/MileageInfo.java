/*
 * Stand-in for the navigation SDK's MileageInfo (com.baidu.navisdk.comapi.trajectory): the mileage
 * of one trip, as the trajectory engine reports it and the user center sends it on.
 */
package com.baidu.navisdk.comapi.trajectory;

import android.os.Parcel;
import android.os.Parcelable;

public class MileageInfo implements Parcelable {

    /** metres as the engine gives it; callers turn it into kilometres */
    public int mDistance;
    /** seconds since 1970 */
    public long mCreateTime;

    public MileageInfo() {
    }

    private MileageInfo(Parcel in) {
        mDistance = in.readInt();
        mCreateTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDistance);
        dest.writeLong(mCreateTime);
    }

    public static final Creator<MileageInfo> CREATOR = new Creator<MileageInfo>() {
        @Override
        public MileageInfo createFromParcel(Parcel in) {
            return new MileageInfo(in);
        }

        @Override
        public MileageInfo[] newArray(int size) {
            return new MileageInfo[size];
        }
    };
}

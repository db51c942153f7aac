/*
 * Carries one destination across a Parcel. writeToParcel writes name, description, latitude,
 * longitude and address in that order, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order.
 */
package com.baidu.carmode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A destination as sent to the car head unit: name, description, latitude and longitude in
 * degrees, and an address.
 */
public class DestInfo implements Parcelable {

    public String name;
    public String description;
    public double latitude;
    public double longitude;
    public String address;

    public DestInfo(String name, String description, double latitude, double longitude, String address) {
        this.name = name;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Swapping two reads of the
     * same type, such as latitude and longitude, would silently exchange the values rather than
     * fail.
     */
    protected DestInfo(Parcel in) {
        name = in.readString();
        description = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
    }

    /**
     * Parcel looks for a public static field with this exact name to rebuild a DestInfo.
     */
    public static final Parcelable.Creator<DestInfo> CREATOR = new Parcelable.Creator<DestInfo>() {
        @Override
        public DestInfo createFromParcel(Parcel in) {
            return new DestInfo(in);
        }

        @Override
        public DestInfo[] newArray(int size) {
            return new DestInfo[size];
        }
    };
}

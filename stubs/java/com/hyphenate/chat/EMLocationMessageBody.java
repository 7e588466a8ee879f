// Stand-in for the Hyphenate IM SDK class EMLocationMessageBody (outside code not available here):
// address and coordinates of a LOCATION message, Parcelable.
package com.hyphenate.chat;

import android.os.Parcel;

/**
 * Body of a location message.
 */
public class EMLocationMessageBody extends EMMessageBody {
    private final String address;
    private final double latitude;
    private final double longitude;

    public EMLocationMessageBody(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private EMLocationMessageBody(Parcel in) {
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<EMLocationMessageBody> CREATOR = new Creator<EMLocationMessageBody>() {
        @Override
        public EMLocationMessageBody createFromParcel(Parcel in) {
            return new EMLocationMessageBody(in);
        }

        @Override
        public EMLocationMessageBody[] newArray(int size) {
            return new EMLocationMessageBody[size];
        }
    };

    @Override
    public String toString() {
        return "location:" + address + "," + latitude + "," + longitude;
    }
}

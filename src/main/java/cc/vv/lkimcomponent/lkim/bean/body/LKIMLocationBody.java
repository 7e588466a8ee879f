/*
 * Wraps a Hyphenate location message body around an address, latitude and longitude. Sending
 * starts from those three values and builds the SDK body on the first getEMLocationMessageBody
 * call. Receiving takes the SDK body and copies the three values from it. Setters change only the
 * cached fields, while getters overwrite the fields from a held SDK body, and a parcel carries
 * both.
 */
package cc.vv.lkimcomponent.lkim.bean.body;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.hyphenate.chat.EMLocationMessageBody;

/**
 * 位置消息的消息体
 *
 */
public class LKIMLocationBody extends LKIMBaseBody implements Parcelable {

    private EMLocationMessageBody mEMLocationMessageBody;
    private double latitude;
    private double longitude;
    private String address;

    /**
     * 发送消息时调用
     *
     * @param address   地址
     * @param latitude  纬度
     * @param longitude 经度
     */
    public LKIMLocationBody(@NonNull String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 接收消息时使用
     *
     * @param EMLocationMessageBody location type message body
     */
    public LKIMLocationBody(@NonNull EMLocationMessageBody EMLocationMessageBody) {
        this.mEMLocationMessageBody = EMLocationMessageBody;
        initProperty();
    }

    /**
     * 初始化属性
     */
    private void initProperty() {
        // Getters are called only to copy the SDK values into the fields.
        getAddress();
        getLatitude();
        getLongitude();
    }

    /**
     * Reads in writeToParcel's order: SDK body, latitude, longitude, address.
     */
    protected LKIMLocationBody(Parcel in) {
        mEMLocationMessageBody = in.readParcelable(EMLocationMessageBody.class.getClassLoader());
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
    }

    public static final Creator<LKIMLocationBody> CREATOR = new Creator<LKIMLocationBody>() {
        @Override
        public LKIMLocationBody createFromParcel(Parcel in) {
            return new LKIMLocationBody(in);
        }

        @Override
        public LKIMLocationBody[] newArray(int size) {
            return new LKIMLocationBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mEMLocationMessageBody, flags);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.address);
    }

    /**
     * Field only: after new LKIMLocationBody(addr, 31.2, 121.5) and getEMLocationMessageBody(),
     * setLatitude(30.0) leaves the SDK body as it was built. The next getLatitude then reads the
     * SDK body's latitude back into the field, replacing 30.0.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(@NonNull String address) {
        this.address = address;
    }

    public double getLatitude() {
        if (mEMLocationMessageBody != null) {
            latitude = mEMLocationMessageBody.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if (mEMLocationMessageBody != null) {
            longitude = mEMLocationMessageBody.getLongitude();
        }
        return longitude;
    }

    public String getAddress() {
        if (mEMLocationMessageBody != null) {
            address = mEMLocationMessageBody.getAddress();
        }
        return address;
    }

    /**
     * Built from the current address, latitude and longitude on the first call, so setter changes
     * made before that call are carried in and later ones are not. If construction throws, the
     * trace is printed and null is returned.
     */
    public EMLocationMessageBody getEMLocationMessageBody() {
        try {
            if (mEMLocationMessageBody == null) {
                mEMLocationMessageBody = new EMLocationMessageBody(address, latitude, longitude);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEMLocationMessageBody;
    }

    @Override
    public String toString() {
        return "LKIMLocationBody{" +
                "mEMLocationMessageBody=" + mEMLocationMessageBody +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", address='" + address + '\'' +
                '}';
    }
}

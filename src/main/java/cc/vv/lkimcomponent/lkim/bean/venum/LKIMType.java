/*
 * Names the kinds of message content, from text to command messages, and parcels each kind as one
 * int.
 */
package cc.vv.lkimcomponent.lkim.bean.venum;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息类型定义
 */
public enum LKIMType implements Parcelable{
    TXT(0),
    IMAGE(1),
    VIDEO(2),
    LOCATION(3),
    VOICE(4),
    FILE(5),
    CMD(6);

    private int mValue;

    LKIMType(int value) {
        this.mValue = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mValue);
    }

    public static final Parcelable.Creator<LKIMType> CREATOR = new Parcelable.Creator<LKIMType>() {
        @Override
        public LKIMType createFromParcel(Parcel source) {
            // Relies on each mValue matching its ordinal: reading 4 gives values()[4], which is
            // VOICE; an int outside 0 to 6 throws instead of returning a type.
            return LKIMType.values()[source.readInt()];
        }

        @Override
        public LKIMType[] newArray(int size) {
            return new LKIMType[size];
        }
    };
}

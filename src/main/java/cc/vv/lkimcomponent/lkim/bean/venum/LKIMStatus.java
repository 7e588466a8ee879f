/*
 * Lists the states a message can be in and parcels each one as a single int.
 */
package cc.vv.lkimcomponent.lkim.bean.venum;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息状态枚举定义
 */
public enum LKIMStatus implements Parcelable{
    SUCCESS(0),
    FAIL(1),
    INPROGRESS(2),
    DRAFT(3);

    private int mValue;

    LKIMStatus(int value) {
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

    public static final Parcelable.Creator<LKIMStatus> CREATOR = new Parcelable.Creator<LKIMStatus>() {
        @Override
        public LKIMStatus createFromParcel(Parcel source) {
            // Example: a parcel holding 2 reads back as values()[2], which is INPROGRESS; the
            // lookup stays correct only while every mValue equals its ordinal, as it does for all
            // four constants.
            return LKIMStatus.values()[source.readInt()];
        }

        @Override
        public LKIMStatus[] newArray(int size) {
            return new LKIMStatus[size];
        }
    };
}

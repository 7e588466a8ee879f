/*
 * Marks a message as sent or received and writes it to a Parcel as its int value.
 */
package cc.vv.lkimcomponent.lkim.bean.venum;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息方向枚举定义
 */
public enum LKIMDirect implements Parcelable{
    // 发送
    SEND(0),
    // 接收
    RECEIVE(1);

    private int mValue;

    LKIMDirect(int value) {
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

    public static final Parcelable.Creator<LKIMDirect> CREATOR = new Parcelable.Creator<LKIMDirect>() {
        @Override
        public LKIMDirect createFromParcel(Parcel source) {
            // Indexes values() with the read int; this holds because SEND is 0 and RECEIVE is 1,
            // matching their ordinals, and an out-of-range int throws
            // ArrayIndexOutOfBoundsException.
            return LKIMDirect.values()[source.readInt()];
        }

        @Override
        public LKIMDirect[] newArray(int size) {
            return new LKIMDirect[size];
        }
    };
}

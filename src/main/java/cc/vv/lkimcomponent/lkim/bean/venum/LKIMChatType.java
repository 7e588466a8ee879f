/*
 * Tells single chats from group chats and lets the value travel in a Parcel as one int.
 */
package cc.vv.lkimcomponent.lkim.bean.venum;

import android.os.Parcel;
import android.os.Parcelable;

public enum  LKIMChatType implements  Parcelable{
    SingleChat(0),
    GroupChat(1);
    private int mValue;

    LKIMChatType(int value) {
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

    public static final Parcelable.Creator<LKIMChatType> CREATOR = new Parcelable.Creator<LKIMChatType>() {
        @Override
        public LKIMChatType createFromParcel(Parcel source) {
            // Uses the int as an index into values(), which works because each mValue equals its
            // constant's ordinal; a new constant must keep that match or reads return the wrong
            // type.
            return LKIMChatType.values()[source.readInt()];
        }

        @Override
        public LKIMChatType[] newArray(int size) {
            return new LKIMChatType[size];
        }
    };
}

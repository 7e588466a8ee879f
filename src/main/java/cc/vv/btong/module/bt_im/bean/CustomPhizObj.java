/*
 * Carries one custom emoticon's metadata and moves it between Android components through
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them:
 * id, name, width, height, URL, thumbnail, size, type, resolution, user id, then the selection
 * flag as one byte. CREATOR rebuilds each instance through that constructor, and newArray only
 * allocates empty slots.
 */
package cc.vv.btong.module.bt_im.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description：自定义表情实体类
 */

public class CustomPhizObj implements Parcelable {

    public String id;
    public String emoticonWide;
    public String emoticonHigh;
    public String emoticonName;
    public String emoticonUrl;
    public String userId;
    public String thumbnailUrl;
    public String emoticonSize;        // 表情大小       单位-字节（byte）
    public String emoticonType;        // 表情类型 1.png 2.gif
    public String resolvingPower;    // 分辨率
    /**
     * This flag is for the editing UI, yet it is still parceled, so a selection made on one screen
     * survives being passed to another.
     */
    public boolean selectState = false; // 选择状态，主观编辑状态

    public CustomPhizObj() {
    }

    public CustomPhizObj(String id) {
        this.id = id;
    }

    /**
     * Must read in the same order writeToParcel writes. The declaration order differs
     * (emoticonWide is declared before emoticonName), so add new fields by following
     * writeToParcel, not the field list.
     */
    protected CustomPhizObj(Parcel in) {
        id = in.readString();
        emoticonName = in.readString();
        emoticonWide = in.readString();
        emoticonHigh = in.readString();
        emoticonUrl = in.readString();
        thumbnailUrl = in.readString();
        emoticonSize = in.readString();
        emoticonType = in.readString();
        resolvingPower = in.readString();
        userId = in.readString();
        // Any nonzero byte reads as true. writeToParcel only ever writes 1 or 0.
        selectState = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(emoticonName);
        dest.writeString(emoticonWide);
        dest.writeString(emoticonHigh);
        dest.writeString(emoticonUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(emoticonSize);
        dest.writeString(emoticonType);
        dest.writeString(resolvingPower);
        dest.writeString(userId);
        dest.writeByte((byte) (selectState ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<CustomPhizObj> CREATOR = new Creator<CustomPhizObj>() {
        @Override
        public CustomPhizObj createFromParcel(Parcel in) {
            return new CustomPhizObj(in);
        }

        @Override
        public CustomPhizObj[] newArray(int size) {
            return new CustomPhizObj[size];
        }
    };

    /**
     * Leaves out id, size, type, user id, resolution and selectState, so two objects can print
     * alike yet differ.
     */
    @Override
    public String toString() {
        return "CustomPhizObj{" +
                ", emoticonName='" + emoticonName + '\'' +
                ", emoticonWide='" + emoticonWide + '\'' +
                ", emoticonHigh='" + emoticonHigh + '\'' +
                ", emoticonUrl='" + emoticonUrl + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                '}';
    }
}

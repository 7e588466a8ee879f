/*
 * Group member entry that can be parcelled between Android components and carries a selection flag
 * for pickers. Identity rests only on id: equals compares ids through LKStringUtil.equals, and
 * hashCode uses the id's hash. List and set lookups therefore match members whatever their nick,
 * face, time, group or selection.
 */
package cc.vv.btong.module_organizational.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;
import cc.vv.lkbasecomponent.util.LKStringUtil;

public class GroupMemberObj extends BaseEntityObj implements Parcelable {

    public String id;
    public String nick;
    public String faceUrl;
    public long createTime;
    public String groupId;
    public boolean isSelected = false;

    /**
     * Read order must mirror writeToParcel: id, nick, faceUrl, createTime, the selection byte,
     * then groupId.
     */
    protected GroupMemberObj(Parcel in) {
        id = in.readString();
        nick = in.readString();
        faceUrl = in.readString();
        createTime = in.readLong();
        // The boolean travels as a byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        isSelected = in.readByte() != 0;
        groupId = in.readString();
    }

    public static final Creator<GroupMemberObj> CREATOR = new Creator<GroupMemberObj>() {
        @Override
        public GroupMemberObj createFromParcel(Parcel in) {
            return new GroupMemberObj(in);
        }

        @Override
        public GroupMemberObj[] newArray(int size) {
            return new GroupMemberObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(nick);
        parcel.writeString(faceUrl);
        parcel.writeLong(createTime);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
        parcel.writeString(groupId);
    }


    @Override
    public boolean equals(Object obj) {
        // Any object that is not a GroupMemberObj, null included, is unequal.
        if (obj instanceof GroupMemberObj) {
            if (LKStringUtil.equals(((GroupMemberObj) obj).id, this.id)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. Two members with id "7" but different isSelected values hash the
        // same, and equals then decides by id alone.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "GroupMemberObj{" +
                "id='" + id + '\'' +
                ", nick='" + nick + '\'' +
                ", faceUrl='" + faceUrl + '\'' +
                ", createTime=" + createTime +
                ", isSelected=" + isSelected +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}

/*
 * Parcelable group entry with an id, name, face URL, count and a typed list of members, written
 * and read in the same field order.
 */
package cc.vv.btongbaselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;

import java.util.ArrayList;

/**
 * Name           : GroupListObj
 * Description    ：群聊对象
 */
public class GroupListObj implements Parcelable {
    public String id;
    public String name;
    public String faceUrl;
    public int count;
    public ArrayList<GroupMemberObj> groupUserList;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * only would shift every later value.
     */
    protected GroupListObj(Parcel in) {
        id = in.readString();
        name = in.readString();
        faceUrl = in.readString();
        count = in.readInt();
        // A null member list is written as null by writeTypedList and read back as null here.
        groupUserList = in.createTypedArrayList(GroupMemberObj.CREATOR);
    }

    public static final Creator<GroupListObj> CREATOR = new Creator<GroupListObj>() {
        @Override
        public GroupListObj createFromParcel(Parcel in) {
            return new GroupListObj(in);
        }

        @Override
        public GroupListObj[] newArray(int size) {
            return new GroupListObj[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(faceUrl);
        dest.writeInt(count);
        dest.writeTypedList(groupUserList);
    }
}

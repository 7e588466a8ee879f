/*
 * Group member row for pinyin-indexed, selectable lists. It extends BaseIndexPinyinBean, supplies
 * nick as the text to index, and opts top-flagged members out of pinyin conversion and suspension
 * headers. Two members are equal when their ids match, they sort by pinyinNick ignoring case, and
 * they travel as Parcelables whose write and read order must match.
 */
package cc.vv.btongbaselibrary.bean.group;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.btongbaselibrary.bean.pinyin.BaseIndexPinyinBean;
import cc.vv.lkbasecomponent.util.LKStringUtil;

public class GroupMemberObj extends BaseIndexPinyinBean implements Parcelable, Comparable<GroupMemberObj> {

    // 群成员id
    public String id;
    // 用户昵称
    public String nick;
    // 用户头像
    public String faceUrl;
    public long createTime; //加入群时间
    // 是否被选中
    public boolean isSelected = false;

    // 用户要保存用户所在的群id
    public String groupId;

    /**
     * Sort key for compareTo. If it is null or empty on either side, the two members compare as
     * equal.
     */
    public String pinyinNick;

    //群拥有者（0：否，1：是）
    public int isOwner;
    //首字母
    public String firstAlpha;

    /**
     * Not written to the Parcel, so it is false again after a member is unparcelled.
     */
    private boolean isTop;

    /**
     * Reads fields in the order writeToParcel writes them: id, nick, faceUrl, createTime,
     * selection byte, groupId, isOwner, pinyinNick and firstAlpha.
     */
    protected GroupMemberObj(Parcel in) {
        id = in.readString();
        nick = in.readString();
        faceUrl = in.readString();
        createTime = in.readLong();
        isSelected = in.readByte() != 0;
        groupId = in.readString();
        isOwner = in.readInt();
        pinyinNick = in.readString();
        firstAlpha = in.readString();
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nick);
        dest.writeString(faceUrl);
        dest.writeLong(createTime);
        // A boolean is stored as a byte, 1 for true, and any non-zero byte reads back as true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(groupId);
        dest.writeInt(isOwner);
        dest.writeString(pinyinNick);
        dest.writeString(firstAlpha);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sets only nick. id stays null, so hashCode returns 0 for this member.
     */
    public GroupMemberObj(String nick) {
        this.nick = nick;
    }

    /**
     * Replaces null or empty arguments with empty strings. For example, ("m1", null, null) gives
     * id "m1", nick "" and faceUrl "".
     */
    public GroupMemberObj(String memberId, String nickName, String avatarUrl) {
        this.id = TextUtils.isEmpty(memberId) ? "" : memberId;
        this.nick = TextUtils.isEmpty(nickName) ? "" : nickName;
        this.faceUrl = TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GroupMemberObj) {
            if (LKStringUtil.equals(((GroupMemberObj) obj).id, this.id))
                return true;
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return TextUtils.isEmpty(id) ? 0 : id.hashCode();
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
                ", isOwner='" + isOwner + '\'' +
                '}';
    }


    @Override
    public int compareTo(@NonNull GroupMemberObj another) {
        String firstC = another.pinyinNick;
        String lastC = this.pinyinNick;

        if (TextUtils.isEmpty(firstC) || TextUtils.isEmpty(lastC)) {
            return 0;
        }

        return lastC.toUpperCase().compareTo(firstC.toUpperCase());
    }

    @Override
    public String getTarget() {
        return nick;
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * Returns this, so the flag can be set inline, as in new GroupMemberObj("x").setTop(true).
     */
    public GroupMemberObj setTop(boolean top) {
        isTop = top;
        return this;
    }

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }
}

/*
 * Contact record that Android can pass between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, and CREATOR connects them for
 * the framework.
 */
package cc.vv.btongbaselibrary.bean.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人信息
 */
public class ContactsObj implements Parcelable {

    /**
     * passportId : string 用户账号
     * memberId : string 用户id
     * name : string 用户昵称
     * realName : string 用户真实姓名
     * mobile : string 用户手机号码
     */
    public String passportId;
    public String memberId;
    public String name;
    public String realName;
    public String profile;
    public String state; // ONLINE 上线， OFFLINE 下线
    public String mobile;
    public String position; // 职位
    public String companyName; // 公司名
    public String searchName; // 可辨识用户名，用于区别用户之间的区别，手机号-公司名-部门名-职务

    @Override
    public String toString() {
        return "ContactsObj{" +
                "passportId='" + passportId + '\'' +
                ", memberId='" + memberId + '\'' +
                ", name='" + name + '\'' +
                ", realName='" + realName + '\'' +
                ", profile='" + profile + '\'' +
                ", state='" + state + '\'' +
                ", mobile='" + mobile + '\'' +
                ", position='" + position + '\'' +
                ", searchName='" + searchName + '\'' +
                '}';
    }

    /**
     * Leaves every field null; callers fill the public fields directly.
     */
    public ContactsObj(){}


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.passportId);
        dest.writeString(this.memberId);
        dest.writeString(this.name);
        dest.writeString(this.realName);
        dest.writeString(this.profile);
        dest.writeString(this.state);
        dest.writeString(this.mobile);
        dest.writeString(this.position);
        dest.writeString(this.companyName);
        dest.writeString(this.searchName);
    }

    /**
     * Protected, so a Parcel is normally turned back into a contact through CREATOR. Any null
     * string written is read back as null.
     */
    protected ContactsObj(Parcel in) {
        this.passportId = in.readString();
        this.memberId = in.readString();
        this.name = in.readString();
        this.realName = in.readString();
        this.profile = in.readString();
        this.state = in.readString();
        this.mobile = in.readString();
        this.position = in.readString();
        this.companyName = in.readString();
        this.searchName = in.readString();
    }

    /**
     * Parcelable entry point that Android uses to rebuild single contacts and arrays of them from
     * a Parcel.
     */
    public static final Creator<ContactsObj> CREATOR = new Creator<ContactsObj>() {
        @Override
        public ContactsObj createFromParcel(Parcel source) {
            return new ContactsObj(source);
        }

        @Override
        public ContactsObj[] newArray(int size) {
            return new ContactsObj[size];
        }
    };
}

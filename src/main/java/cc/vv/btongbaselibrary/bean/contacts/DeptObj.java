/*
 * Department record with an id, a name and a member count, made Parcelable so it can pass between
 * Android components. CREATOR rebuilds it through the protected Parcel constructor.
 */
package cc.vv.btongbaselibrary.bean.contacts;

import android.os.Parcel;
import android.os.Parcelable;

public class DeptObj implements Parcelable {

    /*
    * deptId : string 部门id
    * name : string 部门名称
    * memberCount: number 该部门员工总数
    * */
    public String deptId;
    public String name;
    public int memberCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deptId);
        dest.writeString(this.name);
        dest.writeInt(this.memberCount);
    }

    public DeptObj() {

    }

    /**
     * Mirrors writeToParcel field by field.
     */
    protected DeptObj(Parcel in) {
        this.deptId = in.readString();
        this.name = in.readString();
        this.memberCount = in.readInt();
    }

    public static final Parcelable.Creator<DeptObj> CREATOR = new Parcelable.Creator<DeptObj>() {
        @Override
        public DeptObj createFromParcel(Parcel source) {
            return new DeptObj(source);
        }

        @Override
        public DeptObj[] newArray(int size) {
            return new DeptObj[size];
        }
    };

}

/*
 * Response wrapper for one member's contact card. Its DataBean, department entries and extension
 * entries implement Parcelable so a card can be passed between Android components. Parceling is
 * hand-written: each writeToParcel emits fields in a fixed order, and the matching Parcel
 * constructor reads them back in that same order. Each CREATOR routes createFromParcel to that
 * constructor. DataBean parcels its department list by delegating to each element's own Parcelable
 * code.
 */
package cc.vv.btong.module_organizational.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

import java.util.ArrayList;
import java.util.List;

public class ContactInformationObj extends BaseResponseObj<ContactInformationObj.DataBean> {


    public static class DataBean implements Parcelable {

        public String memberId;
        public String name;
        public String realName;
        //工号
        public String passportId;
        public String companyId;
        //头像
        public String profile;
        public String mobile;
        //0女1男
        public int gender = -1;
        //公司名称==公司简称
        public String companyName;
        //是否关注   0关注，1未关注
        public String state;
        public String position;

        public InnerDecoration decoration;

        // 部门列表
        public List<MemberDept> memberDeptDTOList;

        public List<ExtendInfo> memberExtend;

        /**
         * Reads fields in exactly the order writeToParcel writes them. memberId, realName,
         * decoration and memberExtend are not in the stream, so a rebuilt bean keeps null for
         * them.
         */
        protected DataBean(Parcel in) {
            name = in.readString();
            passportId = in.readString();
            companyId = in.readString();
            profile = in.readString();
            mobile = in.readString();
            gender = in.readInt();
            companyName = in.readString();
            state = in.readString();
            position = in.readString();
            // readList appends into an existing list, so the list must be created first. The
            // MemberDept class loader lets it find MemberDept.CREATOR for each element.
            memberDeptDTOList = new ArrayList<>();
            in.readList(memberDeptDTOList, MemberDept.class.getClassLoader());
        }

        /**
         * Empty constructor; gender starts at -1, outside the 0/1 values noted above, until it is
         * assigned.
         */
        public DataBean() {
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here is a contract with the Parcel constructor: name, passportId, companyId,
         * profile, mobile, gender, companyName, state, position, then departments. Moving or
         * inserting a field in only one of the two places shifts every later read.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(passportId);
            dest.writeString(companyId);
            dest.writeString(profile);
            dest.writeString(mobile);
            dest.writeInt(gender);
            dest.writeString(companyName);
            dest.writeString(state);
            dest.writeString(position);
            // writeList stores each element with its class name, so each entry must be Parcelable,
            // as MemberDept is. A null list is written as length -1 and comes back as the empty
            // list the constructor created.
            dest.writeList(memberDeptDTOList);
        }
    }

    //部门DTO
    public static class MemberDept implements Parcelable {
        public String deptId;
        public List<String> deptNameList;

        /**
         * Reads deptId and then the name list, matching writeToParcel. createStringArrayList
         * returns a new list, or null if a null list was written.
         */
        protected MemberDept(Parcel in) {
            deptId = in.readString();
            deptNameList = in.createStringArrayList();
        }

        public MemberDept() {
        }


        public static final Creator<MemberDept> CREATOR = new Creator<MemberDept>() {
            @Override
            public MemberDept createFromParcel(Parcel in) {
                return new MemberDept(in);
            }

            @Override
            public MemberDept[] newArray(int size) {
                return new MemberDept[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(deptId);
            dest.writeStringList(deptNameList);
        }
    }

    /**
     * Decoration attached to the card; it is not Parcelable, and DataBean's parcel code does not
     * write it.
     */
    public class InnerDecoration {
        public String id;
        public String img;
        public long expire;
    }

    /**
     * Name/value pair for an extra card attribute. Both fields start as empty strings rather than
     * null, but the Parcel constructor overwrites them with whatever was written, null included.
     */
    public static class ExtendInfo implements Parcelable {
        /**
         * 属性中文名
         */
        public String chnName = "";
        /**
         * 属性值
         */
        public String value = "";

        protected ExtendInfo(Parcel in) {
            this.chnName = in.readString();
            this.value = in.readString();
        }

        public ExtendInfo() {
        }

        public static final Creator<ExtendInfo> CREATOR = new Creator<ExtendInfo>() {
            @Override
            public ExtendInfo createFromParcel(Parcel in) {
                return new ExtendInfo(in);
            }

            @Override
            public ExtendInfo[] newArray(int size) {
                return new ExtendInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.chnName);
            dest.writeString(this.value);
        }
    }
}

/*
 * Carries the JSON payload of a JPush broadcast and lets it travel in a Parcel. Gson fills its
 * fields by name through the no-argument constructor. pushContent holds a further JSON string that
 * the receiver parses separately, and type selects how the message is handled.
 */
package cc.vv.btongbaselibrary.component.service.center.jpush.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JPushMessageObj implements Parcelable {
    public String pushContent;
    public String companyName;
    public String url;
    public String appName;
    public String content;
    public String subModuleName;
    public String companyId;
    public String logo;
    public String type;
    public String bizId;

    public static final Creator<JPushMessageObj> CREATOR = new Creator<JPushMessageObj>() {
        @Override
        public JPushMessageObj createFromParcel(Parcel in) {
            return new JPushMessageObj(in);
        }

        @Override
        public JPushMessageObj[] newArray(int size) {
            return new JPushMessageObj[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents need no special handling, such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all ten strings in declaration order, and the Parcel constructor reads them back
        // in the same order, so adding or moving a field means changing both.
        dest.writeString(this.pushContent);
        dest.writeString(this.companyName);
        dest.writeString(this.url);
        dest.writeString(this.appName);
        dest.writeString(this.content);
        dest.writeString(this.subModuleName);
        dest.writeString(this.companyId);
        dest.writeString(this.logo);
        dest.writeString(this.type);
        dest.writeString(this.bizId);
    }

    public JPushMessageObj() {
    }

    protected JPushMessageObj(Parcel in) {
        this.pushContent = in.readString();
        this.companyName = in.readString();
        this.url = in.readString();
        this.appName = in.readString();
        this.content = in.readString();
        this.subModuleName = in.readString();
        this.companyId = in.readString();
        this.logo = in.readString();
        this.type = in.readString();
        this.bizId = in.readString();
    }
}

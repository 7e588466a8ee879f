/*
 * Describes one selected or uploaded file: name, URLs, size as both text and a raw number, type,
 * and image dimensions. It can travel between components either through Java serialization or as
 * an Android Parcelable.
 */
package cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 文件选择器回调信息
 */
public class FileInnerData implements Serializable, Parcelable {
    public String createDate;
    public String id;
    public String name;
    public long realSize;
    public String reqSUrl;
    public String reqUrl;
    public String size;
    public String type;
    public int width;
    public int height;
    public String imageWidth; // 转成String 压缩后没有尺寸
    public String imageHeight;


    public FileInnerData() {

    }

    /**
     * Sets only name, URL, size text and type; every other field keeps its default (null or 0).
     */
    public FileInnerData(String requrl, String filename, String size, String type) {
        this.name = filename;
        this.reqUrl = requrl;
        this.size = size;
        this.type = type;
    }


    // 以下是Parcelable使用方法
    protected FileInnerData(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; adding, removing or
        // reordering a field in one method without the other corrupts every field after it.
        createDate = in.readString();
        id = in.readString();
        name = in.readString();
        realSize = in.readLong();
        reqSUrl = in.readString();
        reqUrl = in.readString();
        size = in.readString();
        type = in.readString();
        width = in.readInt();
        height = in.readInt();
        imageWidth = in.readString();
        imageHeight = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createDate);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeLong(realSize);
        dest.writeString(reqSUrl);
        dest.writeString(reqUrl);
        dest.writeString(size);
        dest.writeString(type);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(imageWidth);
        dest.writeString(imageHeight);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR, which Android uses to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<FileInnerData> CREATOR = new Creator<FileInnerData>() {
        @Override
        public FileInnerData createFromParcel(Parcel in) {
            return new FileInnerData(in);
        }

        @Override
        public FileInnerData[] newArray(int size) {
            return new FileInnerData[size];
        }
    };
}

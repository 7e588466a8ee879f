/*
 * Wraps a Hyphenate image message body plus the image height and width. Sending starts from a
 * File, and the SDK body is built on the first getEMImageMessageBody call. Receiving takes the SDK
 * body and copies the name, paths and dimensions from it. Getters refresh their field from a held
 * SDK body. The path and name setters also write through to it, but the dimension setters change
 * only the fields. A parcel carries the SDK body and the cached values.
 */
package cc.vv.lkimcomponent.lkim.bean.body;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.hyphenate.chat.EMImageMessageBody;

import java.io.File;

/**
 * 发送图片消息的消息体
 *
 */
public class LKIMImageBody extends LKIMBaseFileBody implements Parcelable {

    private EMImageMessageBody mEMImageMessageBody;
    /**
     * Public, and also overwritten by getHeight and getWidth, so a direct write is replaced on the
     * next getter call while an SDK body is held.
     */
    public int height;
    public int width;

    /**
     * 发送消息时调用， 创建时必需输入文件
     *
     * @param file 待发送的文件
     */
    public LKIMImageBody(@NonNull File file) {
        this.file = file;
    }


    /**
     * 接收消息时使用
     *
     * @param EMImageMessageBody image type message body
     */
    public LKIMImageBody(@NonNull EMImageMessageBody EMImageMessageBody) {
        this.mEMImageMessageBody = EMImageMessageBody;
        initProperty();
    }

    /**
     * 初始化属性
     */
    private void initProperty() {
        // Getters are called only to copy the SDK values into the fields; fileLength is not among
        // them.
        getFileName();
        getLocalUrl();
        getRemoteUrl();
        getHeight();
        getWidth();
    }

    /**
     * Reads in writeToParcel's order: SDK body, height, width, name, local path, remote path,
     * length. This order differs from LKIMFileBody, so each class must match only its own writer.
     */
    protected LKIMImageBody(Parcel in) {
        mEMImageMessageBody = in.readParcelable(EMImageMessageBody.class.getClassLoader());
        height = in.readInt();
        width = in.readInt();
        fileName = in.readString();
        localUrl = in.readString();
        remoteUrl = in.readString();
        fileLength = in.readLong();
    }

    public static final Creator<LKIMImageBody> CREATOR = new Creator<LKIMImageBody>() {
        @Override
        public LKIMImageBody createFromParcel(Parcel in) {
            return new LKIMImageBody(in);
        }

        @Override
        public LKIMImageBody[] newArray(int size) {
            return new LKIMImageBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mEMImageMessageBody, flags);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeString(this.fileName);
        dest.writeString(this.localUrl);
        dest.writeString(this.remoteUrl);
        dest.writeLong(this.fileLength);
    }


    /**
     * Field only; with an SDK body held, getHeight returns the SDK height instead, so
     * setHeight(100) followed by getHeight() yields the SDK value rather than 100.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setLocalUrl(@NonNull String localUrl) {
        this.localUrl = localUrl;
        if (mEMImageMessageBody != null) {
            mEMImageMessageBody.setLocalUrl(localUrl);
        }
    }

    public void setRemoteUrl(@NonNull String remoteUrl) {
        this.remoteUrl = remoteUrl;
        if (mEMImageMessageBody != null) {
            mEMImageMessageBody.setRemoteUrl(remoteUrl);
        }
    }

    public void setFileName(@NonNull String fileName) {
        this.fileName = fileName;
        if (mEMImageMessageBody != null) {
            mEMImageMessageBody.setFileName(fileName);
        }
    }

    public int getHeight() {
        if (mEMImageMessageBody != null) {
            height = mEMImageMessageBody.getHeight();
        }
        return height;
    }

    public int getWidth() {
        if (mEMImageMessageBody != null) {
            width = mEMImageMessageBody.getWidth();
        }
        return width;
    }

    public String getLocalUrl() {
        if (mEMImageMessageBody != null) {
            localUrl = mEMImageMessageBody.getLocalUrl();
        }
        return localUrl;
    }

    public String getRemoteUrl() {
        if (mEMImageMessageBody != null) {
            remoteUrl = mEMImageMessageBody.getRemoteUrl();
        }
        return remoteUrl;
    }

    public String getFileName() {
        if (mEMImageMessageBody != null) {
            fileName = mEMImageMessageBody.getFileName();
        }
        return fileName;
    }

    /**
     * Created from the File on the first call, then reused; if construction throws, the trace is
     * printed and null is returned.
     */
    public EMImageMessageBody getEMImageMessageBody() {
        try {
            if (mEMImageMessageBody == null) {
                mEMImageMessageBody = new EMImageMessageBody(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEMImageMessageBody;
    }

    @Override
    public String toString() {
        return "LKIMImageBody{" +
                "file=" + file +
                ", fileName='" + fileName + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", mEMImageMessageBody=" + mEMImageMessageBody +
                ", remoteUrl='" + remoteUrl + '\'' +
                ", fileLength=" + fileLength +
                ", height=" + height +
                ", width=" + width +
                '}';
    }
}

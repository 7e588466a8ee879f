/*
 * Wraps a Hyphenate normal file message body. For sending it holds only the File and builds the
 * SDK body on the first getMEMNormalFileMessageBody call. For receiving it takes the SDK body and
 * copies its name, paths and size into the inherited fields. While an SDK body is held, each
 * setter writes to both the field and the SDK body, and each getter refreshes the field from the
 * SDK body before returning it. A parcel carries the SDK body plus the four cached values.
 */
package cc.vv.lkimcomponent.lkim.bean.body;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.hyphenate.chat.EMNormalFileMessageBody;

import java.io.File;

/**
 * 发送文件消息的消息体
 *
 */
public class LKIMFileBody extends LKIMBaseFileBody implements Parcelable {

    private EMNormalFileMessageBody mEMNormalFileMessageBody;

    /**
     * 发送消息时调用， 创建时必需输入文件
     *
     * @param file 待发送的文件
     */
    public LKIMFileBody(@NonNull File file) {
        this.file = file;
    }

    /**
     * 接收消息时使用
     *
     * @param EMNormalFileMessageBody file type message body
     */
    public LKIMFileBody(@NonNull EMNormalFileMessageBody EMNormalFileMessageBody) {
        this.mEMNormalFileMessageBody = EMNormalFileMessageBody;
        initProperty();
    }

    /**
     * 初始化属性
     */
    private void initProperty() {
        // Each getter is called for its side effect of copying the SDK body's value into the
        // inherited field.
        getFileName();
        getLocalUrl();
        getRemoteUrl();
        getFileSize();
    }

    /**
     * Must read in the same order writeToParcel writes: SDK body, name, local path, remote path,
     * length; the File itself is not parcelled.
     */
    protected LKIMFileBody(Parcel in) {
        mEMNormalFileMessageBody = in.readParcelable(EMNormalFileMessageBody.class.getClassLoader());
        fileName = in.readString();
        localUrl = in.readString();
        remoteUrl = in.readString();
        fileLength = in.readLong();
    }

    public static final Creator<LKIMFileBody> CREATOR = new Creator<LKIMFileBody>() {
        @Override
        public LKIMFileBody createFromParcel(Parcel in) {
            return new LKIMFileBody(in);
        }

        @Override
        public LKIMFileBody[] newArray(int size) {
            return new LKIMFileBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mEMNormalFileMessageBody, flags);
        dest.writeString(this.fileName);
        dest.writeString(this.localUrl);
        dest.writeString(this.remoteUrl);
        dest.writeLong(this.fileLength);
    }

    /**
     * Writes through to the SDK body when one exists, so setFileSize(2048) on a received body
     * updates both. Before the SDK body is created only the field changes, and the later SDK body
     * is built from the File alone, so this value is not passed into it.
     */
    public void setFileSize(long fileLength) {
        this.fileLength = fileLength;
        if (mEMNormalFileMessageBody != null) {
            mEMNormalFileMessageBody.setFileLength(fileLength);
        }
    }

    public void setLocalUrl(@NonNull String localUrl) {
        this.localUrl = localUrl;
        if (mEMNormalFileMessageBody != null) {
            mEMNormalFileMessageBody.setLocalUrl(localUrl);
        }
    }

    public void setRemoteUrl(@NonNull String remoteUrl) {
        this.remoteUrl = remoteUrl;
        if (mEMNormalFileMessageBody != null) {
            mEMNormalFileMessageBody.setRemoteUrl(remoteUrl);
        }
    }

    public void setFileName(@NonNull String fileName) {
        this.fileName = fileName;
        if (mEMNormalFileMessageBody != null) {
            mEMNormalFileMessageBody.setFileName(fileName);
        }
    }

    /**
     * Returns the SDK body's size when one is held, otherwise the last value stored by setFileSize
     * or read from a parcel.
     */
    public long getFileSize() {
        if (mEMNormalFileMessageBody != null) {
            fileLength = mEMNormalFileMessageBody.getFileSize();
        }
        return fileLength;
    }

    public String getLocalUrl() {
        if (mEMNormalFileMessageBody != null) {
            localUrl = mEMNormalFileMessageBody.getLocalUrl();
        }
        return localUrl;
    }

    public String getRemoteUrl() {
        if (mEMNormalFileMessageBody != null) {
            remoteUrl = mEMNormalFileMessageBody.getRemoteUrl();
        }
        return remoteUrl;
    }

    public String getFileName() {
        if (mEMNormalFileMessageBody != null) {
            fileName = mEMNormalFileMessageBody.getFileName();
        }
        return fileName;
    }

    /**
     * Created from the File on the first call, then reused; if construction throws, the trace is
     * printed and null is returned.
     */
    public EMNormalFileMessageBody getMEMNormalFileMessageBody() {
        try {
            if (mEMNormalFileMessageBody == null) {
                mEMNormalFileMessageBody = new EMNormalFileMessageBody(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEMNormalFileMessageBody;
    }

    @Override
    public String toString() {
        return "LKIMFileBody{" +
                "file=" + file +
                ", fileName='" + fileName + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", mEMNormalFileMessageBody=" + mEMNormalFileMessageBody +
                ", remoteUrl='" + remoteUrl + '\'' +
                ", fileLength=" + fileLength +
                '}';
    }
}

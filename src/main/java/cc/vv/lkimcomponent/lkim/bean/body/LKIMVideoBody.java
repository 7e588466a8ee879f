/*
 * Wraps a Hyphenate video message body with its file, thumbnail and duration data. Sending starts
 * from a local path, a local thumbnail path, a duration and a length, and the SDK body is built
 * from those four on the first getEMVideoMessageBody call. Receiving takes the SDK body and copies
 * nine values from it. While an SDK body is held, each setter writes to both the field and the SDK
 * body, and each getter refreshes its field from the SDK body. A parcel carries the SDK body plus
 * nine cached values.
 */
package cc.vv.lkimcomponent.lkim.bean.body;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.hyphenate.chat.EMVideoMessageBody;

/**
 * 发送视频消息的消息体
 *
 */
public class LKIMVideoBody extends LKIMBaseFileBody implements Parcelable {

    private EMVideoMessageBody mEMVideoMessageBody;
    private int duration;//时长
    /**
     * Local thumbnail path; it maps to the SDK body's local thumb, while remoteThumbUrl maps to
     * its thumbnail URL.
     */
    private String localThumbUrl;
    private String remoteThumbUrl;
    private int thumbWidth;
    private int thumbHeight;

    /**
     * 发送消息时调用，详见EMVideoMessageBody
     *
     * @param localUrl      文件路径
     * @param localThumbUrl 缩略图路径
     * @param duration      时长
     * @param fileLength    文件大小
     */
    public LKIMVideoBody(@NonNull String localUrl, @NonNull String localThumbUrl, int duration, long fileLength) {
        // The inherited file field is left unset; the SDK body is later built from localUrl rather
        // than from a File.
        this.localUrl = localUrl;
        this.localThumbUrl = localThumbUrl;
        this.duration = duration;
        this.fileLength = fileLength;
    }

    /**
     * 接收消息
     *
     * @param EMVideoMessageBody video type message body
     */
    public LKIMVideoBody(@NonNull EMVideoMessageBody EMVideoMessageBody) {
        this.mEMVideoMessageBody = EMVideoMessageBody;
        initProperty();
    }


    /**
     * 初始化属性
     */
    private void initProperty() {
        // Getters are called only to copy each SDK value into its field.
        getFileName();
        getLocalUrl();
        getRemoteUrl();
        getDuration();
        getFileSize();
        getLocalThumbUrl();
        getRemoteThumbUrl();
        getThumbHeight();
        getThumbWidth();
    }

    /**
     * Reads in writeToParcel's order: SDK body, duration, local thumb, remote thumb, thumb width,
     * thumb height, name, local path, remote path, length. Any change to one side must be mirrored
     * in the other.
     */
    protected LKIMVideoBody(Parcel in) {
        mEMVideoMessageBody = in.readParcelable(EMVideoMessageBody.class.getClassLoader());
        duration = in.readInt();
        localThumbUrl = in.readString();
        remoteThumbUrl = in.readString();
        thumbWidth = in.readInt();
        thumbHeight = in.readInt();
        fileName = in.readString();
        localUrl = in.readString();
        remoteUrl = in.readString();
        fileLength = in.readLong();
    }

    public static final Creator<LKIMVideoBody> CREATOR = new Creator<LKIMVideoBody>() {
        @Override
        public LKIMVideoBody createFromParcel(Parcel in) {
            return new LKIMVideoBody(in);
        }

        @Override
        public LKIMVideoBody[] newArray(int size) {
            return new LKIMVideoBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mEMVideoMessageBody, flags);
        dest.writeInt(this.duration);
        dest.writeString(this.localThumbUrl);
        dest.writeString(this.remoteThumbUrl);
        dest.writeInt(this.thumbWidth);
        dest.writeInt(this.thumbHeight);
        dest.writeString(this.fileName);
        dest.writeString(this.localUrl);
        dest.writeString(this.remoteUrl);
        dest.writeLong(this.fileLength);
    }

    public void setLocalThumbUrl(@NonNull String localThumbUrl) {
        this.localThumbUrl = localThumbUrl;
        if(mEMVideoMessageBody != null) {
            mEMVideoMessageBody.setLocalThumb(localThumbUrl);
        }
    }

    public void setRemoteThumbUrl(@NonNull String remoteThumbUrl) {
        this.remoteThumbUrl = remoteThumbUrl;
        if (mEMVideoMessageBody != null) {
            mEMVideoMessageBody.setThumbnailUrl(remoteThumbUrl);
        }
    }

    /**
     * Takes width first: setThumbSize(320, 240) stores thumbWidth 320 and thumbHeight 240, and
     * forwards the same (320, 240) to the SDK body when one is held.
     */
    public void setThumbSize(int width, int height) {
        this.thumbWidth = width;
        this.thumbHeight = height;
        if (mEMVideoMessageBody != null) {
            mEMVideoMessageBody.setThumbnailSize(width, height);
        }
    }

    /**
     * Forwards to the SDK body's setFileLength, while getFileSize reads getVideoFileLength, so the
     * value read back comes from that SDK getter.
     */
    public void setFileSize(long fileLength) {
        this.fileLength = fileLength;
        if (mEMVideoMessageBody != null) {
            mEMVideoMessageBody.setFileLength(fileLength);
        }
    }

    public void setLocalUrl(@NonNull String localUrl) {
        this.localUrl = localUrl;
        if (mEMVideoMessageBody != null) {
            mEMVideoMessageBody.setLocalUrl(localUrl);
        }
    }

    public void setRemoteUrl(@NonNull String remoteUrl) {
        this.remoteUrl = remoteUrl;
        if (mEMVideoMessageBody != null) {
            mEMVideoMessageBody.setRemoteUrl(remoteUrl);
        }
    }

    public void setFileName(@NonNull String fileName) {
        this.fileName = fileName;
        if (mEMVideoMessageBody != null) {
            mEMVideoMessageBody.setFileName(fileName);
        }
    }

    /**
     * Returns the SDK video length when an SDK body is held. Otherwise it returns the length given
     * at construction, set by setFileSize or read from a parcel.
     */
    public long getFileSize() {
        if (mEMVideoMessageBody != null) {
            fileLength = mEMVideoMessageBody.getVideoFileLength();
        }
        return fileLength;
    }

    public String getLocalUrl() {
        if (mEMVideoMessageBody != null) {
            localUrl = mEMVideoMessageBody.getLocalUrl();
        }
        return localUrl;
    }

    public String getRemoteUrl() {
        if (mEMVideoMessageBody != null) {
            remoteUrl = mEMVideoMessageBody.getRemoteUrl();
        }
        return remoteUrl;
    }

    public String getFileName() {
        if (mEMVideoMessageBody != null) {
            fileName = mEMVideoMessageBody.getFileName();
        }
        return fileName;
    }

    public String getLocalThumbUrl() {
        if (mEMVideoMessageBody != null) {
            localThumbUrl =  mEMVideoMessageBody.getLocalThumb();
        }
        return localThumbUrl;
    }

    public String getRemoteThumbUrl() {
        if (mEMVideoMessageBody != null) {
            remoteThumbUrl = mEMVideoMessageBody.getThumbnailUrl();
        }
        return remoteThumbUrl;
    }

    public int getThumbWidth() {
        if (mEMVideoMessageBody != null) {
            thumbWidth = mEMVideoMessageBody.getThumbnailWidth();
        }
        return thumbWidth;
    }

    public int getThumbHeight() {
        if (mEMVideoMessageBody != null) {
            thumbHeight = mEMVideoMessageBody.getThumbnailHeight();
        }
        return thumbHeight;
    }

    /**
     * Duration has no setter; it changes only through construction, a parcel or the SDK body.
     */
    public int getDuration() {
        if (mEMVideoMessageBody != null) {
            duration = mEMVideoMessageBody.getDuration();
        }
        return duration;
    }

    /**
     * Built on the first call from the current localUrl, localThumbUrl, duration and fileLength.
     * Setter changes to those four made before this call are carried in, but a name, remote paths
     * or thumb size set earlier are not. If construction throws, the trace is printed and null is
     * returned.
     */
    public EMVideoMessageBody getEMVideoMessageBody() {
        try {
            if (mEMVideoMessageBody == null) {
                mEMVideoMessageBody = new EMVideoMessageBody(localUrl, localThumbUrl, duration, fileLength);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEMVideoMessageBody;
    }

    @Override
    public String toString() {
        return "LKIMVideoBody{" +
                "file=" + file +
                ", fileName='" + fileName + '\'' +
                ", mEMVideoMessageBody=" + mEMVideoMessageBody +
                ", localUrl='" + localUrl + '\'' +
                ", remoteUrl='" + remoteUrl + '\'' +
                ", fileLength=" + fileLength +
                ", duration=" + duration +
                ", localThumbUrl='" + localThumbUrl + '\'' +
                ", remoteThumbUrl='" + remoteThumbUrl + '\'' +
                ", thumbWidth=" + thumbWidth +
                ", thumbHeight=" + thumbHeight +
                '}';
    }
}

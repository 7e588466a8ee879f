/*
 * Wraps a voice message body so callers can handle voice messages without using EMVoiceMessageBody
 * directly. An instance starts either from a local file plus a duration, or from an existing
 * EMVoiceMessageBody whose values are copied into the inherited fields. Once a wrapped body
 * exists, the getters re-read their values from it and the name and URL setters write through to
 * it, so the body's values win over the fields. Instances can travel between components as a
 * Parcelable.
 */
package cc.vv.lkimcomponent.lkim.bean.body;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;

public class LKIMVoiceBody extends LKIMBaseFileBody implements Parcelable {
    /**
     * Null for file-built instances until getEMVoiceMessageBody creates it; from then on the
     * getters read their values from it.
     */
    private EMVoiceMessageBody mEMVoiceMessageBody;
    /**
     * Voice length as given by the caller; replaced by the wrapped body's getLength whenever
     * getDuration runs with a body present.
     */
    private int duration;
    /**
     * file本地语音地址,uri网络语音不需要
     * duration语音时长长度
     */
    public LKIMVoiceBody(@NonNull File file,int duration) {
        this.file=file;
        this.duration=duration;
    }

    public LKIMVoiceBody(@NonNull EMVoiceMessageBody mEMVoiceMessageBody) {
        this.mEMVoiceMessageBody=mEMVoiceMessageBody;
        initProperty();
    }

    /**
     * Calls each getter only for its side effect: with a body present, every getter copies the
     * body's value into its field, so toString and writeToParcel see filled fields right away.
     */
    private void initProperty(){
        //获取filenName;资源名
        getFileName();
        //获取localPath：文件本地储存路径
        getLocalUrl();
        //获取remote远程下载的地址
        getRemoteUrl();
        //获取语音时长
        getDuration();
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected LKIMVoiceBody(Parcel in) {
        mEMVoiceMessageBody=in.readParcelable(EMVoiceMessageBody.class.getClassLoader());
        duration = in.readInt();
        fileName=in.readString();
        localUrl=in.readString();
        remoteUrl=in.readString();
        fileLength=in.readLong();

    }

    public static final Creator<LKIMVoiceBody> CREATOR = new Creator<LKIMVoiceBody>() {
        @Override
        public LKIMVoiceBody createFromParcel(Parcel in) {
            return new LKIMVoiceBody(in);
        }

        @Override
        public LKIMVoiceBody[] newArray(int size) {
            return new LKIMVoiceBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mEMVoiceMessageBody,flags);
        dest.writeInt(duration);
        dest.writeString(fileName);
        dest.writeString(localUrl);
        dest.writeString(remoteUrl);
        dest.writeLong(fileLength);
    }

    /**
     * Changes only the field; with a wrapped body present, the next getDuration call replaces it
     * with the body's length.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Keeps the field and any wrapped body in step, since getLocalUrl would otherwise overwrite
     * the field from the body.
     */
    public void setLocalUrl(@NonNull String localUrl) {
        this.localUrl = localUrl;
        if (mEMVoiceMessageBody != null) {
            mEMVoiceMessageBody.setLocalUrl(localUrl);
        }
    }

    public void setRemoteUrl(@NonNull String remoteUrl) {
        this.remoteUrl = remoteUrl;
        if (mEMVoiceMessageBody != null) {
            mEMVoiceMessageBody.setRemoteUrl(remoteUrl);
        }
    }

    public void setFileName(@NonNull String fileName) {
        this.fileName = fileName;
        if (mEMVoiceMessageBody != null) {
            mEMVoiceMessageBody.setFileName(fileName);
        }
    }

    /**
     * Example: new LKIMVoiceBody(file, 5) returns 5 here until getEMVoiceMessageBody creates a
     * body; from then on it returns the body's getLength.
     */
    public int getDuration() {
        if(mEMVoiceMessageBody!=null){
            duration=mEMVoiceMessageBody.getLength();
        }
        return duration;
    }
    public String getLocalUrl() {
        if(mEMVoiceMessageBody!=null){
            localUrl=mEMVoiceMessageBody.getLocalUrl();
        }
        return localUrl;
    }
    public String getRemoteUrl() {
        if(mEMVoiceMessageBody!=null){
            remoteUrl=mEMVoiceMessageBody.getRemoteUrl();
        }
        return remoteUrl;
    }
    public String getFileName() {
        if(mEMVoiceMessageBody!=null){
            fileName=mEMVoiceMessageBody.getFileName();
        }
        return fileName;
    }

    /**
     * Builds the body lazily from file and duration on the first call and caches it; if
     * construction throws, the exception is printed, null is returned and the next call tries
     * again.
     */
    public EMVoiceMessageBody getEMVoiceMessageBody(){
        try {
            if(mEMVoiceMessageBody==null){
                mEMVoiceMessageBody=new EMVoiceMessageBody(file,duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEMVoiceMessageBody;
    }
    @Override
    public String toString() {
        return "LKIMVoiceBody{" +
                "file=" + file +
                ", fileName='" + fileName + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", mEMVoiceMessageBody=" + mEMVoiceMessageBody +
                ", remoteUrl='" + remoteUrl + '\'' +
                ", fileLength=" + fileLength +
                ", duration=" + duration +
                '}';
    }
}

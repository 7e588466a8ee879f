// Stand-in for the Hyphenate IM SDK class EMVideoMessageBody (outside code not available here):
// body of a VIDEO message (video file, thumbnail, duration), Parcelable. Sending publishes both
// the video and the thumbnail to the IM's file store (EMFileStore).
package com.hyphenate.chat;

import android.os.Parcel;
import android.text.TextUtils;

import java.io.File;

/**
 * Body of a video message.
 */
public class EMVideoMessageBody extends EMFileMessageBody {
    private int duration;
    private String localThumb;
    private String thumbnailUrl;
    private int thumbnailWidth;
    private int thumbnailHeight;

    /**
     * @param videoPath   local video file
     * @param thumbPath   local thumbnail image
     * @param duration    length in seconds
     * @param videoLength file size in bytes
     */
    public EMVideoMessageBody(String videoPath, String thumbPath, int duration, long videoLength) {
        super(TextUtils.isEmpty(videoPath) ? null : new File(videoPath));
        this.localThumb = thumbPath;
        this.duration = duration;
        this.fileLength = videoLength;
    }

    private EMVideoMessageBody(Parcel in) {
        super(in);
        duration = in.readInt();
        localThumb = in.readString();
        thumbnailUrl = in.readString();
        thumbnailWidth = in.readInt();
        thumbnailHeight = in.readInt();
    }

    public int getDuration() {
        return duration;
    }

    public long getVideoFileLength() {
        return fileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setThumbnailSize(int width, int height) {
        this.thumbnailWidth = width;
        this.thumbnailHeight = height;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFileFields(dest);
        dest.writeInt(duration);
        dest.writeString(localThumb);
        dest.writeString(thumbnailUrl);
        dest.writeInt(thumbnailWidth);
        dest.writeInt(thumbnailHeight);
    }

    public static final Creator<EMVideoMessageBody> CREATOR = new Creator<EMVideoMessageBody>() {
        @Override
        public EMVideoMessageBody createFromParcel(Parcel in) {
            return new EMVideoMessageBody(in);
        }

        @Override
        public EMVideoMessageBody[] newArray(int size) {
            return new EMVideoMessageBody[size];
        }
    };
}

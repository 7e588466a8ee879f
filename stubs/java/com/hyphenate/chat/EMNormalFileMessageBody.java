// Stand-in for the Hyphenate IM SDK class EMNormalFileMessageBody (outside code not available
// here): body of a FILE message, Parcelable.
package com.hyphenate.chat;

import android.os.Parcel;

import java.io.File;

/**
 * Body of a plain file message.
 */
public class EMNormalFileMessageBody extends EMFileMessageBody {

    public EMNormalFileMessageBody(File file) {
        super(file);
    }

    private EMNormalFileMessageBody(Parcel in) {
        super(in);
    }

    public long getFileSize() {
        return fileLength;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFileFields(dest);
    }

    public static final Creator<EMNormalFileMessageBody> CREATOR = new Creator<EMNormalFileMessageBody>() {
        @Override
        public EMNormalFileMessageBody createFromParcel(Parcel in) {
            return new EMNormalFileMessageBody(in);
        }

        @Override
        public EMNormalFileMessageBody[] newArray(int size) {
            return new EMNormalFileMessageBody[size];
        }
    };
}

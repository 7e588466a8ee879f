// Stand-in for the Hyphenate IM SDK class EMVoiceMessageBody (outside code not available here):
// body of a VOICE message (recording file and its length in seconds), Parcelable.
package com.hyphenate.chat;

import android.os.Parcel;

import java.io.File;

/**
 * Body of a voice message.
 */
public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    /**
     * @param voiceFile the recording
     * @param length    its length in seconds
     */
    public EMVoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    private EMVoiceMessageBody(Parcel in) {
        super(in);
        length = in.readInt();
    }

    /**
     * @return the length in seconds
     */
    public int getLength() {
        return length;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFileFields(dest);
        dest.writeInt(length);
    }

    public static final Creator<EMVoiceMessageBody> CREATOR = new Creator<EMVoiceMessageBody>() {
        @Override
        public EMVoiceMessageBody createFromParcel(Parcel in) {
            return new EMVoiceMessageBody(in);
        }

        @Override
        public EMVoiceMessageBody[] newArray(int size) {
            return new EMVoiceMessageBody[size];
        }
    };
}

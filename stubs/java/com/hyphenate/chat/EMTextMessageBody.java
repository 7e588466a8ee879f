// Stand-in for the Hyphenate IM SDK class EMTextMessageBody (outside code not available here): the
// text of a TXT message, Parcelable.
package com.hyphenate.chat;

import android.os.Parcel;

/**
 * Body of a text message.
 */
public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    private EMTextMessageBody(Parcel in) {
        message = in.readString();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    public static final Creator<EMTextMessageBody> CREATOR = new Creator<EMTextMessageBody>() {
        @Override
        public EMTextMessageBody createFromParcel(Parcel in) {
            return new EMTextMessageBody(in);
        }

        @Override
        public EMTextMessageBody[] newArray(int size) {
            return new EMTextMessageBody[size];
        }
    };

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}

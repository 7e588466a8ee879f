// Stand-in for the Hyphenate IM SDK class EMCmdMessageBody (outside code not available here): the
// action string of a CMD (command) message, Parcelable.
package com.hyphenate.chat;

import android.os.Parcel;

/**
 * Body of a command message: one action string.
 */
public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    private EMCmdMessageBody(Parcel in) {
        action = in.readString();
    }

    public String action() {
        return action;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
    }

    public static final Creator<EMCmdMessageBody> CREATOR = new Creator<EMCmdMessageBody>() {
        @Override
        public EMCmdMessageBody createFromParcel(Parcel in) {
            return new EMCmdMessageBody(in);
        }

        @Override
        public EMCmdMessageBody[] newArray(int size) {
            return new EMCmdMessageBody[size];
        }
    };

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}

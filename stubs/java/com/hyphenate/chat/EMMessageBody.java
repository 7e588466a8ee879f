// Stand-in for the Hyphenate IM SDK class EMMessageBody (outside code not available here): the
// common base of every message body of the in-process IM; bodies travel in Parcels with their
// message.
package com.hyphenate.chat;

import android.os.Parcelable;

/**
 * Base of all message bodies.
 */
public abstract class EMMessageBody implements Parcelable {

    EMMessageBody() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

// Stand-in for the Hyphenate IM SDK class EMImageMessageBody (outside code not available here):
// body of an IMAGE message; its size is read from the image file's header, Parcelable.
package com.hyphenate.chat;

import android.graphics.BitmapFactory;
import android.os.Parcel;

import java.io.File;

/**
 * Body of an image message.
 */
public class EMImageMessageBody extends EMFileMessageBody {
    private int width;
    private int height;

    /**
     * Decodes only the bounds of the image; an unreadable file leaves the size at 0 x 0.
     */
    public EMImageMessageBody(File imageFile) {
        super(imageFile);
        if (imageFile != null && imageFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            width = Math.max(options.outWidth, 0);
            height = Math.max(options.outHeight, 0);
        }
    }

    private EMImageMessageBody(Parcel in) {
        super(in);
        width = in.readInt();
        height = in.readInt();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFileFields(dest);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<EMImageMessageBody> CREATOR = new Creator<EMImageMessageBody>() {
        @Override
        public EMImageMessageBody createFromParcel(Parcel in) {
            return new EMImageMessageBody(in);
        }

        @Override
        public EMImageMessageBody[] newArray(int size) {
            return new EMImageMessageBody[size];
        }
    };
}

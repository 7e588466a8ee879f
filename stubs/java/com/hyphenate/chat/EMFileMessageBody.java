// Stand-in for the Hyphenate IM SDK class EMFileMessageBody (outside code not available here): the
// file part shared by the file, image, voice and video bodies. Sending "uploads" the local file by
// uploading it to the IM's file store (EMFileStore), whose URL becomes the remote URL.
package com.hyphenate.chat;

import android.os.Parcel;

import java.io.File;

/**
 * Base of the bodies that carry a file.
 */
public abstract class EMFileMessageBody extends EMMessageBody {
    String fileName;
    String localUrl;
    String remoteUrl;
    long fileLength;

    /**
     * Takes name, path and length from the file; a missing file gives length 0.
     */
    EMFileMessageBody(File file) {
        if (file != null) {
            fileName = file.getName();
            localUrl = file.getAbsolutePath();
            fileLength = file.length();
        }
    }

    EMFileMessageBody(Parcel in) {
        fileName = in.readString();
        localUrl = in.readString();
        remoteUrl = in.readString();
        fileLength = in.readLong();
    }

    /**
     * Writes the common file fields; subclasses write theirs after.
     */
    void writeFileFields(Parcel dest) {
        dest.writeString(fileName);
        dest.writeString(localUrl);
        dest.writeString(remoteUrl);
        dest.writeLong(fileLength);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + fileName + ", local=" + localUrl + ", remote=" + remoteUrl
                + ", length=" + fileLength + "}";
    }
}

// Stand-in for the Hyphenate IM SDK class EMMessage (outside code not available here): one message
// of the in-process IM. It gets its id and time when created, carries a single body and string
// attributes, and is Parcelable (the status callback is not carried).
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.EMCallBack;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A message.
 */
public class EMMessage implements Parcelable {

    /**
     * Kind of body.
     */
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    /**
     * One-to-one, group or chat room.
     */
    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    /**
     * Whether the local user sent or received it.
     */
    public enum Direct {
        SEND, RECEIVE
    }

    /**
     * Sending state.
     */
    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    private String msgId;
    private Type type;
    private ChatType chatType = ChatType.Chat;
    private Direct direct;
    private Status status = Status.CREATE;
    private String from;
    private String to;
    private long msgTime;
    private boolean unread;
    private boolean acked;
    private EMMessageBody body;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    /** Set by the sender; not parcelled, so copies have none. */
    private transient EMCallBack messageStatusCallback;

    private EMMessage(Type type, Direct direct) {
        this.msgId = UUID.randomUUID().toString().replace("-", "");
        this.msgTime = System.currentTimeMillis();
        this.type = type;
        this.direct = direct;
    }

    private EMMessage(Parcel in) {
        msgId = in.readString();
        type = Type.valueOf(in.readString());
        chatType = ChatType.valueOf(in.readString());
        direct = Direct.valueOf(in.readString());
        status = Status.valueOf(in.readString());
        from = in.readString();
        to = in.readString();
        msgTime = in.readLong();
        unread = in.readInt() != 0;
        acked = in.readInt() != 0;
        body = in.readParcelable(EMMessageBody.class.getClassLoader());
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            attributes.put(key, in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(type.name());
        dest.writeString(chatType.name());
        dest.writeString(direct.name());
        dest.writeString(status.name());
        dest.writeString(from);
        dest.writeString(to);
        dest.writeLong(msgTime);
        dest.writeInt(unread ? 1 : 0);
        dest.writeInt(acked ? 1 : 0);
        dest.writeParcelable(body, flags);
        synchronized (attributes) {
            dest.writeInt(attributes.size());
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            return new EMMessage(in);
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };

    /**
     * A message to send, from the current user (null when nobody is logged in; sending fills it).
     */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        message.unread = false;
        return message;
    }

    /**
     * A received message addressed to the current user, unread.
     */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return createSendMessage(Type.TXT, new EMTextMessageBody(content), to);
    }

    /**
     * @param length recording length in seconds
     */
    public static EMMessage createVoiceSendMessage(String filePath, int length, String to) {
        return createSendMessage(Type.VOICE, new EMVoiceMessageBody(new File(filePath), length), to);
    }

    /**
     * @param sendOriginalImage the in-process IM never compresses, so the original is always sent
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String to) {
        return createSendMessage(Type.IMAGE, new EMImageMessageBody(new File(imagePath)), to);
    }

    public static EMMessage createFileSendMessage(String filePath, String to) {
        return createSendMessage(Type.FILE, new EMNormalFileMessageBody(new File(filePath)), to);
    }

    /**
     * @param videoLength length in seconds; the file size is read from the video file
     */
    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int videoLength, String to) {
        File video = new File(videoPath);
        return createSendMessage(Type.VIDEO, new EMVideoMessageBody(videoPath, thumbPath, videoLength, video.length()), to);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return createSendMessage(Type.LOCATION, new EMLocationMessageBody(address, latitude, longitude), to);
    }

    private static EMMessage createSendMessage(Type type, EMMessageBody body, String to) {
        EMMessage message = createSendMessage(type);
        message.addBody(body);
        message.setTo(to);
        return message;
    }

    /**
     * A copy of this message as its receiver stores it: same id, time, body and attributes, marked
     * received, delivered and unread. The copy goes through a Parcel, so nothing is shared.
     */
    EMMessage copyForReceiver() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            EMMessage copy = CREATOR.createFromParcel(parcel);
            copy.direct = Direct.RECEIVE;
            copy.status = Status.SUCCESS;
            copy.unread = true;
            copy.acked = false;
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Replaces the body (a message holds one).
     */
    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /**
     * For a received message: a read receipt was sent. For a sent one: the peer has read it.
     */
    public boolean isAcked() {
        return acked;
    }

    void setAcked(boolean acked) {
        this.acked = acked;
    }

    public void setAttribute(String key, String value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    /**
     * @return the attribute, or the default when it is not set
     */
    public String getStringAttribute(String key, String defaultValue) {
        synchronized (attributes) {
            String value = attributes.get(key);
            return value == null ? defaultValue : value;
        }
    }

    /**
     * Callback for the result of sending this message.
     */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    /**
     * The conversation this message belongs to for its owner: the sender for a received one-to-one
     * message, otherwise the receiver (peer, group or room).
     */
    String conversationId() {
        return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
    }

    @Override
    public String toString() {
        return "EMMessage{" + msgId + ", " + type + ", " + chatType + ", " + direct + ", " + status
                + ", from=" + from + ", to=" + to + ", time=" + msgTime + ", body=" + body + "}";
    }
}

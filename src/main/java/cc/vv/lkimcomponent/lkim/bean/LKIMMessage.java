/*
 * Wraps a Hyphenate EMMessage so the rest of the app works with its own LKIM enums, account
 * strings and body types instead of SDK classes. Each static factory builds an EMMessage through
 * the SDK and hands it to the public constructor, which runs initProperty so every cached field is
 * read from the wrapped message. Getters re-read the SDK message whenever one is wrapped, so the
 * fields act as caches; setters write the field and forward the converted value to the SDK
 * message. When a factory fails, the returned instance wraps nothing, getters return stored fields
 * unchanged, and isNull reports this. The class is also Parcelable and shallowly cloneable.
 */
package cc.vv.lkimcomponent.lkim.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.lkimcomponent.lkim.bean.body.LKIMBaseBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMCmdBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMFileBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMImageBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMLocationBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMVideoBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMVoiceBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMStatus;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMType;
import cc.vv.lkimcomponent.lkim.inter.LKIMStatusInter;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

/**
 * <p>
 * 功能:代理EMessage（环信）
 */
public class LKIMMessage implements Cloneable, Parcelable {

    /**
     * The wrapped SDK message and the source of truth for every other field while non-null; it is
     * null only for instances built by the private constructor, or unparcelled with a null value.
     */
    private EMMessage mEMMessage;
    private LKIMChatType lkIMChatType;
    private LKIMDirect lkIMDirect;
    private LKIMStatus lkIMStatus;
    private LKIMType lkIMType;
    private String toAccount;
    private String fromAccount;
    private String msgId;
    private long msgTime;
    /**
     * Flags are kept as strings: "1" means true and "0" means false, as produced by getIsUnread
     * and getIsAcked.
     */
    private String isUnread;
    private String isAcked; //是否发送过已读
    /**
     * Built by getLkIMBody from the SDK body according to lkIMType, or supplied through
     * setLKIMBody.
     */
    private LKIMBaseBody lkIMBaseBody;

    /**
     * Used only as the fallback result of the factories when SDK creation throws, so the caller
     * gets a non-null object whose isNull() returns true.
     */
    private LKIMMessage() {
    }

    /**
     * Every field is filled from the given message right away, so toString and the cached fields
     * are consistent with the SDK message from the start.
     */
    public LKIMMessage(@NonNull EMMessage mEMMessage) {
        this.mEMMessage = mEMMessage;
        initProperty();
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; the body field is not
     * carried, so it stays null until getLkIMBody rebuilds it from the SDK message and type.
     */
    protected LKIMMessage(Parcel in) {
        mEMMessage = in.readParcelable(EMMessage.class.getClassLoader());
        lkIMChatType = in.readParcelable(LKIMChatType.class.getClassLoader());
        lkIMDirect = in.readParcelable(LKIMDirect.class.getClassLoader());
        lkIMStatus = in.readParcelable(LKIMStatus.class.getClassLoader());
        lkIMType = in.readParcelable(LKIMType.class.getClassLoader());
        toAccount = in.readString();
        fromAccount = in.readString();
        msgId = in.readString();
        msgTime = in.readLong();
        isUnread = in.readString();
        isAcked = in.readString();
    }

    /**
     * Required by Parcelable so Android can rebuild instances and arrays from a Parcel through the
     * protected constructor.
     */
    public static final Creator<LKIMMessage> CREATOR = new Creator<LKIMMessage>() {
        @Override
        public LKIMMessage createFromParcel(Parcel in) {
            return new LKIMMessage(in);
        }

        @Override
        public LKIMMessage[] newArray(int size) {
            return new LKIMMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; reordering
        // either side would assign values to the wrong fields.
        dest.writeParcelable(mEMMessage, flags);
        dest.writeParcelable(lkIMChatType, flags);
        dest.writeParcelable(lkIMDirect, flags);
        dest.writeParcelable(lkIMStatus, flags);
        dest.writeParcelable(lkIMType, flags);
        dest.writeString(toAccount);
        dest.writeString(fromAccount);
        dest.writeString(msgId);
        dest.writeLong(msgTime);
        dest.writeString(isUnread);
        dest.writeString(isAcked);
    }

    private void initProperty() {
        // Calls each getter only for its side effect of caching the SDK value. getLKIMType must
        // run before getLkIMBody, because the body wrapper is chosen by switching on lkIMType;
        // with lkIMType still null, no body would be built.
        getLKIMChatType();
        getLKIMDirect();
        getLKIMStatus();
        getLKIMType();
        getToAccount();
        getFromAccount();
        getMsgId();
        getMsgTime();
        getIsUnread();
        getIsAcked();
        getLkIMBody();
    }

    /**
     * <p>
     * create a text message
     *
     * @param content   文字信息内容
     * @param toAccount 接收者名称
     * @return
     */
    @NonNull
    public static LKIMMessage createTxtSendMessage(@NonNull String content, @NonNull String toAccount) {
        // Every factory follows the same pattern: any exception from the SDK is printed and
        // swallowed, and a wrapper with no SDK message is returned instead, so callers should
        // check isNull() before sending.
        try {
            EMMessage emMessage = EMMessage.createTxtSendMessage(content, toAccount);
            return new LKIMMessage(emMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LKIMMessage();
    }

    /**
     * create a voice message
     *
     * @param filePath  文件本地路径
     * @param length    录音的秒数
     * @param toAccount 接收者名称
     * @return
     */
    @NonNull
    public static LKIMMessage createVoiceSendMessage(@NonNull String filePath, @NonNull int length, @NonNull String toAccount) {
        try {
            EMMessage emMessage = EMMessage.createVoiceSendMessage(filePath, length, toAccount);
            return new LKIMMessage(emMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LKIMMessage();
    }

    /**
     * create a image message
     *
     * @param imagePath
     * @param toAccount
     * @return
     */
    @NonNull
    public static LKIMMessage createImageSendMessage(@NonNull String imagePath, @NonNull String toAccount) {
        try {
            // The boolean argument passed to the SDK is always true here; callers of this factory
            // cannot choose otherwise.
            EMMessage emMessage = EMMessage.createImageSendMessage(imagePath, true, toAccount);
            return new LKIMMessage(emMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LKIMMessage();
    }

    /**
     * create a file message
     *
     * @param filePath
     * @param toAccount
     * @return
     */
    @NonNull
    public static LKIMMessage createFileSendMessage(@NonNull String filePath, @NonNull String toAccount) {
        try {
            EMMessage emMessage = EMMessage.createFileSendMessage(filePath, toAccount);
            return new LKIMMessage(emMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LKIMMessage();
    }

    /**
     * create a video message
     *
     * @param videoPath  视频本地路径
     * @param thumbPath  视频略缩图本地路径
     * @param videoLength    视频长度
     * @param toAccount  接收者名称
     * @return
     */
    @NonNull
    public static LKIMMessage createVideoSendMessage(@NonNull String videoPath, String thumbPath, int videoLength, @NonNull String toAccount) {
        try {
            EMMessage emMessage = EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toAccount);
            return new LKIMMessage(emMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LKIMMessage();
    }

    /**
     * create a location message
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param address   地址
     * @param toAccount 接收者名称
     * @return
     */
    @NonNull
    public static LKIMMessage createLocationSendMessage(double latitude, double longitude, @NonNull String address, @NonNull String toAccount) {
        try {
            EMMessage emMessage = EMMessage.createLocationSendMessage(latitude, longitude, address, toAccount);
            return new LKIMMessage(emMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LKIMMessage();
    }

    /**
     * create cmd message
     *
     * @param action    命令操作字段
     * @param toAccount 接收者名称
     * @return
     */
    @NonNull
    public static LKIMMessage createCmdSendMessage(@NonNull String action, @NonNull String toAccount) {
        try {
            // The SDK has no one-call factory for commands here, so the message is assembled by
            // hand: a send-direction CMD message, then the recipient, then a body carrying the
            // action string.
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
            EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
            message.setTo(toAccount);
            message.addBody(cmdBody);
            return new LKIMMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LKIMMessage();
    }

    /**
     * <p>创建一个接收的text Message
     * <p>注 ：目前只支持,文字消息
     *
     * @param content     接收内容
     * @param fromAccount 发送者名称
     * @return
     */
    @NonNull
    public static LKIMMessage createTxtReceiveMessage(@NonNull String content, @NonNull String fromAccount) {
        try {
            // A receive-direction message is built locally, for example to insert an incoming text
            // into a conversation; no recipient is set, only the sender.
            EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);

            message.setFrom(fromAccount);
            EMTextMessageBody body = new EMTextMessageBody(content);
            message.addBody(body);
            // Marking it SUCCESS makes getLKIMStatus report SUCCESS instead of the status the SDK
            // gives a freshly created message.
            message.setStatus(EMMessage.Status.SUCCESS);

            return new LKIMMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LKIMMessage();
    }


    /**
     * 设置消息操作属性
     *
     * @param key   属性key
     * @param value 属性value
     */
    @NonNull
    public void setAttribute(@NonNull String key, @NonNull String value) {
        // An empty or null key, or a wrapper with no SDK message, makes this a silent no-op.
        if (!TextUtils.isEmpty(key) && mEMMessage != null)
            mEMMessage.setAttribute(key, value);
    }

    /**
     * 获取消息操作属性
     *
     * @param key   属性key
     * @param value 默认值
     */
    @NonNull
    public String getAttribute(@NonNull String key, @NonNull String value) {
        // Falls back to the given default when the key is empty or no SDK message is wrapped;
        // otherwise the SDK returns the default itself when the key is absent.
        if (!TextUtils.isEmpty(key) && mEMMessage != null)
            return mEMMessage.getStringAttribute(key, value);
        return value;
    }

    @NonNull
    public void setLKIMChatType(@NonNull LKIMChatType lkIMChatType) {
        // The mapping is two-way only for GroupChat: any other LKIM chat type is sent to the SDK
        // as a one-to-one Chat.
        this.lkIMChatType = lkIMChatType;
        if (this.mEMMessage != null)
            this.mEMMessage.setChatType(LKIMChatType.GroupChat == lkIMChatType ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
    }

    @NonNull
    public void setLKIMDirect(@NonNull LKIMDirect lkIMDirect) {
        // Only RECEIVE maps to the SDK's RECEIVE; every other value becomes SEND.
        this.lkIMDirect = lkIMDirect;
        if (this.mEMMessage != null)
            this.mEMMessage.setDirection(LKIMDirect.RECEIVE == lkIMDirect ? EMMessage.Direct.RECEIVE : EMMessage.Direct.SEND);
    }

    @NonNull
    public void setLKIMStatus(@NonNull LKIMStatus lkIMStatus) {
        this.lkIMStatus = lkIMStatus;
        if (this.mEMMessage != null) {
            EMMessage.Status status = null;
            // DRAFT corresponds to the SDK's CREATE state; FAIL and any unlisted value both map to
            // FAIL.
            switch (lkIMStatus) {
                case DRAFT:
                    status = EMMessage.Status.CREATE;
                    break;
                case INPROGRESS:
                    status = EMMessage.Status.INPROGRESS;
                    break;
                case SUCCESS:
                    status = EMMessage.Status.SUCCESS;
                    break;
                case FAIL:
                default:
                    status = EMMessage.Status.FAIL;
                    break;
            }
            this.mEMMessage.setStatus(status);
        }
    }

    @NonNull
    public void setLKIMType(@NonNull LKIMType lkIMType) {
        // Stores the type in the field; while no SDK message is wrapped, this stored value is what
        // setLKIMBody compares its type argument against.
        this.lkIMType = lkIMType;
        if (this.mEMMessage != null) {
            switch (lkIMType) {
                case TXT:
                    EMMessage.Type.TXT.ordinal();
                    break;
                case VOICE:
                    EMMessage.Type.VOICE.ordinal();
                    break;
                case IMAGE:
                    EMMessage.Type.IMAGE.ordinal();
                    break;
                case FILE:
                    EMMessage.Type.FILE.ordinal();
                    break;
                case VIDEO:
                    EMMessage.Type.VIDEO.ordinal();
                    break;
                case LOCATION:
                    EMMessage.Type.LOCATION.ordinal();
                    break;
                case CMD:
                    EMMessage.Type.CMD.ordinal();
                    break;
                default:
                    EMMessage.Type.TXT.ordinal();
                    break;
            }
        }
    }

    @NonNull
    public void setToAccount(@NonNull String toAccount) {
        this.toAccount = toAccount;
        if (this.mEMMessage != null)
            this.mEMMessage.setTo(toAccount);
    }

    @NonNull
    public void setFromAccount(@NonNull String fromAccount) {
        this.fromAccount = fromAccount;
        if (this.mEMMessage != null)
            this.mEMMessage.setFrom(fromAccount);
    }

    /**
     * 设置msgID
     *
     * @param msgId
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
        // Also changes the SDK message's own id, which later getMsgId calls return.
        if (this.mEMMessage != null)
            this.mEMMessage.setMsgId(msgId);
    }

    @NonNull
    public void setMsgTime(@NonNull long msgTime) {
        this.msgTime = msgTime;
        if (this.mEMMessage != null)
            this.mEMMessage.setMsgTime(msgTime);
    }

    @NonNull
    public void setIsUnread(@NonNull String isUnread) {
        this.isUnread = isUnread;
        // Only the exact string "1" marks the message unread; "0", any other text or null marks it
        // read, since TextUtils.equals compares null without throwing.
        if (this.mEMMessage != null)
            this.mEMMessage.setUnread(TextUtils.equals("1", isUnread));
    }

    public LKIMChatType getLKIMChatType() {
        // Refreshes the cache on each call; GroupChat maps to GroupChat and any other SDK chat
        // type maps to SingleChat.
        if (this.mEMMessage != null)
            lkIMChatType = EMMessage.ChatType.GroupChat == this.mEMMessage.getChatType() ? LKIMChatType.GroupChat : LKIMChatType.SingleChat;
        return lkIMChatType;
    }

    public LKIMDirect getLKIMDirect() {
        // Any SDK direction other than RECEIVE is reported as SEND.
        if (this.mEMMessage != null)
            lkIMDirect = EMMessage.Direct.RECEIVE == this.mEMMessage.direct() ? LKIMDirect.RECEIVE : LKIMDirect.SEND;
        return lkIMDirect;
    }

    public LKIMStatus getLKIMStatus() {
        if (this.mEMMessage != null) {
            // Inverse of the mapping in setLKIMStatus: CREATE becomes DRAFT, and FAIL or any
            // unlisted SDK status becomes FAIL.
            switch (this.mEMMessage.status()) {
                case CREATE:
                    lkIMStatus = LKIMStatus.DRAFT;
                    break;
                case INPROGRESS:
                    lkIMStatus = LKIMStatus.INPROGRESS;
                    break;
                case SUCCESS:
                    lkIMStatus = LKIMStatus.SUCCESS;
                    break;
                case FAIL:
                default:
                    lkIMStatus = LKIMStatus.FAIL;
                    break;
            }
        }
        return lkIMStatus;
    }

    public LKIMType getLKIMType() {
        // Each SDK type maps to the LKIM constant of the same name; an unlisted SDK type is
        // reported as TXT, which then also selects a text body in getLkIMBody.
        if (this.mEMMessage != null)
            switch (this.mEMMessage.getType()) {
                case TXT:
                    lkIMType = LKIMType.TXT;
                    break;
                case VOICE:
                    lkIMType = LKIMType.VOICE;
                    break;
                case IMAGE:
                    lkIMType = LKIMType.IMAGE;
                    break;
                case FILE:
                    lkIMType = LKIMType.FILE;
                    break;
                case VIDEO:
                    lkIMType = LKIMType.VIDEO;
                    break;
                case LOCATION:
                    lkIMType = LKIMType.LOCATION;
                    break;
                case CMD:
                    lkIMType = LKIMType.CMD;
                    break;
                default:
                    lkIMType = LKIMType.TXT;
                    break;
            }
        return lkIMType;
    }

    public String getToAccount() {
        // These getters share one rule: with an SDK message present the cache is overwritten from
        // it, so values set directly on the SDK message show up here; without one, the last stored
        // value or null is returned.
        if (this.mEMMessage != null)
            toAccount = this.mEMMessage.getTo();
        return toAccount;
    }

    public String getFromAccount() {
        if (this.mEMMessage != null)
            fromAccount = this.mEMMessage.getFrom();
        return fromAccount;
    }

    public String getMsgId() {
        if (this.mEMMessage != null)
            msgId = this.mEMMessage.getMsgId();
        return msgId;
    }

    public long getMsgTime() {
        if (this.mEMMessage != null)
            msgTime = this.mEMMessage.getMsgTime();
        return msgTime;
    }

    public String getIsUnread() {
        // Encodes the SDK boolean as "1" or "0", the same encoding setIsUnread accepts.
        if (this.mEMMessage != null)
            isUnread = this.mEMMessage.isUnread() ? "1" : "0";
        return isUnread;
    }

    public String getIsAcked() {
        // Read-only: there is no matching setter, so this value can only change through the SDK
        // message itself.
        if (this.mEMMessage != null)
            isAcked = this.mEMMessage.isAcked() ? "1" : "0";
        return isAcked;
    }

    /**
     * <p>获取Emessage源
     * <p>注:尽量不要修改里面的属性
     *
     * @return
     */
    public EMMessage getEMMessage() {
        // Returns the wrapped instance itself, not a copy, so changes made through it are seen by
        // every getter of this wrapper.
        return mEMMessage;
    }

    /**
     * <p>当前消息带有状态的回调
     *
     * @param msgId
     * @param statusInter
     */
    @NonNull
    public void setStatusCallback(@NonNull final String msgId, @NonNull final LKIMStatusInter statusInter) {
        // Does nothing when no SDK message is wrapped. The msgId passed to the listener is the
        // argument given here, not re-read from the message.
        if (this.mEMMessage != null) {
            mEMMessage.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    // A new wrapper is built on each callback so the listener sees status and
                    // other fields freshly read from the SDK message after the send finished.
                    statusInter.onSuccess(msgId, new LKIMMessage(getEMMessage()));
                }

                @Override
                public void onError(int i, String s) {
                    statusInter.onError(msgId, new LKIMMessage(getEMMessage()));
                }

                @Override
                public void onProgress(int i, String s) {
                    // Progress values and text are forwarded unchanged from the SDK.
                    statusInter.onProgress(i, s);
                }
            });
        }
    }

    public LKIMBaseBody getLkIMBody() {
        // Creates a new body wrapper on each call, cast from the SDK body according to lkIMType;
        // if there is no SDK message or no type yet, the previously stored body, possibly null, is
        // returned.
        if (this.mEMMessage != null)
            if (this.lkIMType != null)
                switch (this.lkIMType) {
                    case TXT:
                        lkIMBaseBody = new LKIMTxtBody((EMTextMessageBody) mEMMessage.getBody());
                        break;
                    case VOICE:
                        lkIMBaseBody = new LKIMVoiceBody((EMVoiceMessageBody) mEMMessage.getBody());
                        break;
                    case IMAGE:
                        lkIMBaseBody = new LKIMImageBody((EMImageMessageBody) mEMMessage.getBody());
                        break;
                    case FILE:
                        lkIMBaseBody = new LKIMFileBody((EMNormalFileMessageBody) mEMMessage.getBody());
                        break;
                    case VIDEO:
                        lkIMBaseBody = new LKIMVideoBody((EMVideoMessageBody) mEMMessage.getBody());
                        break;
                    case LOCATION:
                        lkIMBaseBody = new LKIMLocationBody((EMLocationMessageBody) mEMMessage.getBody());
                        break;
                    case CMD:
                        lkIMBaseBody = new LKIMCmdBody((EMCmdMessageBody) mEMMessage.getBody());
                        break;
                    default:
                        lkIMBaseBody = new LKIMTxtBody((EMTextMessageBody) mEMMessage.getBody());
                        break;
                }
        return lkIMBaseBody;
    }

    @NonNull
    public void setLKIMBody(@NonNull LKIMType type, @NonNull LKIMBaseBody lkIMBaseBody) {
        // Null arguments are ignored entirely, leaving both the stored body and the SDK message
        // unchanged.
        if (type == null || lkIMBaseBody == null)
            return;
        this.lkIMBaseBody = lkIMBaseBody;
        try {
            // When a type is already known and differs from the argument, the SDK message is left
            // untouched; for example, passing IMAGE to a message whose type is TXT adds no body.
            if (this.lkIMType != null)
                if (this.lkIMType != type)
                    return;
            if (this.mEMMessage != null)
                switch (type) {
                    case TXT:
                        mEMMessage.addBody(((LKIMTxtBody) lkIMBaseBody).getEMTextMessageBody());
                        break;
                    case VOICE:
                        mEMMessage.addBody(((LKIMVoiceBody) lkIMBaseBody).getEMVoiceMessageBody());
                        break;
                    case IMAGE:
                        mEMMessage.addBody(((LKIMImageBody) lkIMBaseBody).getEMImageMessageBody());
                        break;
                    case FILE:
                        mEMMessage.addBody(((LKIMFileBody) lkIMBaseBody).getMEMNormalFileMessageBody());
                        break;
                    case VIDEO:
                        mEMMessage.addBody(((LKIMVideoBody) lkIMBaseBody).getEMVideoMessageBody());
                        break;
                    case LOCATION:
                        mEMMessage.addBody(((LKIMLocationBody) lkIMBaseBody).getEMLocationMessageBody());
                        break;
                    case CMD:
                        mEMMessage.addBody(((LKIMCmdBody) lkIMBaseBody).getEMCmdMessageBody());
                        break;
                    default:
                        mEMMessage.addBody(((LKIMTxtBody) lkIMBaseBody).getEMTextMessageBody());
                        break;
                }
        } catch (Exception e) {
            // A body whose class does not match the given type fails its cast here, and the error
            // is only printed.
            e.printStackTrace();
        }
    }

    public boolean isNull() {
        // True for wrappers created by the private constructor, which is what the factories return
        // after an SDK failure.
        return mEMMessage == null ? true : false;
    }

    /**
     * 仅仅只做property的Clone，body属性不允许修改
     *
     * @return
     */
    @Override
    public LKIMMessage clone() {
        LKIMMessage mMessage = null;

        try {
            // Object.clone makes a shallow copy, so the clone shares the same SDK message and body
            // objects; a setter on either instance changes the shared SDK message. Since the class
            // implements Cloneable, the catch branch is not reached and the result is non-null.
            mMessage = (LKIMMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return mMessage;
    }

    @Override
    public String toString() {
        // Prints the cached fields directly without calling the getters, so values reflect the
        // last getter or setter call rather than a fresh read from the SDK message.
        return "LKIMMessage{" +
                "mEMMessage=" + mEMMessage +
                ", lkIMChatType=" + lkIMChatType +
                ", lkIMDirect=" + lkIMDirect +
                ", lkIMStatus=" + lkIMStatus +
                ", lkIMType=" + lkIMType +
                ", toAccount='" + toAccount + '\'' +
                ", fromAccount='" + fromAccount + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msgTime=" + msgTime +
                ", isUnread='" + isUnread + '\'' +
                ", isAcked='" + isAcked + '\'' +
                ", lkIMBaseBody=" + lkIMBaseBody +
                '}';
    }
}

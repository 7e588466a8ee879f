package cc.vv.btongbaselibrary.component.service.center.voip.bean;

import android.text.TextUtils;

import cc.vv.btongbaselibrary.component.service.center.im.bean.IMCmdAction;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;

import java.io.Serializable;

/**
 * 功能: 音视频通话数据
 * <p>
 * The call data passed between the call screens, CenterService and the IM messages. It is built
 * by the caller (VoIPHelper), or read back from an incoming pass-through (cmd) message or an
 * invitation text message.
 */
public class VoIPExtraData implements Serializable {
    /**
     * "100" for call signalling, "101" for the end-of-call record.
     */
    public String messageType;
    /**
     * 0 create/invite, 1 members added, 2 call status notice, 4 member removed.
     */
    public int mediaMessageType;
    /**
     * With mediaMessageType 2: 0 answered, 1 rejected, 2 hung up, 3 meeting cancelled,
     * 4 no response, 5 cancelled.
     */
    public int mediaMessageNotice;
    /**
     * 0 single voice, 1 single video, 2 meeting voice, 3 meeting video.
     */
    public int voipType;
    /**
     * Channel name of the call.
     */
    public String roomId;
    /**
     * Server-side conversation id of the call.
     */
    public String meetingId;
    /**
     * Member list as JSON, an array of VoipMembersData.
     */
    public String members;

    public String creatorId;
    /**
     * Channel uid of the creator, as text.
     */
    public String creatorUUID;
    public String creatorName;
    public String creatorMemberId;
    public String creatorCompany;
    public String creatorPosition;

    /**
     * User id of the sender of this data.
     */
    public String fromID;
    /**
     * Channel uid of the sender, as text.
     */
    public String fromUUID;
    public String fromNick;
    public String fromAvatar;

    /**
     * Call length in whole seconds, as text; set on the end-of-call record.
     */
    public String duration;
    public String tipMessage;

    /**
     * Single call data.
     */
    public VoIPExtraData(String creatorId, String creatorUUID, String creatorName, String creatorMemberId,
                         String fromID, String fromUUID, String fromNick, String fromAvatar,
                         String roomId, String messageType, int mediaMessageType, int mediaMessageNotice,
                         int voipType, String members, String meetingId) {
        this.creatorId = creatorId;
        this.creatorUUID = creatorUUID;
        this.creatorName = creatorName;
        this.creatorMemberId = creatorMemberId;
        this.fromID = fromID;
        this.fromUUID = fromUUID;
        this.fromNick = fromNick;
        this.fromAvatar = fromAvatar;
        this.roomId = roomId;
        this.messageType = messageType;
        this.mediaMessageType = mediaMessageType;
        this.mediaMessageNotice = mediaMessageNotice;
        this.voipType = voipType;
        this.members = members;
        this.meetingId = meetingId;
    }

    /**
     * Meeting data: as the single call data, plus the creator's company and position.
     */
    public VoIPExtraData(String creatorId, String creatorUUID, String creatorName, String creatorMemberId,
                         String fromID, String fromUUID, String fromNick, String fromAvatar,
                         String roomId, String messageType, int mediaMessageType, int mediaMessageNotice,
                         int voipType, String creatorCompany, String members, String creatorPosition,
                         String meetingId) {
        this(creatorId, creatorUUID, creatorName, creatorMemberId, fromID, fromUUID, fromNick, fromAvatar,
                roomId, messageType, mediaMessageType, mediaMessageNotice, voipType, members, meetingId);
        this.creatorCompany = creatorCompany;
        this.creatorPosition = creatorPosition;
    }

    /**
     * Reads a received pass-through message (see VoIPSendMessageOperate for the sending side).
     */
    public VoIPExtraData(IMCmdAction action) {
        messageType = clean(action.messageType);
        mediaMessageType = toInt(action.multimediaMessageType);
        mediaMessageNotice = toInt(firstOf(action.multimediaState, action.callState));
        voipType = toInt(action.multimediaType);
        roomId = clean(action.roomNum);
        meetingId = clean(action.meetingId);
        members = clean(action.members);
        creatorId = firstOf(action.creatorUserId, action.creatorMobile);
        // Invitations carry the creator's uid only as fromUID; the creator is their sender.
        creatorUUID = firstOf(action.creatorUID, action.fromUID);
        creatorName = clean(action.creatorName);
        creatorCompany = clean(action.creatorCompany);
        creatorPosition = clean(action.creatorPosition);
        fromID = clean(action.fromMobile);
        fromUUID = clean(action.fromUID);
        fromNick = firstOf(action.fromNick, action.nick);
        fromAvatar = firstOf(action.fromAvatar, action.avatar);
        duration = clean(action.duration);
        tipMessage = clean(action.tipMessage);
    }

    /**
     * Reads the attributes of a received invitation text message (see
     * VoIPSendMessageOperate.sendTextToSingleNoCMD).
     */
    public VoIPExtraData(LKIMMessage message) {
        messageType = attr(message, "messageType");
        mediaMessageType = toInt(attr(message, "multimediaMessageType"));
        mediaMessageNotice = toInt(firstOf(attr(message, "multimediaState"), attr(message, "callState")));
        voipType = toInt(attr(message, "multimediaType"));
        roomId = attr(message, "roomNum");
        meetingId = attr(message, "meetingId");
        creatorId = firstOf(attr(message, "creatorUserId"), attr(message, "creatorMobile"));
        creatorUUID = attr(message, "creatorUID");
        creatorName = attr(message, "creatorName");
        creatorMemberId = attr(message, "creatorMemberId");
        creatorCompany = attr(message, "creatorCompany");
        creatorPosition = attr(message, "position");
        fromID = attr(message, "fromMobile");
        fromUUID = attr(message, "fromUID");
        fromNick = firstOf(attr(message, "fromNick"), attr(message, "nick"));
        fromAvatar = firstOf(attr(message, "fromAvatar"), attr(message, "avatar"));
        tipMessage = attr(message, "tipMessage");
    }

    private static String attr(LKIMMessage message, String key) {
        return clean(message.getAttribute(key, ""));
    }

    /**
     * The sending side writes missing values as "" or "null"; both read back as null.
     */
    private static String clean(String value) {
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return null;
        }
        return value;
    }

    private static String firstOf(String value, String fallback) {
        String v = clean(value);
        return v != null ? v : clean(fallback);
    }

    /**
     * Missing or non-numeric text reads as 0.
     */
    private static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "VoIPExtraData{" +
                "messageType='" + messageType + '\'' +
                ", mediaMessageType=" + mediaMessageType +
                ", mediaMessageNotice=" + mediaMessageNotice +
                ", voipType=" + voipType +
                ", roomId='" + roomId + '\'' +
                ", meetingId='" + meetingId + '\'' +
                ", members='" + members + '\'' +
                ", creatorId='" + creatorId + '\'' +
                ", creatorUUID='" + creatorUUID + '\'' +
                ", creatorName='" + creatorName + '\'' +
                ", creatorMemberId='" + creatorMemberId + '\'' +
                ", creatorCompany='" + creatorCompany + '\'' +
                ", creatorPosition='" + creatorPosition + '\'' +
                ", fromID='" + fromID + '\'' +
                ", fromUUID='" + fromUUID + '\'' +
                ", fromNick='" + fromNick + '\'' +
                ", fromAvatar='" + fromAvatar + '\'' +
                ", duration='" + duration + '\'' +
                ", tipMessage='" + tipMessage + '\'' +
                '}';
    }
}

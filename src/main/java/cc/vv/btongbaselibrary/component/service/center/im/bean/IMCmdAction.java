/*
 * Holds the fields of a custom command message as public, mutable strings. Its only behaviour is a
 * toString that lists every field in declaration order. Nothing here parses or checks values;
 * callers set and read the fields directly, so numeric-looking values such as duration or roomNum
 * stay text and any field not set stays null.
 */
package cc.vv.btongbaselibrary.component.service.center.im.bean;

/**
 * 描    述：IM自定义的透传消息类
 */

public class IMCmdAction {
    /**
     * Type fields are strings, so comparisons must use string equality such as TextUtils.equals,
     * not ==.
     */
    public String conversationType;
    public String messageType;
    public String messageId;

    public String conversationId;
    public String dangMessaegType;

    public String groupId;
    public String groupNick;
    public String groupAvatar;

    public String userId;
    public String avatar;
    public String nick;
    public String dangUserIds;
    public String callState;

    public String creatorMobile;
    public String creatorName;
    public String creatorUID;
    public String creatorUserId;

    public String fromAvatar;
    public String fromMobile;
    public String fromNick;
    public String fromUID;

    public String memberId;

    /**
     * The three multimedia fields start as "0" rather than null, so a command that never sets them
     * still reads "0" and prints '0' in toString.
     */
    public String multimediaMessageType = "0";
    public String multimediaState = "0";
    public String multimediaType = "0";

    public String roomNum;
    public String duration;
    public String tipMessage;
    public String toUserIds;
    public String members;
    public String creatorCompany;
    public String creatorPosition;
    public String meetingId;

    public String toConversationId;
    public String toNick;
    public String toAvatar;

    public String platform;


    @Override
    public String toString() {
        // Prints every field as name='value' on one line, with unset fields shown as 'null'.
        return "IMCmdAction{" +
                "conversationType='" + conversationType + '\'' +
                ", messageType='" + messageType + '\'' +
                ", messageId='" + messageId + '\'' +
                ", conversationId='" + conversationId + '\'' +
                ", dangMessaegType='" + dangMessaegType + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupNick='" + groupNick + '\'' +
                ", groupAvatar='" + groupAvatar + '\'' +
                ", userId='" + userId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nick='" + nick + '\'' +
                ", dangUserIds='" + dangUserIds + '\'' +
                ", callState='" + callState + '\'' +
                ", creatorMobile='" + creatorMobile + '\'' +
                ", creatorName='" + creatorName + '\'' +
                ", creatorUID='" + creatorUID + '\'' +
                ", creatorUserId='" + creatorUserId + '\'' +
                ", fromAvatar='" + fromAvatar + '\'' +
                ", fromMobile='" + fromMobile + '\'' +
                ", fromNick='" + fromNick + '\'' +
                ", fromUID='" + fromUID + '\'' +
                ", memberId='" + memberId + '\'' +
                ", multimediaMessageType='" + multimediaMessageType + '\'' +
                ", multimediaState='" + multimediaState + '\'' +
                ", multimediaType='" + multimediaType + '\'' +
                ", roomNum='" + roomNum + '\'' +
                ", duration='" + duration + '\'' +
                ", tipMessage='" + tipMessage + '\'' +
                ", toUserIds='" + toUserIds + '\'' +
                ", members='" + members + '\'' +
                ", creatorCompany='" + creatorCompany + '\'' +
                ", creatorPosition='" + creatorPosition + '\'' +
                ", meetingId='" + meetingId + '\'' +
                ", toConversationId='" + toConversationId + '\'' +
                ", toNick='" + toNick + '\'' +
                ", toAvatar='" + toAvatar + '\'' +
                ", platform='" + platform + '\'' +
                '}';
    }
}

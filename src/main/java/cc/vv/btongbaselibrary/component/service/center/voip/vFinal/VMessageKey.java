/*
 * Lists the string keys under which call message fields are stored: conversation, creator, group,
 * room and meeting data, plus the fields prefixed FROM_. Three of them, VOIP_TYPE,
 * MEDIA_MESSAGE_TYPE and MEDIA_MESSAGE_NOTICE, have the same values as VMessage's KEY_MEDIA_TYPE,
 * KEY_MEDIA_MESSAGE and KEY_MEDIA_NOTICE, so either constant reads the same field.
 */
package cc.vv.btongbaselibrary.component.service.center.voip.vFinal;

public interface VMessageKey {
    String CONVERSATION_ID="conversationId";
    String AVATAR="avatar";
    String VOIP_TYPE = "multimediaType";//语音通话 视频通话 群语音通话
    String MEDIA_MESSAGE_TYPE = "multimediaMessageType";//呼叫类型
    String MEDIA_MESSAGE_NOTICE = "multimediaState";//接听状态
    String CREATOR_UID = "creatorUID";//创建者id
    String CREATOR_NAME = "creatorName";//创建者nick
    String CREATOR_MOBILE = "creatorMobile";//创建者手机号
    String CREATOR_MEMBER_ID = "creatorMemberId";//创建者主账号id
    String CREATOR_USERID = "creatorUserId";//创建者用户id
    String NICK = "nick";//昵称
    String GROUP_ID = "groupId";
    String GROUP_NICK = "groupNick";
    String GROUP_AVATAR = "groupAvatar";
    String GROUP_CREATOR_COMPANY = "creatorCompany";
    String ROOM_NUM = "roomNum";//业务房间号
    String GROUP_MEMBERS = "members";
    String TIP_MESSAGE = "tipMessage";
    /**
     * The FROM_ keys parallel the CREATOR_ keys for uid, nick and mobile, and add an avatar key
     * that the creator set lacks.
     */
    String FROM_UID = "fromUID";
    String FROM_NICK = "fromNick";
    String FROM_MOBILE = "fromMobile";
    String FROM_AVATAR = "fromAvatar";

    String MESSAGE_TYPE = "messageType";
    String MEETING_ID = "meetingId";//会议唯一ID
    /**
     * The key string is just position, with no creator prefix.
     */
    String CAEATOR_POSITION = "position";//创建者职位
    String DURATION = "duration";
    String CALL_STATE = "callState";
}

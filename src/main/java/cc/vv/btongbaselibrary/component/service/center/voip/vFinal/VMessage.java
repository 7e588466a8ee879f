/*
 * Groups field keys and integer codes for call messages. Three keys name the media type, message
 * kind and call state fields, and each VALUE_ group lists the codes in the order the key comments
 * give.
 */
package cc.vv.btongbaselibrary.component.service.center.voip.vFinal;

public interface VMessage {
    String KEY_MEDIA_TYPE = "multimediaType";//0 单人语音 1 单人视频 2 群语音 3 群视频
    String KEY_MEDIA_MESSAGE = "multimediaMessageType";// 0 建群 1组邀请 2成员状态变为接通 3 新成员加入 4解散会议
    String KEY_MEDIA_NOTICE = "multimediaState";//0 已接听 1 已拒绝 2 挂断 3 结束 4 无应答 5 已取消

    /**
     * Codes 0 to 4 for the field named by KEY_MEDIA_MESSAGE.
     */
    int VALUE_MESSAGE_CREATE = 0;
    int VALUE_MESSAGE_INVITE = 1;
    int VALUE_MESSAGE_STATECHANGE = 2;
    int VALUE_MESSAGE_MEMBERJOINED = 3;
    int VALUE_MESSAGE_DELETE = 4;

    /**
     * Codes 0 to 5 for the field named by KEY_MEDIA_NOTICE.
     */
    int VALUE_NOTICE_RECEIVED = 0;
    int VALUE_NOTICE_REJECTED = 1;
    int VALUE_NOTICE_HANGUP = 2;
    int VALUE_NOTICE_END = 3;
    int VALUE_NOTICE_NORESPONDING = 4;
    int VALUE_NOTICE_CANCEL = 5;

    int VALUE_TYPE_SINGLE_VOICE = 0;
    int VALUE_TYPE_SINGLE_VIDEO = 1;
    int VALUE_TYPE_GROUP_VOICE = 2;
    int VALUE_TYPE_GROUP_VIDEO = 3;
    /**
     * Member states run from 0 to 3 and reuse numbers from the other groups, so a code has meaning
     * only together with the field it was read from.
     */
    int MEET_MEMBERS_STATE_NOENTER = 0;
    int MEET_MEMBERS_STATE_JOIN = 1;
    int MEET_MEMBERS_STATE_REJECT = 2;
    int MEET_MEMBERS_STATE_HANGUO = 3;

    /**
     * These two type codes are strings rather than ints, unlike the groups above.
     */
    String MESSAGE_VOIP_TYPE = "100";
    String MESSAGE_VOIP_TYPE_END = "101";

    //活跃说话人音量阈值
    int SPEAKER_ACTIVE_MIN_VOLICE_VOLUM = 100;
}

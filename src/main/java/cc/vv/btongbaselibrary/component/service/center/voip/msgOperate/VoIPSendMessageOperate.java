/*
 * Builds VoIP signalling payloads from a VoIPExtraData plus the signed-in user's profile in
 * UserManager, and sends them through the IM layer. For one-to-one calls, messageType picks either
 * a call CMD or an end-of-call CMD, and a separate text message can also be sent and then deleted
 * locally. For meetings, one shared CMD goes to every parsed member except the current user, or a
 * single member is targeted for add, remove and invite. Every CMD is sent as a SingleChat message
 * via IMSend with empty callbacks, so callers get no delivery result.
 */
package cc.vv.btongbaselibrary.component.service.center.voip.msgOperate;

import android.util.Log;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.component.service.center.im.IMReceiveService;
import cc.vv.btongbaselibrary.component.service.center.im.bean.IMCmdAction;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoIPExtraData;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoipMembersData;
import cc.vv.btongbaselibrary.component.service.center.voip.util.LKJsonUtilVoip;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.inter.LKIMStatusInter;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;
import cc.vv.lkimcomponent.lkim.operate.LKIMSend;
import cc.vv.lklibrary.log.LogOperate;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stateless holder of static methods; each call reads UserManager afresh, so payloads reflect
 * whoever is signed in at the moment of sending.
 */
public class VoIPSendMessageOperate {


    /**
     * 单聊发送CMD消息
     *
     * @param toID
     * @param voipData
     */
    public static void sendCMDToSingle(String toID, VoIPExtraData voipData) {
        // messageType "100" selects the full call payload; any other value, including null,
        // selects the end-of-call payload, which adds memberId, tipMessage and duration.
        IMCmdAction cmdAction = null;
        String messageType = voipData.messageType;
        if ("100".equals(messageType)) {
            cmdAction = getSingleChatJson(voipData);
        } else {
            cmdAction = getSingleChatEnd(voipData);
        }

        // toID is the peer's user id; both result callbacks are empty, so a failed send is silent
        // to the caller.
        IMSend.getInstance().cmdVoIP(toID, cmdAction, LKIMChatType.SingleChat, new IMSend.CmdSendInter() {
            @Override
            public void onSuccess(LKIMMessage message) {

            }

            @Override
            public void faile(LKIMMessage message) {

            }
        });
    }


    /**
     * 单聊发送文本消息，发送结束后删除本地记录
     *
     * @param toID
     * @param voipData
     */
    public static void sendTextToSingleNoCMD(final String toID, VoIPExtraData voipData) {
        // The body is a fixed localized welcome string; the call details travel in the attributes
        // set below.
        String message = LKStringUtil.getString(R.string.str_voip_welcome);
        LKIMMessage sendMsg = LKIMMessage.createTxtSendMessage(message, toID);
        sendMsg.setLKIMChatType(LKIMChatType.SingleChat);
        sendMsg.setAttribute("conversationType", "" + "0");
        sendMsg.setAttribute("userId", UserManager.getUserId());
        sendMsg.setAttribute("avatar", UserManager.getUserAvatar());
        sendMsg.setAttribute("nick", UserManager.getUserNick());
        // String concatenation with "" turns a null reference field into the literal text "null"
        // rather than an empty attribute, so a partially filled VoIPExtraData produces "null"
        // strings here; callState and multimediaState both take mediaMessageNotice.
        sendMsg.setAttribute("messageType", "" + voipData.messageType);
        sendMsg.setAttribute("callState", "" + voipData.mediaMessageNotice);
        sendMsg.setAttribute("creatorMobile", "" + UserManager.getUserId());
        sendMsg.setAttribute("creatorName", "" + UserManager.getUserNick());
        sendMsg.setAttribute("creatorUID", "" + voipData.creatorUUID);
        sendMsg.setAttribute("creatorMemberId", "" + UserManager.getMemberId());
        sendMsg.setAttribute("creatorUserId", "" + UserManager.getUserId());
        sendMsg.setAttribute("fromAvatar", "" + UserManager.getUserAvatar());
        sendMsg.setAttribute("fromMobile", "" + voipData.fromID);
        sendMsg.setAttribute("fromNick", "" + UserManager.getUserNick());
        sendMsg.setAttribute("nick", "" + UserManager.getUserNick());
        sendMsg.setAttribute("fromUID", "" + voipData.fromUUID);
        // The group fields are sent empty because this message goes to a single peer.
        sendMsg.setAttribute("groupAvatar", "");
        sendMsg.setAttribute("groupId", "");
        sendMsg.setAttribute("groupNick", "");
        sendMsg.setAttribute("multimediaMessageType", "" + voipData.mediaMessageType);
        sendMsg.setAttribute("multimediaState", "" + voipData.mediaMessageNotice);
        sendMsg.setAttribute("multimediaType", "" + voipData.voipType);
        sendMsg.setAttribute("roomNum", "" + voipData.roomId);
        // String.valueOf likewise yields "null" for a null reference, so meetingId and position
        // follow the same rule as the concatenated fields.
        sendMsg.setAttribute("meetingId", String.valueOf(voipData.meetingId));
        sendMsg.setAttribute("position", String.valueOf(voipData.creatorPosition));
        sendMsg.setAttribute("creatorCompany", "" + voipData.creatorCompany);
        sendMsg.setAttribute("tipMessage", "" + voipData.tipMessage);
        LKIMSend.getInstance().sendMessage(sendMsg, LKIMChatType.SingleChat, new LKIMStatusInter() {
            @Override
            public void start(LKIMMessage message) {

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onSuccess(String from, final LKIMMessage sendMessage) {
                // The delete and the conversation refresh run on the Timer's own thread about 100
                // ms after success, not inside the callback; cancelling from within run lets the
                // current task finish and then ends the timer thread, so each successful send
                // creates and releases one thread.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Deleting by toID and the sent message's id removes it from the local
                        // conversation, and IMReceiveService is then asked to refresh the
                        // conversation list.
                        LKIMEdit.getInstance().delete(toID, sendMessage.getMsgId());
                        IMReceiveService.getInstance().sendRefreshConversation();
                        timer.cancel();
                    }
                }, 100);

            }

            @Override
            public void onError(String error, LKIMMessage sendMessage) {
                // On failure the local copy is removed at once, with no delay and no conversation
                // refresh.
                LKIMEdit.getInstance().delete(toID, sendMessage.getMsgId());
            }
        });
    }


    /**
     * 单聊相关接口
     *
     * @param voipData
     * @return
     */
    private static IMCmdAction getSingleChatJson(VoIPExtraData voipData) {
        // Payload for an active one-to-one call; conversationId is the sender's own user id, and
        // creatorMobile and creatorUserId both carry voipData.creatorId.
        IMCmdAction cmdAction = new IMCmdAction();

        String voipType = "" + voipData.voipType;
        cmdAction.multimediaType = voipType;

        String mediaMessageType = "" + voipData.mediaMessageType;


        cmdAction.fromMobile = UserManager.getUserId();
        cmdAction.nick = UserManager.getUserNick();
        // fromUID is set again below from fromUUID, and that later value is the one sent.
        cmdAction.fromUID = voipData.creatorUUID;
        cmdAction.roomNum = voipData.roomId;
        cmdAction.callState = "" + voipData.mediaMessageNotice;
        cmdAction.fromUID = voipData.fromUUID;
        cmdAction.fromNick = UserManager.getUserNick();
        cmdAction.avatar = UserManager.getUserAvatar();
        cmdAction.fromAvatar = UserManager.getUserAvatar();
        cmdAction.multimediaMessageType = mediaMessageType;
        cmdAction.creatorUserId = voipData.creatorId;
        cmdAction.multimediaState = "" + voipData.mediaMessageNotice;
        cmdAction.conversationId = UserManager.getUserId();
        cmdAction.messageType = "" + voipData.messageType;
        cmdAction.creatorMobile = voipData.creatorId;
        return cmdAction;
    }

    /**
     * @function 单聊结束时候cmd消息
     */
    private static IMCmdAction getSingleChatEnd(VoIPExtraData voipData) {
        // Same field set as the call payload, except it adds memberId, tipMessage and duration and
        // sets fromUID only from fromUUID.
        IMCmdAction cmdAction = new IMCmdAction();

        String voipType = "" + voipData.voipType;
        cmdAction.multimediaType = voipType;

        String mediaMessageType = "" + voipData.mediaMessageType;


        cmdAction.fromMobile = UserManager.getUserId();
        cmdAction.nick = UserManager.getUserNick();
        cmdAction.roomNum = voipData.roomId;
        cmdAction.callState = "" + voipData.mediaMessageNotice;
        cmdAction.fromUID = voipData.fromUUID;
        cmdAction.memberId = UserManager.getMemberId();
        cmdAction.fromNick = UserManager.getUserNick();
        cmdAction.avatar = UserManager.getUserAvatar();
        cmdAction.fromAvatar = UserManager.getUserAvatar();
        cmdAction.tipMessage = voipData.tipMessage;
        cmdAction.multimediaMessageType = mediaMessageType;
        cmdAction.creatorUserId = voipData.creatorId;
        cmdAction.multimediaState = "" + voipData.mediaMessageNotice;
        cmdAction.conversationId = UserManager.getUserId();
        cmdAction.messageType = "" + voipData.messageType;
        cmdAction.creatorMobile = voipData.creatorId;
        cmdAction.duration = voipData.duration;

        return cmdAction;
    }


    /**
     * 会议，发送单条cmd消息到多人
     *
     * @param voipData
     */
    public static void sendCMDToMeeting(final VoIPExtraData voipData) {
        // The payload is built once and the same instance is handed to every recipient in the loop
        // below.
        IMCmdAction cmdAction = null;
        String messageType = voipData.messageType;
        if ("100".equals(messageType)) {
            cmdAction = getMeetingChatJson(voipData);
        } else {
            cmdAction = getMeetingChatJson(voipData);
        }


        // members is a JSON array; if parsing throws, the error is logged and membersList stays
        // null, so the method returns without sending anything.
        ArrayList<VoipMembersData> membersList = null;
        try {
            membersList = LKJsonUtilVoip.jsonToArrayList(voipData.members, VoipMembersData.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogOperate.e(e.getMessage());
        }
        if (membersList == null) {
            return;
        }
        // Example: parsed members [A, null, current user] send exactly one CMD, to A, because null
        // entries and the sender's own user id are skipped.
        for (int j = 0; j < membersList.size(); j++) {
            VoipMembersData voipMember = membersList.get(j);
            if (voipMember == null) {
                continue;
            }
            if (UserManager.getUserId().equals(voipMember.userId)) {
                continue;
            }

            // Each recipient gets its own SingleChat CMD addressed by userId rather than one group
            // message.
            IMSend.getInstance().cmdVoIP(voipMember.userId, cmdAction, LKIMChatType.SingleChat, new IMSend.CmdSendInter() {
                @Override
                public void onSuccess(LKIMMessage message) {

                }

                @Override
                public void faile(LKIMMessage message) {

                }
            });
        }

    }

    /**
     * 加人
     *
     * @param voipData
     * @param memberId 目标人员ID
     */
    public static void sendCMDToMeetingJoinMember(final VoIPExtraData voipData, String memberId) {
        IMCmdAction cmdAction = null;
        String messageType = voipData.messageType;
        if ("100".equals(messageType)) {
            // Type 1 becomes multimediaMessageType "1" in a payload that also carries the full
            // members JSON; only memberId receives it.
            cmdAction = getMeetingChatJsonMembersChange(voipData, 1);
        } else {
            cmdAction = getMeetingChatJsonMembersChange(voipData, 1);
        }
        // Writes the payload's toString at error level under the tag lk_voip.
        Log.e("lk_voip", "result加人发送的透传消息--------==" + cmdAction.toString());
        IMSend.getInstance().cmdVoIP(memberId, cmdAction, LKIMChatType.SingleChat, new IMSend.CmdSendInter() {
            @Override
            public void onSuccess(LKIMMessage message) {
            }

            @Override
            public void faile(LKIMMessage message) {

            }
        });
    }

    /**
     * 踢人
     *
     * @param voipData
     * @param memberId
     */
    public static void sendCMDToMeetingDeleteMember(VoIPExtraData voipData, String memberId) {
        IMCmdAction cmdAction = null;
        String messageType = voipData.messageType;
        if ("100".equals(messageType)) {
            // Type 4 becomes multimediaMessageType "4"; the member named by memberId is the only
            // recipient.
            cmdAction = getMeetingChatJsonMembersChange(voipData, 4);
        } else {
            cmdAction = getMeetingChatJsonMembersChange(voipData, 4);
        }
        Log.e("lk_voip", "result踢人的发送消息--------==" + cmdAction.toString());
        IMSend.getInstance().cmdVoIP(memberId, cmdAction, LKIMChatType.SingleChat, new IMSend.CmdSendInter() {
            @Override
            public void onSuccess(LKIMMessage message) {
            }

            @Override
            public void faile(LKIMMessage message) {
            }
        });
    }


    /**
     * 会议邀请成员，发送cmd消息
     *
     * @param toID
     * @param voipData
     */
    public static void sendTextToGroupNoCMD(String toID, VoIPExtraData voipData) {
        IMCmdAction cmdAction = null;
        String messageType = voipData.messageType;
        if ("100".equals(messageType)) {
            // Type 0 makes multimediaMessageType "0"; the method sends a CMD to toID, not a text
            // message.
            cmdAction = getInviteMembers(voipData, 0);
        } else {
            cmdAction = getInviteMembers(voipData, 0);
        }
        IMSend.getInstance().cmdVoIP(toID, cmdAction, LKIMChatType.SingleChat, new IMSend.CmdSendInter() {
            @Override
            public void onSuccess(LKIMMessage message) {
            }

            @Override
            public void faile(LKIMMessage message) {
            }
        });
    }


    /**
     * @function 会议的cmd消息
     */
    private static IMCmdAction getMeetingChatJson(VoIPExtraData voipData) {
        // Same field set as the one-to-one call payload; conversationId is the sender's user id,
        // not the meeting id.
        IMCmdAction cmdAction = new IMCmdAction();

        String voipType = "" + voipData.voipType;
        cmdAction.multimediaType = voipType;

        String mediaMessageType = "" + voipData.mediaMessageType;


        cmdAction.fromMobile = UserManager.getUserId();
        cmdAction.nick = UserManager.getUserNick();
        cmdAction.fromUID = voipData.creatorUUID;
        cmdAction.roomNum = voipData.roomId;
        cmdAction.callState = "" + voipData.mediaMessageNotice;
        cmdAction.fromUID = voipData.fromUUID;
        cmdAction.fromNick = UserManager.getUserNick();
        cmdAction.avatar = UserManager.getUserAvatar();
        cmdAction.fromAvatar = UserManager.getUserAvatar();
        cmdAction.multimediaMessageType = mediaMessageType;
        cmdAction.creatorUserId = voipData.creatorId;
        cmdAction.multimediaState = "" + voipData.mediaMessageNotice;
        cmdAction.conversationId = UserManager.getUserId();
        cmdAction.messageType = "" + voipData.messageType;
        cmdAction.creatorMobile = voipData.creatorId;
        return cmdAction;
    }


    /**
     * 透传消息  加人/减人
     *
     * @param voipData
     * @return
     */
    private static IMCmdAction getMeetingChatJsonMembersChange(VoIPExtraData voipData, int type) {
        // type replaces voipData.mediaMessageType as multimediaMessageType, and members carries
        // the meeting's member JSON, so each recipient receives the whole roster.
        IMCmdAction cmdAction = new IMCmdAction();

        String voipType = "" + voipData.voipType;
        cmdAction.multimediaType = voipType;

        // Example: sendCMDToMeetingDeleteMember passes 4, so this yields "4".
        String mediaMessageType = "" + type;


        cmdAction.fromMobile = UserManager.getUserId();
        cmdAction.nick = UserManager.getUserNick();
        // fromUID is set again below from fromUUID, and that later value is the one sent.
        cmdAction.fromUID = voipData.creatorUUID;
        cmdAction.roomNum = voipData.roomId;
        cmdAction.callState = "" + voipData.mediaMessageNotice;
        cmdAction.fromUID = voipData.fromUUID;
        cmdAction.fromNick = UserManager.getUserNick();
        cmdAction.avatar = UserManager.getUserAvatar();
        cmdAction.fromAvatar = UserManager.getUserAvatar();
        cmdAction.multimediaMessageType = mediaMessageType;
        cmdAction.creatorUserId = voipData.creatorId;
        cmdAction.multimediaState = "" + voipData.mediaMessageNotice;
        cmdAction.conversationId = UserManager.getUserId();
        cmdAction.messageType = "" + voipData.messageType;
        cmdAction.creatorMobile = voipData.creatorId;
        cmdAction.members = voipData.members;
        return cmdAction;
    }


    /**
     * 邀请成员
     *
     * @param voipData
     * @param type
     * @return
     */
    private static IMCmdAction getInviteMembers(VoIPExtraData voipData, int type) {
        // Unlike the other builders, conversationId is the meeting id, and creatorName,
        // creatorCompany and creatorPosition come from the current user's profile rather than from
        // voipData.
        IMCmdAction cmdAction = new IMCmdAction();

        String voipType = "" + voipData.voipType;
        cmdAction.multimediaType = voipType;

        // The only caller passes 0, so multimediaMessageType is "0".
        String mediaMessageType = "" + type;


        cmdAction.fromMobile = UserManager.getUserId();
        cmdAction.nick = UserManager.getUserNick();
        // fromUID is set again below from fromUUID, and that later value is the one sent.
        cmdAction.fromUID = voipData.creatorUUID;
        cmdAction.fromNick = UserManager.getUserNick();
        cmdAction.avatar = UserManager.getUserAvatar();
        cmdAction.fromAvatar = UserManager.getUserAvatar();
        // meetingId is sent twice: as text here and unchanged in meetingId below.
        cmdAction.conversationId = voipData.meetingId + "";
        cmdAction.roomNum = voipData.roomId;
        cmdAction.callState = "" + voipData.mediaMessageNotice;
        cmdAction.fromUID = voipData.fromUUID;
        cmdAction.multimediaMessageType = mediaMessageType;
        cmdAction.creatorUserId = voipData.creatorId;
        cmdAction.multimediaState = "" + voipData.mediaMessageNotice;
        cmdAction.messageType = "" + voipData.messageType;
        cmdAction.creatorMobile = voipData.creatorId;
        cmdAction.members = voipData.members;
        cmdAction.creatorName = UserManager.getUserNick();
        cmdAction.creatorCompany = UserManager.getCompanyName();
        cmdAction.meetingId = voipData.meetingId;
        cmdAction.creatorPosition = UserManager.getPosition();
        return cmdAction;
    }

}

/*
 * Turns incoming call-signalling IM messages into app actions. Ordinary messages carrying an
 * invite start the one-to-one call flow and are then deleted from the conversation. Command
 * messages are decoded into VoIPExtraData and turned into broadcasts, busy replies, meeting
 * launches or call-record text messages. Three static lists are shared across calls: noReceiver
 * and noReceiverMeeting collect room ids whose call already got a status notice, and roomIds
 * collects one-to-one rooms already launched. Launches are posted with a 3000 ms delay and
 * re-check those lists when they run, so a cancel that arrives during the wait stops the launch.
 */
package cc.vv.btongbaselibrary.component.service.center.voip.msgOperate;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.api.BtongBaseApi;
import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.bean.request.ConversationRejectRequestObj;
import cc.vv.btongbaselibrary.bean.response.ConversationResponseObj;
import cc.vv.btongbaselibrary.component.service.center.im.bean.IMCmdAction;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterService;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPHelper;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPOperate;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoIPExtraData;
import cc.vv.btongbaselibrary.component.service.center.voip.vFinal.VMessage;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.inter.LKIMMessageInter;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;
import cc.vv.lklibrary.log.LogOperate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 功能：透传消息处理类
 */

public class VoIPReceiveMessageOperate {

    /**
     * Room ids of one-to-one calls for which an answer, reject, hang-up, cancel or no-response
     * notice arrived, or a fallback notice 3. A matching id refuses that room's launch and is
     * removed once when checked. The whole list is cleared after a successful launch. Ids are
     * added with no duplicate check.
     */
    private static ArrayList<String> noReceiver = new ArrayList<>();
    /**
     * Room ids of meetings cancelled by a notice 3. A match stops a pending meeting launch and
     * turns the delayed create handling into a refusal. The list is cleared after a meeting
     * starts.
     */
    private static ArrayList<String> noReceiverMeeting = new ArrayList<>();
    /**
     * One-to-one room ids for which a CenterService start was issued. Entries are only ever added,
     * so any later invite for a listed room is refused.
     */
    private static ArrayList<String> roomIds = new ArrayList<>();

    /**
     * 收到普通消息处理
     *
     * @param lkimMessage
     */
    public static void onReceiveMessage(final LKIMMessage lkimMessage) {
        if (lkimMessage == null) {
            return;
        }
        try {
            // Only messageType "100" is handled; any other value leaves the message untouched.
            String messageType = lkimMessage.getAttribute("messageType", "");
            if ("100".equals(messageType)) {
                // multimediaType defaults to "0", so a message without it is treated as a
                // one-to-one invite. A non-numeric value throws and lands in the catch, which
                // deletes the message.
                String mediaMessageType = lkimMessage.getAttribute("multimediaType", "0");
                int type = Integer.parseInt(mediaMessageType);
                if (0 == type || 1 == type) {//音视频1v1接听来电
                    //打开音视频界面
                    openVoiceOrVideo(lkimMessage, lkimMessage.getAttribute("creatorUserId", ""));
                    // The invite message is removed from the conversation right after the call
                    // flow is handed off, whether or not a launch follows.
                    LKIMEdit.getInstance().delete(lkimMessage.getFromAccount(), lkimMessage.getMsgId());
                } else if (2 == type || 3 == type) {
                    // Fetches at most two messages of the sender's conversation to tell whether
                    // this message is the only one there.
                    LKIMGet.getInstance().getMoreMessage(lkimMessage.getFromAccount(), null, 2, new LKIMMessageInter() {

                        @Override
                        public void success(List<LKIMMessage> list) {
                            if (list.size() == 1) {
                                // This is the only message, so the whole conversation is deleted
                                // rather than just the message.
                                LKIMEdit.getInstance().delete(lkimMessage.getFromAccount());
                            } else {
                                LKIMEdit.getInstance().delete(lkimMessage.getFromAccount(), lkimMessage.getMsgId());
                            }
                        }

                        @Override
                        public void faile() {
                            // If the fetch fails, only this message is deleted.
                            LKIMEdit.getInstance().delete(lkimMessage.getFromAccount(), lkimMessage.getMsgId());
                        }

                    });
                }

            }
        } catch (Exception e) {
            LogOperate.e(e);
            // Any parse or handling error still removes the message, so a bad invite is not kept.
            LKIMEdit.getInstance().delete(lkimMessage.getFromAccount(), lkimMessage.getMsgId());
        }
    }

    /**
     * 收到透传消息处理
     *
     * @param lkimMessage
     * @param imCmdAction
     */
    public static void onReceiveCMDMessage(final LKIMMessage lkimMessage, final IMCmdAction imCmdAction) {
        Log.d("lx_log", "收到透传消息------------lkimMessage------------- \n" + lkimMessage);
        Log.d("lx_log", "收到透传消息------------imCmdAction------------- \n" + imCmdAction);
        // Both arguments are required; if either is null, handling ends silently.
        if (lkimMessage == null) {
            return;
        }
        if (imCmdAction == null) {
            return;
        }
        try {
            // VoIPExtraData is decoded from the command action. A failure here or in any branch
            // below is caught and logged at the end, and nothing further is done.
            final VoIPExtraData data = new VoIPExtraData(imCmdAction);
            if ("100".equals(data.messageType)) {
                // Type 2 on a one-to-one call is a peer status notice. Each known notice value
                // sends its own broadcast and records the room id in noReceiver, so a pending or
                // later launch of that room is refused. Notice 3 and unknown values match nothing
                // here.
                if (2 == data.mediaMessageType && (VMessage.VALUE_TYPE_SINGLE_VOICE == data.voipType || VMessage.VALUE_TYPE_SINGLE_VIDEO == data.voipType)) {//对端挂断,拒接,未响应,取消
                    if (0 == data.mediaMessageNotice) {//接听
                        Intent intent = new Intent("BROADCAST_SINGLE_RECEIVER");
                        BTongBaseApplication.getApplication().sendBroadcast(intent);
                        if (!TextUtils.isEmpty(data.roomId)) noReceiver.add(data.roomId);
                    } else if (1 == data.mediaMessageNotice) {//拒绝
                        Intent intent = new Intent("BROADCAST_SINGLE_REJECT");
                        BTongBaseApplication.getApplication().sendBroadcast(intent);
                        if (!TextUtils.isEmpty(data.roomId)) noReceiver.add(data.roomId);
                    } else if (2 == data.mediaMessageNotice) {//挂断
                        Intent intent = new Intent("BROADCAST_SINGLE_HAND_UP");
                        BTongBaseApplication.getApplication().sendBroadcast(intent);
                        if (!TextUtils.isEmpty(data.roomId)) noReceiver.add(data.roomId);
                    } else if (5 == data.mediaMessageNotice) {//已取消
                        Intent intent = new Intent("BROADCAST_SINGLE_CANCEL");
                        // Only the cancel broadcast carries the decoded data as an extra.
                        intent.putExtra("BUNDLE_TRANSMIT_EXTRA_DATA", data);
                        BTongBaseApplication.getApplication().sendBroadcast(intent);
                        if (!TextUtils.isEmpty(data.roomId)) noReceiver.add(data.roomId);
                    } else if (4 == data.mediaMessageNotice) {//未响应
                        Intent intent = new Intent("BROADCAST_SINGLE_NORESPONDING");
                        BTongBaseApplication.getApplication().sendBroadcast(intent);//未响应时,发送广播
                        if (!TextUtils.isEmpty(data.roomId)) noReceiver.add(data.roomId);
                    }
                } else if (0 == data.mediaMessageType && (VMessage.VALUE_TYPE_GROUP_VOICE == data.voipType || VMessage.VALUE_TYPE_GROUP_VIDEO == data.voipType)) {//发起方创建会议
                    // Checks whether this meeting's room was already cancelled before its create
                    // notice was handled.
                    boolean meetingEnd = false;
                    for (int i = 0; i < noReceiverMeeting.size(); i++) {
                        String roomId = noReceiverMeeting.get(i);
                        if (TextUtils.equals(data.roomId, roomId)) {
                            meetingEnd = true;
                        }
                    }
                    // Both flags are read now, before the 3000 ms wait, and are not re-read when
                    // the runnable runs.
                    final boolean serviceIsRunning = VoIPHelper.serviceIsRunning(BTongBaseApplication.getApplication().getApplicationContext());
                    Log.d("lx_log", "onReceiveCMDMessage: serviceIsRunning == " + serviceIsRunning);
                    Log.d("lx_log", "onReceiveCMDMessage: meetingEnd == " + meetingEnd);
                    final boolean finalMeetingEnd = meetingEnd;
                    BTongBaseApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If the room was cancelled or a call is already active, a creator who
                            // is this user only gets a warning toast. Any other invitee replies to
                            // the meeting with type 2, notice 1. When a meetingId is present, it
                            // also posts a reject for that conversation as a form request whose
                            // result is ignored.
                            if (finalMeetingEnd || serviceIsRunning) {//已存在或服务在运行,不打开且取消改创建
                                if (TextUtils.equals(data.creatorId, UserManager.getUserId())) {
                                    LKToastUtil.showToastLong(LKStringUtil.getString(R.string.str_voip_running_warning));
                                } else {
                                    data.mediaMessageType = 2;//中断type
                                    data.mediaMessageNotice = 1;//繁忙
                                    VoIPSendMessageOperate.sendCMDToMeeting(data);
                                    String conversationId = data.meetingId;
                                    if (!TextUtils.isEmpty(conversationId)) {
                                        ConversationRejectRequestObj requestObj = new ConversationRejectRequestObj();
                                        requestObj.conversationId = conversationId;
                                        LKHttp.post(BtongBaseApi.CONVERSATION_REJECT, requestObj, ConversationResponseObj.class, new CallBack<ConversationResponseObj>() {
                                            @Override
                                            public void onSuccess(String flag, ConversationResponseObj result) {

                                            }
                                        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
                                    }

                                }
                            } else {
                                // The meeting launch runs its own checks and waits a further 3000
                                // ms, so an invite opens about 6 s after it arrives.
                                openVoiceOrVideoMeeting(data);//打开创建界面
                            }
                        }
                    }, 3000);


                } else if (2 == data.mediaMessageType && (VMessage.VALUE_TYPE_GROUP_VOICE == data.voipType || VMessage.VALUE_TYPE_GROUP_VIDEO == data.voipType)) {//接收方接受或拒绝加入
                    if (1 == data.mediaMessageNotice) {//拒绝
                        // A group reject is broadcast only when the notice lists members.
                        if (!TextUtils.isEmpty(data.members)) {
                            Intent intent = new Intent();
                            intent.putExtra("BUNDLE_TRANSMIT_EXTRA_DATA", data);
                            intent.setAction("BROADCAST_SINGLE_REJECT");
                            BTongBaseApplication.getApplication().sendBroadcast(intent);
                        }
                    } else if (3 == data.mediaMessageNotice) {//取消
                        // The room is marked first, so a pending meeting launch or delayed create
                        // handling sees the cancel.
                        if (!TextUtils.isEmpty(data.roomId)) noReceiverMeeting.add(data.roomId);
                        boolean serviceIsRunning = VoIPHelper.serviceIsRunning(BTongBaseApplication.getApplication().getApplicationContext());
                        // The cancel broadcast waits 3000 ms unless a call service is already
                        // running, in which case it goes out at once.
                        long time = 3000;
                        if (serviceIsRunning) {
                            time = 0;
                        }
                        BTongBaseApplication.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("BUNDLE_TRANSMIT_EXTRA_DATA", data);
                                intent.setAction("BROADCAST_CREATED_CANCEL");
                                BTongBaseApplication.getApplication().sendBroadcast(intent);
                            }
                        }, time);

                    } else if (4 == data.mediaMessageNotice) {//未响应
                        Intent intent = new Intent();
                        intent.putExtra("BUNDLE_TRANSMIT_EXTRA_DATA", data);
                        intent.setAction("BROADCAST_SINGLE_NORESPONDING");
                        BTongBaseApplication.getApplication().sendBroadcast(intent);
                    }
                } else if (1 == data.mediaMessageType && (VMessage.VALUE_TYPE_GROUP_VOICE == data.voipType || VMessage.VALUE_TYPE_GROUP_VIDEO == data.voipType)) {//加入新成员
                    Intent intent = new Intent();
                    intent.putExtra("BUNDLE_TRANSMIT_EXTRA_DATA", data);
                    intent.setAction("BROADCAST_MEMBERS_JOIN_NEW");
                    BTongBaseApplication.getApplication().sendBroadcast(intent);
                } else if (4 == data.mediaMessageType && (VMessage.VALUE_TYPE_GROUP_VOICE == data.voipType || VMessage.VALUE_TYPE_GROUP_VIDEO == data.voipType)) {//删除成员
                    Intent intent = new Intent();
                    intent.putExtra("BUNDLE_TRANSMIT_EXTRA_DATA", data);
                    intent.setAction("BROADCAST_MEMBERS_DELETE");
                    BTongBaseApplication.getApplication().sendBroadcast(intent);
                } else if ("100".equals(data.messageType) && 3 == data.mediaMessageNotice) {
                    // VoIP is stopped only when the service is not running. The room is then
                    // marked in both lists, so neither kind of pending launch goes ahead.
                    if (!VoIPHelper.serviceIsRunning(BTongBaseApplication.getApplication())) {
                        VoIPOperate.stopVoIP();
                    }
                    if (!TextUtils.isEmpty(data.roomId)) {
                        noReceiver.add(data.roomId);
                        noReceiverMeeting.add(data.roomId);
                    }
                    if (VMessage.VALUE_TYPE_SINGLE_VOICE == data.voipType || VMessage.VALUE_TYPE_SINGLE_VIDEO == data.voipType) {
                        lkimMessage.getToAccount();
                        String fromAccount = lkimMessage.getFromAccount();
                        switch (data.mediaMessageNotice) {
                            case 1:
                                VoIPSaveMessageOperate.insertTextMessageToDB(data.creatorId, LKStringUtil.getString(R.string.str_voip_call_peer_reject), fromAccount, imCmdAction.nick, imCmdAction.avatar, imCmdAction.memberId, data.voipType);
                                break;
                            case 2:
                                String duration = getRecordTime(Integer.parseInt(data.duration));
                                VoIPSaveMessageOperate.insertTextMessageToDB(data.creatorId, LKStringUtil.getString(R.string.str_voip_duration) + " " + duration, fromAccount, imCmdAction.nick, imCmdAction.avatar, imCmdAction.memberId, data.voipType);
                                break;
                            case 4:
                            case 5:
                                VoIPSaveMessageOperate.insertTextMessageToDB(data.creatorId, LKStringUtil.getString(R.string.str_voip_call_peer_canceled), fromAccount, imCmdAction.nick, imCmdAction.avatar, imCmdAction.memberId, data.voipType);
                                break;
                        }
                    }
                }
            } else if ("101".equals(data.messageType) && (VMessage.VALUE_TYPE_SINGLE_VOICE == data.voipType || VMessage.VALUE_TYPE_SINGLE_VIDEO == data.voipType)) {//发起方通知取消
                // messageType "101" on a one-to-one call writes a call-record text into the chat
                // with the sender. Notice 1 writes a peer-reject text, 2 the formatted duration,
                // and 4 or 5 a peer-cancel text; any other notice writes nothing.
                String fromAccount = lkimMessage.getFromAccount();
                switch (data.mediaMessageNotice) {
                    case 1:
                        VoIPSaveMessageOperate.insertTextMessageToDB(data.creatorId, LKStringUtil.getString(R.string.str_voip_call_peer_reject), fromAccount, imCmdAction.nick, imCmdAction.avatar, imCmdAction.memberId, data.voipType);
                        break;
                    case 2:
                        // duration holds whole seconds, so "75" formats as 01:15. A missing or
                        // non-numeric value throws, is caught below, and nothing is written.
                        String duration = getRecordTime(Integer.parseInt(data.duration));
                        VoIPSaveMessageOperate.insertTextMessageToDB(data.creatorId, LKStringUtil.getString(R.string.str_voip_duration) + " " + duration, fromAccount, imCmdAction.nick, imCmdAction.avatar, imCmdAction.memberId, data.voipType);
                        break;
                    case 4:
                    case 5:
                        VoIPSaveMessageOperate.insertTextMessageToDB(data.creatorId, LKStringUtil.getString(R.string.str_voip_call_peer_canceled), fromAccount, imCmdAction.nick, imCmdAction.avatar, imCmdAction.memberId, data.voipType);
                        break;
                }
            }
        } catch (Exception e) {
            LogOperate.e(e);
        }

    }

    /**
     * 开启音视频
     *
     * @param lkimMessage
     * @param creatorid
     */
    private static void openVoiceOrVideo(final LKIMMessage lkimMessage, final String creatorid) {
        try {
            final VoIPExtraData data = new VoIPExtraData(lkimMessage);
            // Without a room id the invite is dropped with no reply.
            if (TextUtils.isEmpty(data.roomId)) {
                return;
            }
            // For one-to-one calls, a room found in noReceiver has already ended, so the launch is
            // refused and one copy of the id is removed. A room already in roomIds was launched
            // before and is refused too. Group invites skip both checks.
            boolean canUse = true;
            if (VMessage.VALUE_TYPE_SINGLE_VOICE == data.voipType || VMessage.VALUE_TYPE_SINGLE_VIDEO == data.voipType) {
                for (int i = 0; i < noReceiver.size(); i++) {
                    if (data.roomId.equals(noReceiver.get(i))) {
                        canUse = false;
                        noReceiver.remove(data.roomId);
                        break;
                    }
                }
                for (int i = 0; i < roomIds.size(); i++) {
                    if (data.roomId.equals(roomIds.get(i))) {
                        canUse = false;
                        break;
                    }
                }
            }
            // A launch needs messageType "100", no running call service and a room not refused
            // above. It is then queued for 3000 ms.
            if ("100".equals(data.messageType) && !VoIPHelper.serviceIsRunning(BTongBaseApplication.getApplication()) && canUse) {//如果未在通话其它人与你通话
                BTongBaseApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null) {
                            // Re-checks noReceiver after the delay, so a hang-up or cancel that
                            // arrived during the wait stops the start.
                            if (null != noReceiver && noReceiver.contains(data.roomId)) {
                                LogOperate.w("在音视频准备启动期间收到对方挂断等通知,音视频取消启动!");
                            } else {
                                Intent intent = new Intent(BTongBaseApplication.getApplication(), CenterService.class);
                                intent.putExtra("EXTRA_TRANST_MSG_OBJ", data);
                                // The creator id is passed to the service as the peer to talk to.
                                intent.putExtra("EXTRA_TO_ID", creatorid);
                                BTongBaseApplication.getApplication().startService(intent);
                                // After a start, all earlier notices are dropped and this room is
                                // recorded, so repeat invites for it are refused.
                                noReceiver.clear();
                                roomIds.add(data.roomId);
                            }
                        }
                    }
                }, 3000);

            } else {//服务启动中,拒绝,接收方坐席繁忙
                // A busy reply (type 2, notice 1) goes back to the sender only when a call is
                // running. An invite refused for a listed room, or one with another messageType,
                // gets no reply.
                if (VoIPHelper.serviceIsRunning(BTongBaseApplication.getApplication())) {
                    data.mediaMessageType = 2;
                    data.mediaMessageNotice = 1;
                    data.messageType = "100";
                    VoIPSendMessageOperate.sendCMDToSingle(lkimMessage.getFromAccount(), data);
                }
            }
        } catch (Exception e) {
            LogOperate.e("开启音视频异常", e);
        }
    }

    /**
     * 开启音视频会议
     *
     * @param data
     */
    private static void openVoiceOrVideoMeeting(final VoIPExtraData data) {
        try {
            if (data == null) return;
            if (TextUtils.isEmpty(data.roomId)) {
                return;
            }
            // Same gate as the one-to-one launch but against noReceiverMeeting. There is no
            // roomIds check, and a refused meeting gets no busy reply here.
            boolean canUse = true;
            if (VMessage.VALUE_TYPE_GROUP_VOICE == data.voipType || VMessage.VALUE_TYPE_GROUP_VIDEO == data.voipType) {
                for (int i = 0; i < noReceiverMeeting.size(); i++) {
                    if (data.roomId.equals(noReceiverMeeting.get(i))) {
                        canUse = false;
                        noReceiverMeeting.remove(data.roomId);
                        break;
                    }
                }
            }
            if (data != null && "100".equals(data.messageType) && !VoIPHelper.serviceIsRunning(BTongBaseApplication.getApplication()) && canUse) {//如果未在通话其它人与你通话
                BTongBaseApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null) {
                            // Re-checks noReceiverMeeting after 3000 ms, so a cancel received
                            // during the wait stops the start. Unlike the one-to-one path, no peer
                            // id is passed.
                            if (null != noReceiverMeeting && noReceiverMeeting.contains(data.roomId)) {
                                LogOperate.w("在音视频准备启动期间收到对方挂断等通知,音视频取消启动!");
                            } else {
                                Intent intent = new Intent(BTongBaseApplication.getApplication(), CenterService.class);
                                intent.putExtra("EXTRA_TRANST_MSG_OBJ", data);
                                BTongBaseApplication.getApplication().startService(intent);
                                noReceiverMeeting.clear();
                            }
                        }
                    }
                }, 3000);
            }
        } catch (Exception e) {
            LogOperate.e("开启音视频异常", e);
        }
    }

    /**
     * Formats a duration in seconds as mm:ss by treating it as milliseconds from the epoch; 75
     * gives 01:15. Hours are not shown, so 3700 gives 01:40.
     */
    private static String getRecordTime(int time) {
        Date date = new Date(time * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // 按时长格式化,不受本地时区偏移影响
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

}

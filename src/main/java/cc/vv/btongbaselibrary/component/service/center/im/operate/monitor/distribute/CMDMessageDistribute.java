/*
 * Decodes command messages and applies each command to locally stored messages, conversations and
 * contact tables. distribute parses the JSON action of each command body into an IMCmdAction and
 * switches on its numeric messageType. Most handlers look up the affected message through LKIMGet,
 * edit its attributes, write it back with LKIMEdit, and ask IMReceiveService to refresh the
 * screens. Handlers that insert a notice message post the matching notification 300 ms later on
 * the application handler. Every handler except voipCMD catches and prints its own exceptions.
 */
package cc.vv.btongbaselibrary.component.service.center.im.operate.monitor.distribute;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.component.service.center.im.IMReceiveService;
import cc.vv.btongbaselibrary.component.service.center.im.bean.IMCmdAction;
import cc.vv.btongbaselibrary.component.service.center.im.operate.IMConversationOperate;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMInsert;
import cc.vv.btongbaselibrary.component.service.center.voip.msgOperate.VoIPReceiveMessageOperate;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMCmdBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMStatus;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;

import java.util.ArrayList;
import java.util.List;

public class CMDMessageDistribute {
    private static CMDMessageDistribute mInstance;

    private CMDMessageDistribute() {
    }

    /**
     * Double-checked lazy creation, so concurrent first callers receive the same instance.
     */
    public static CMDMessageDistribute getInstance() {
        if (null == mInstance) {
            synchronized (CMDMessageDistribute.class) {
                if (null == mInstance) {
                    mInstance = new CMDMessageDistribute();
                }
            }
        }
        return mInstance;
    }

    @NonNull
    public void distribute(@NonNull List<LKIMMessage> messages) {
        for (LKIMMessage message : messages) {
            // The cast expects every message passed here to carry a command body. Its action
            // string is the JSON form of IMCmdAction.
            LKIMCmdBody body = (LKIMCmdBody) message.getLkIMBody();
            IMCmdAction cmdAction = LKJsonUtil.parseJsonToBean(body.getAction(), IMCmdAction.class);

            // messageType is a numeric string. A value with no case, for example "6", matches
            // nothing, and that message is passed over without any change. Types 100 and 101 share
            // one handler.
            switch (Integer.valueOf(cmdAction.messageType)) {
                case 1:// 撤回消息
                    repealCMD(message, cmdAction);
                    break;
                case 2:// 阅后即焚
                    dangCMD(message, cmdAction);
                    break;
                case 3:// 阅后即焚确认
                    AffirmDangCMD(message, cmdAction);
                    break;
                case 4:// 同端已读指令、群成员消息已读人数增加、单聊消息送达
                    ackCMD(message, cmdAction);
                    break;
                case 5:// 群组名称头像修改
                    groupChangeCMD(message, cmdAction);
                    break;
                case 100:// 语音指令
                case 101:
                    voipCMD(message, cmdAction);
                    break;
            }
        }
    }

    /**
     * 收到撤回指令
     */
    @NonNull
    private void repealCMD(@NonNull final LKIMMessage message, @NonNull final IMCmdAction cmdAction) {
        try {
            // Both blocks may run for one command. The first handles conversationId. The second
            // handles toConversationId, and only when the command came from the "PC" platform.
            if (!TextUtils.isEmpty(cmdAction.conversationId)) {
                // The recalled message is deleted first. A notice message is then inserted in its
                // place, using the command message's time and chat type.
                LKIMEdit.getInstance().delete(cmdAction.conversationId, cmdAction.messageId);
                // For conversation ids starting with "0001" the nick is masked, so the notice
                // reads "*** 撤回了一条消息".
                String nick = cmdAction.conversationId.startsWith("0001") ? "***" : cmdAction.nick;
                final LKIMMessage insertMsg = IMInsert.getInstance().insertInformMessage(cmdAction.conversationId, String.format("%s 撤回了一条消息", nick), message.getMsgTime(), message.getLKIMChatType());
                // The notification is delayed 300 ms on the application handler. It carries both
                // the deleted message id and the newly inserted notice.
                BTongBaseApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IMReceiveService.getInstance().sendInsertRepeal(cmdAction.conversationId, cmdAction.messageId, insertMsg);
                    }
                }, 300);
            }
            if (TextUtils.equals("PC", cmdAction.platform) && !TextUtils.isEmpty(cmdAction.toConversationId)) {
                LKIMEdit.getInstance().delete(cmdAction.toConversationId, cmdAction.messageId);
                String nick = cmdAction.toConversationId.startsWith("0001") ? "***" : cmdAction.nick;
                final LKIMMessage insertMsg = IMInsert.getInstance().insertInformMessage(cmdAction.toConversationId, String.format("%s 撤回了一条消息", nick), message.getMsgTime(), message.getLKIMChatType());
                BTongBaseApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IMReceiveService.getInstance().sendInsertRepeal(cmdAction.toConversationId, cmdAction.messageId, insertMsg);
                    }
                }, 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到阅后即焚指令
     */
    @NonNull
    private void dangCMD(@NonNull LKIMMessage message, @NonNull IMCmdAction cmdAction) {
        try {
            if (!TextUtils.isEmpty(cmdAction.conversationId)) {
                // Nothing happens if the target message is not stored locally.
                LKIMMessage dangMessage = LKIMGet.getInstance().getIMMessage(cmdAction.conversationId, cmdAction.messageId);
                if (dangMessage != null) {
                    // In group chats the isDang mark applies only when the current user id is a
                    // whole entry in dangUserIds. In other chats it always applies.
                    if (LKIMChatType.GroupChat == message.getLKIMChatType()) {
                        if (!TextUtils.isEmpty(cmdAction.dangUserIds) && IMConversationOperate.containsWholeId(cmdAction.dangUserIds, UserManager.getUserId())) {
                            dangMessage.setAttribute("isDang", "1");
                            LKIMEdit.getInstance().update(cmdAction.conversationId, dangMessage);
                            IMReceiveService.getInstance().sendRefreshMessage(cmdAction.conversationId, cmdAction.messageId, dangMessage);
                        }
                    } else {
                        dangMessage.setAttribute("isDang", "1");
                        LKIMEdit.getInstance().update(cmdAction.conversationId, dangMessage);
                        // Unlike the group branch, this refresh is keyed by the action's userId
                        // rather than by the conversation id.
                        IMReceiveService.getInstance().sendRefreshMessage(cmdAction.userId, cmdAction.messageId, dangMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 阅后即焚反馈
     */
    @NonNull
    private void AffirmDangCMD(@NonNull LKIMMessage message, @NonNull IMCmdAction cmdAction) {
        try {
            if (!TextUtils.isEmpty(cmdAction.conversationId)) {
                LKIMMessage dangMessage = LKIMGet.getInstance().getIMMessage(cmdAction.conversationId, cmdAction.messageId);
                if (dangMessage != null) {
                    // The counter starts from "0" when the attribute is missing, so the first
                    // confirmation stores "1". Each later confirmation adds one, e.g. "2" becomes
                    // "3".
                    String dangCount = dangMessage.getAttribute("dangReadCount", "0");
                    int count = Integer.valueOf(dangCount);
                    dangMessage.setAttribute("dangReadCount", String.valueOf(count + 1));
                    LKIMEdit.getInstance().update(cmdAction.conversationId, dangMessage);
                    IMReceiveService.getInstance().sendRefreshMessage(cmdAction.conversationId, cmdAction.messageId, dangMessage);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同端已读指令、群成员消息已读人数增加、单聊消息送达
     */
    @NonNull
    private void ackCMD(@NonNull LKIMMessage message, @NonNull IMCmdAction cmdAction) {
        try {
            if (!TextUtils.isEmpty(cmdAction.conversationId)) {
                LKIMMessage ackMessage = LKIMGet.getInstance().getIMMessage(cmdAction.conversationId, cmdAction.messageId);
                // Only messages with direction SEND are updated. Received messages and unknown ids
                // go straight on to the PC step.
                if (ackMessage != null && LKIMDirect.SEND == ackMessage.getLKIMDirect()) {
                    // ackTime is overwritten with the current time on every ack. readMembersCount
                    // rises by one per ack, e.g. "4" becomes "5".
                    ackMessage.setAttribute("ackTime", String.valueOf(System.currentTimeMillis()));
                    String readCount = ackMessage.getAttribute("readMembersCount", "0");
                    ackMessage.setAttribute("readMembersCount", String.valueOf(Integer.valueOf(readCount) + 1));
                    // For conversation ids starting with "0001", an ack forces the status to
                    // SUCCESS if it was anything else.
                    if (cmdAction.conversationId.startsWith("0001") && LKIMStatus.SUCCESS != ackMessage.getLKIMStatus()) {
                        ackMessage.setLKIMStatus(LKIMStatus.SUCCESS);// 单聊的话成功就是送达了
                    }

                    // The member id lists are maintained only when conversationType is "1". The
                    // acking user is removed from the unread list and appended to the read list.
                    if (TextUtils.equals("1", cmdAction.conversationType)) {
                        String unRead = ackMessage.getAttribute("unReadMemberIds", "");
                        String read = ackMessage.getAttribute("readMemberIds", "");
                        if (!TextUtils.isEmpty(unRead)) {
                            unRead = removeMemberId(unRead, cmdAction.userId);
                        }
                        ackMessage.setAttribute("unReadMemberIds", unRead);
                        // Appending works like this: an empty read list gives "u3"; "u1,u2" gives
                        // "u1,u2,u3"; "u1," with a trailing comma gives "u1,u3".
                        read = TextUtils.isEmpty(read) ? cmdAction.userId : read.endsWith(",") ? String.format("%s%s", read, cmdAction.userId) : String.format("%s,%s", read, cmdAction.userId);
                        ackMessage.setAttribute("readMemberIds", read);
                    }
                    LKIMEdit.getInstance().update(cmdAction.conversationId, ackMessage);
                    IMReceiveService.getInstance().sendRefreshMessage(cmdAction.conversationId, cmdAction.messageId, ackMessage);
                }
            }

            // Runs whether or not the first part found a message. Its own catch prints a failure
            // here, such as a missing message, without reaching the outer catch.
            try {
                if (TextUtils.equals("PC", cmdAction.platform)) {
                    // Marks the message read in toConversationId and refreshes the conversation
                    // list. It then flags the stored message with isPcRead "1" and refreshes that
                    // message.
                    LKIMEdit.getInstance().setRead(cmdAction.toConversationId, cmdAction.messageId);
                    IMReceiveService.getInstance().sendRefreshConversation();
                    LKIMMessage ackMessage = LKIMGet.getInstance().getIMMessage(cmdAction.toConversationId, cmdAction.messageId);
                    ackMessage.setAttribute("isPcRead", "1");
                    LKIMEdit.getInstance().update(cmdAction.toConversationId, ackMessage);
                    IMReceiveService.getInstance().sendRefreshMessage(cmdAction.toConversationId, cmdAction.messageId, ackMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every comma-separated entry equal to userId. The input's trailing comma is kept only
     * if something remains. For example, removing "b" from "a,b,c," gives "a,c,", and removing "b"
     * from "b," gives "".
     */
    private String removeMemberId(String ids, String userId) {
        List<String> kept = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!TextUtils.equals(id, userId)) {
                kept.add(id);
            }
        }
        String result = TextUtils.join(",", kept);
        return ids.endsWith(",") && !result.isEmpty() ? result + "," : result;
    }

    /**
     * 群组名称头像修改
     */
    @NonNull
    private void groupChangeCMD(@NonNull final LKIMMessage message, @NonNull final IMCmdAction cmdAction) {
        try {
            if (!TextUtils.isEmpty(cmdAction.conversationId)) {
                // An empty toUserIds applies the change for everyone. Otherwise only users whose
                // id appears whole in the list apply it.
                if (TextUtils.isEmpty(cmdAction.toUserIds) || IMConversationOperate.containsWholeId(cmdAction.toUserIds, UserManager.getUserId())) {
                    if (!TextUtils.isEmpty(cmdAction.tipMessage)) {
                        // The acting user's nick and avatar and the group's new nick and avatar
                        // are written to the local tables before the notice is inserted.
                        AccountTable accountTable = new AccountTable(cmdAction.userId, cmdAction.nick, cmdAction.avatar);
                        AccountDao.getInstance().createOrUpdate(accountTable);
                        GroupTable groupTable = new GroupTable(cmdAction.groupId, cmdAction.groupNick, cmdAction.groupAvatar);
                        GroupDao.getInstance().updateGroup(groupTable);
                        final LKIMMessage msg = IMInsert.getInstance().insertInformMessage(cmdAction.conversationId, cmdAction.tipMessage, message.getMsgTime(), LKIMChatType.GroupChat);
                        BTongBaseApplication.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The cache insert is keyed by groupId, not by the conversation
                                // id, and is followed by a conversation-list refresh.
                                IMReceiveService.getInstance().sendInsertCache(cmdAction.groupId, msg, false);
                                IMReceiveService.getInstance().sendRefreshConversation();
                            }
                        }, 300);
                    }
                    // The group info refresh is sent even when there is no tip message.
                    IMReceiveService.getInstance().sendRefreshGroupInfo(cmdAction.groupId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音指令
     */
    @NonNull
    private void voipCMD(@NonNull LKIMMessage message, @NonNull IMCmdAction cmdAction) {
        // Passes the raw message and the parsed action to the VoIP module, with no checks or
        // exception handling here.
        VoIPReceiveMessageOperate.onReceiveCMDMessage(message, cmdAction);
    }
}

/*
 * Tells chat and conversation screens about IM changes through broadcasts sent from the
 * application context. For per-conversation events the action is a fixed prefix with the
 * conversation account appended, so a receiver hears only the conversation whose exact action it
 * registered for. Payloads travel as extras: the message id under IM_MESSAGE_ID and the parcelled
 * LKIMMessage under IM_IMMESSGE. When the caller passes an empty account, three of the senders
 * work out the conversation from the message itself.
 */
package cc.vv.btongbaselibrary.component.service.center.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;

import java.util.Locale;

/**
 * 描    述：接收聊天界面通知
 */

public class IMReceiveService {
    private static IMReceiveService mInstance;

    /**
     * Lazily creates the one shared instance, checking again under the class lock so concurrent
     * first calls build it only once.
     */
    public static IMReceiveService getInstance() {
        if (mInstance == null) {
            synchronized (IMReceiveService.class) {
                if (mInstance == null) {
                    mInstance = new IMReceiveService();
                }
            }
        }
        return mInstance;
    }

    private IMReceiveService() {
        super();
    }

    /**
     * 描述：刷新会话列表
     */
    public void sendRefreshConversation() {
        String action = "IM_REFRESH_CONVERSATION";
        // The intent carries no extras and no suffix, so every listener only learns that the
        // conversation list should be reloaded.
        Intent intent = new Intent(action);
        BTongBaseApplication.getApplication().sendBroadcast(intent);
    }

    /**
     * 描述：刷新单个群的成员信息
     *
     * @param groupId 群id
     */
    public void sendRefreshGroupInfo(String groupId) {
        // The group id is appended with no separator, so group "g1" gets action
        // "IM_REFRESH_GROUPINFOg1" and only receivers registered for that group hear it.
        String action = String.format(Locale.CHINESE, "%s%s", "IM_REFRESH_GROUPINFO", groupId);
        Intent intent = new Intent(action);
        BTongBaseApplication.getApplication().sendBroadcast(intent);
    }



    /**
     * 描述：通知缓存对象，插入每一条缓存至我们自己的重发服务中
     *
     * @param account    发送者的account(即会话Id)
     * @param message    发送的消息内容
     * @param isSend     是否为发出的消息，随广播以 IM_ISSEND 传递的标记
     */
    @NonNull
    public void sendInsertCache(@NonNull String account, @NonNull LKIMMessage message, boolean isSend) {
        // Writes the send time under both spellings "timeStamp" and "timestamp";
        // ForwardeMergeObj.initData reads "timeStamp" first and tries "timestamp" only when that
        // is empty. The caller's message object is changed before it is parcelled.
        message.setAttribute("timeStamp", String.valueOf(message.getMsgTime()));
        message.setAttribute("timestamp", String.valueOf(message.getMsgTime()));
        String accounts = account;
        // With no account given, a received single-chat message is filed under its sender and
        // every other message (sent ones, non-single chats) under its recipient; a received
        // single-chat message from "u1" yields action "IM_INSERT_MESSAGE_CACHEu1".
        if (TextUtils.isEmpty(accounts)) {
            if (LKIMChatType.SingleChat == message.getLKIMChatType() && LKIMDirect.RECEIVE == message.getLKIMDirect()) {
                accounts = message.getFromAccount();
            } else {
                accounts = message.getToAccount();
            }
        }

        String action = String.format(Locale.CHINESE, "%s%s", "IM_INSERT_MESSAGE_CACHE", accounts);
        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();
        bundle.putParcelable("IM_IMMESSGE", message);
        // The isSend flag travels under the key IM_ISSEND, so receivers must read that key.
        bundle.putBoolean("IM_ISSEND", isSend);
        intent.putExtras(bundle);
        BTongBaseApplication.getApplication().sendBroadcast(intent);
    }

    /**
     * 描述：通知聊天界面变更消息状态
     *
     * @param account   会话Id
     * @param messageId 消息唯一Id
     * @param message   执行的消息
     */
    @NonNull
    public void sendRefreshMessage(@NonNull String account, @NonNull String messageId, @NonNull LKIMMessage message) {
        String accounts = account;
        // Uses the same fallback as sendInsertCache, so a cache event and a refresh event for one
        // message end up on the same conversation suffix.
        if (TextUtils.isEmpty(accounts)) {
            if (LKIMChatType.SingleChat == message.getLKIMChatType() && LKIMDirect.RECEIVE == message.getLKIMDirect()) {
                accounts = message.getFromAccount();
            } else {
                accounts = message.getToAccount();
            }
        }
        String action = String.format(Locale.CHINESE, "%s%s", "IM_REFRESH_MESSAGE", accounts);
        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();
        bundle.putString("IM_MESSAGE_ID", messageId);
        bundle.putParcelable("IM_IMMESSGE", message);
        intent.putExtras(bundle);
        BTongBaseApplication.getApplication().sendBroadcast(intent);
    }

    /**
     * 描述：通知聊天界面插入撤回消息
     *
     * @param account    会话Id
     * @param messageId  消息唯一Id
     * @param cmdMessage 发送的消息
     */
    @NonNull
    public void sendInsertRepeal(@NonNull String account, @NonNull String messageId, @NonNull LKIMMessage cmdMessage) {
        String accounts = account;
        // Same fallback, applied to the command message, so a received single-chat command is
        // routed by its sender.
        if (TextUtils.isEmpty(accounts)) {
            if (LKIMChatType.SingleChat == cmdMessage.getLKIMChatType() && LKIMDirect.RECEIVE == cmdMessage.getLKIMDirect()) {
                accounts = cmdMessage.getFromAccount();
            } else {
                accounts = cmdMessage.getToAccount();
            }
        }
        String action = String.format(Locale.CHINESE, "%s%s", "IM_INSERT_MESSAGE_REPEAL", accounts);
        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();
        bundle.putString("IM_MESSAGE_ID", messageId);
        bundle.putParcelable("IM_IMMESSGE", cmdMessage);
        intent.putExtras(bundle);
        BTongBaseApplication.getApplication().sendBroadcast(intent);
    }

    /**
     * 描述：通知聊天界面删除消息
     *
     * @param account   发送者的account(即会话Id)
     * @param messageId 需要删除的消息Id
     */
    @NonNull
    public void sendDelete(@NonNull String account, @NonNull String messageId) {
        // Unlike the other per-conversation senders there is no fallback here, so account must
        // already be the conversation id the chat screen registered with; an empty one yields the
        // bare prefix.
        String action = String.format(Locale.CHINESE, "%s%s", "IM_DELETE_MESSAGE", account);
        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();
        bundle.putString("IM_MESSAGE_ID", messageId);
        intent.putExtras(bundle);
        BTongBaseApplication.getApplication().sendBroadcast(intent);
    }
}

/*
 * Builds one-to-one and notice text messages and writes them into the local message store through
 * LKIMEdit.insert rather than sending them. sendSingleTxt and receiveSingleTxt create the message,
 * decorate it with IMMessageInit's extension helpers and stamp the caller's messageType. They then
 * insert it under the peer id, hand the same object to IMReceiveService's cache and ask for a
 * conversation refresh, in that order. insertInformMessage only inserts and returns the message,
 * leaving any cache or refresh step to its caller. The lazily created singleton holds no other
 * state.
 */
package cc.vv.btongbaselibrary.component.service.center.im.operate.send;

import android.support.annotation.NonNull;

import cc.vv.btongbaselibrary.component.service.center.im.IMReceiveService;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMStatus;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;

/**
 * 需要插入本地消息库的一些消息生成发送
 */
public class IMInsert {

    /**
     * The single shared instance; the class keeps no other state.
     */
    private static IMInsert mInstance;

    private IMInsert()
    {

    }

    public static IMInsert getInstance(){
        // Created on first use; the second null check inside the lock stops two threads that both
        // saw null from each building an instance.
        if (mInstance == null)
            synchronized (IMInsert.class) {
                if (mInstance == null)
                    mInstance = new IMInsert();
            }
        return mInstance;
    }

    /**
     * 发送文本信息为单聊
     *
     * @param userId   用户id
     * @param content  内容
     * @param msgType  消息类型
     */
    public @NonNull void sendSingleTxt(@NonNull String userId, @NonNull String content, int msgType){
        try {
            // Built as an outgoing message to userId, although it is only stored locally here.
            LKIMMessage txtMessage=LKIMMessage.createTxtSendMessage(content,userId);
            txtMessage.setLKIMChatType(LKIMChatType.SingleChat);
            // The status is set to SUCCESS directly, because no send call follows in this method
            // that could set it.
            txtMessage.setLKIMStatus(LKIMStatus.SUCCESS);
            // Adds the conversation attributes for userId and the current user's sender
            // attributes; messageType is added afterwards because initBaseExt never writes it.
            LKIMMessage obj=IMMessageInit.getInstance().initBaseExt(userId, txtMessage,LKIMChatType.SingleChat);
            obj.setAttribute("messageType", String.valueOf(msgType));
            LKIMEdit.getInstance().insert(userId, obj);
            // The message is inserted first, then the same object goes to the receive service's
            // cache, then the conversation list is refreshed.
            IMReceiveService.getInstance().sendInsertCache(userId,obj,true);
            IMReceiveService.getInstance().sendRefreshConversation();
        }catch (Exception e){
            // Failures are only printed; the method returns normally, so the caller cannot tell
            // whether the insert happened.
            e.printStackTrace();
        }
    }

    /**
     * 接收文本信息为单聊
     *
     * @param userId   用户id
     * @param content  内容
     * @param msgType  消息类型
     */
    public @NonNull void receiveSingleTxt(@NonNull String userId, @NonNull String content, int msgType){
        try {
            LKIMMessage txtMessage=LKIMMessage.createTxtReceiveMessage(content,userId);
            txtMessage.setLKIMChatType(LKIMChatType.SingleChat);
            // Fills the sender attributes from the peer's local account row, so the message reads
            // as coming from userId; with no row only conversationType is written.
            LKIMMessage obj=IMMessageInit.getInstance().initSingleReceiveBaseExt(userId, txtMessage);
            obj.setAttribute("messageType", String.valueOf(msgType));
            // Ensures userId exists even when no account row was found; when one was found, this
            // replaces its account value with userId.
            obj.setAttribute("userId",userId);
            LKIMEdit.getInstance().insert(userId, obj);
            IMReceiveService.getInstance().sendInsertCache(userId, obj, true);
            IMReceiveService.getInstance().sendRefreshConversation();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Has no try/catch, unlike the two methods above, so a failing insert throws to the caller; it
     * also skips the cache and refresh calls.
     */
    public @NonNull LKIMMessage insertInformMessage(@NonNull String conversationId, @NonNull String content, long currentTime,@NonNull LKIMChatType chatType){

        // The conversation id serves as the sender here and as the to-account below.
        LKIMMessage imMessage = LKIMMessage.createTxtReceiveMessage(content, conversationId);
        imMessage.setLKIMChatType(chatType);
        imMessage.setMsgTime(currentTime);
        imMessage.setToAccount(conversationId);
        // Stored as already read, using the "0" value.
        imMessage.setIsUnread("0");
        // No extension attributes are added, only messageType "0"; initReplyExt uses the same "0"
        // when messageType is missing.
        imMessage.setAttribute("messageType","0");

        LKIMEdit.getInstance().insert(conversationId,imMessage);

        return imMessage;
    }
}

/*
 * Opens the secret-chat screens and keeps secret messages in local storage under conversation ids
 * prefixed with "0001". When UserManager reports protection on, navigation goes first to a lock
 * screen that is given the target activity path, and for a chat the account, so it can continue
 * there; otherwise the target opens directly. insertReceive moves an incoming message out of its
 * plain conversation into the prefixed one, insertSend stores an outgoing one, and updateStatus
 * changes a stored message's status. Each storage method then tells IMReceiveService so cached
 * views refresh. One lazily created instance is shared through getInstance.
 */
package cc.vv.btongbaselibrary.component.service.center.im.operate.securitysend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cc.vv.btongbaselibrary.component.service.center.im.IMReceiveService;
import cc.vv.btongbaselibrary.component.service.center.im.operate.inform.InformOperate;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMStatus;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;

import java.util.HashMap;

/**
 * @Description: 机密消息操作类对外提供调用
 * <p>
 * 注：如果机密消息设置开启了密码保护需要密码验证后才能操作私聊<br>
 * 逻辑：单独启动一个LockScreenActivity跳转过去当密码验证成功后由该activity直接跳转目标私聊界面<br>
 * 为保证跳转路径的正确，跳转密码验证activity需传递跳转目标路径
 */
public class IMSecurityOperate {

    private static IMSecurityOperate mInstance;

    private IMSecurityOperate() {
    }

    public static IMSecurityOperate getInstance() {
        if (mInstance == null) {
            synchronized (IMSecurityOperate.class) {
                if (mInstance == null) {
                    mInstance = new IMSecurityOperate();
                }
            }
        }
        return mInstance;
    }

    /**
     * 启动一对一私聊
     *
     * @param context
     * @param fromAccount
     */
    public void startPrivateChatActivity(Activity context, String fromAccount) {
        // An empty or null account opens nothing.
        if (TextUtils.isEmpty(fromAccount)) {
            return;
        }
        if (UserManager.getSecurityChatProtected()) {
            // Protected route: the lock screen gets the flag 11, the account inside
            // INTENT_CLASS_BUNDLE and the chat activity path, so it can open the chat itself after
            // the password check.
            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(context, "cc.vv.btong.module_mine.ui.activity.LockScreenActivity");
            intent.putExtra("SECRET_CHAT", 11);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_IM_ACCOUNT", fromAccount);
            intent.putExtra("INTENT_CLASS_BUNDLE", bundle);
            intent.putExtra("INTENT_CLASS_PATH_MESSAGE", "cc.vv.btong.module.bt_im.ui.activity.security.SecurityActivity");
            RouterTransferCenterUtil.getInstance().routerStartActivity(context, intent);
        } else {
            // Unprotected route puts the account straight on the intent rather than in a bundle.
            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(context, "cc.vv.btong.module.bt_im.ui.activity.security.SecurityActivity");
            intent.putExtra("KEY_IM_ACCOUNT", fromAccount);
            RouterTransferCenterUtil.getInstance().routerStartActivity(context, intent);
        }
    }

    /**
     * 启动消息列表
     *
     * @param context
     */
    public void startPrivateChatListActivity(Activity context) {
        if (UserManager.getSecurityChatProtected()) {
            // Same lock-screen route as the chat, but with no bundle, since the list needs no
            // account.
            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(context, "cc.vv.btong.module_mine.ui.activity.LockScreenActivity");
            intent.putExtra("SECRET_CHAT", 11);
            intent.putExtra("INTENT_CLASS_PATH_MESSAGE", "cc.vv.btong.module.bt_im.ui.activity.security.SecurityListActivity");
            RouterTransferCenterUtil.getInstance().routerStartActivity(context, intent);
        } else {
            Intent geusturIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(context, "cc.vv.btong.module.bt_im.ui.activity.security.SecurityListActivity");
            RouterTransferCenterUtil.getInstance().routerStartActivity(context, geusturIntent);
        }
    }


    /**
     * 本地操作
     *
     * @param imMessage
     */
    public void insertReceive(LKIMMessage imMessage) {
        // 先删除原会话中的该条消息，会话已无消息时删除整个会话
        String accoutnt = imMessage.getFromAccount();
        // Uses the unprefixed sender account, where the incoming message was first stored.
        LKIMEdit.getInstance().delete(accoutnt, imMessage.getMsgId());
        LKIMConversation imConversation = LKIMGet.getInstance().getConversation(accoutnt);
        if (null == imConversation || imConversation.getLastLKIMMessage() == null) {
            LKIMEdit.getInstance().delete(accoutnt);
        }

        String fromAccount = "0001" + imMessage.getFromAccount();
        // The messageId attribute, when present, replaces the message's own id below, so the
        // stored copy uses that id; an empty value keeps the original.
        String msgId = imMessage.getAttribute("messageId", "");
        LKIMMessage oldMessage = LKIMGet.getInstance().getIMMessage(fromAccount, msgId);
        // An earlier copy under the same id is removed only while its readStatus is "0", with a
        // missing value counting as "0"; a copy marked read is kept.
        if (null != oldMessage && TextUtils.equals("0", oldMessage.getAttribute("readStatus", "0"))) {
            LKIMEdit.getInstance().delete(fromAccount, msgId);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("security", "1");
        // The message is moved to the prefixed account before the insert, so storage, cache and
        // notification all see the secret conversation.
        imMessage.setFromAccount(fromAccount);
        if (!TextUtils.isEmpty(msgId)) {
            imMessage.setMsgId(msgId);
        }
        // The extra map tags the stored record with security "1".
        LKIMEdit.getInstance().insert(fromAccount, imMessage, map);
        // The last argument is true only when the message's direction is SEND.
        IMReceiveService.getInstance().sendInsertCache(fromAccount, imMessage, LKIMDirect.SEND == imMessage.getLKIMDirect());
        InformOperate.getInstance().createSecurityIMInform(imMessage);
    }

    public void insertSend(LKIMMessage imMessage) {
        HashMap<String, String> map = new HashMap<>();
        map.put("security", "1");
        // Stored under the recipient account exactly as given; unlike updateStatus, no "0001"
        // prefix is added here.
        LKIMEdit.getInstance().insert(imMessage.getToAccount(), imMessage, map);
        IMReceiveService.getInstance().sendInsertCache(imMessage.getToAccount(), imMessage, LKIMDirect.SEND == imMessage.getLKIMDirect());
    }

    public void updateStatus(String conversationId, String messageId, LKIMStatus imStatus) {
        // Adds the prefix when it is missing, so bare and prefixed ids reach the same
        // conversation; "abc" and "0001abc" both become "0001abc".
        if (!conversationId.startsWith("0001")) {
            conversationId = "0001" + conversationId;
        }
        // The message must already exist under this id; the fetched object is changed, written
        // back, then sent out for refresh.
        LKIMMessage imMessage = LKIMGet.getInstance().getIMMessage(conversationId, messageId);
        imMessage.setLKIMStatus(imStatus);
        LKIMEdit.getInstance().update(conversationId, imMessage);
        IMReceiveService.getInstance().sendRefreshMessage(conversationId, messageId, imMessage);
    }
}

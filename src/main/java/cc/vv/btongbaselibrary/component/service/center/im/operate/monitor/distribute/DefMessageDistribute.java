/*
 * Processes batches of ordinary incoming messages. distribute first stores the sender details for
 * the whole batch, plus group details for group chats. It then routes each message by its
 * attributes: voice call types go to the VoIP module, and secured messages go to the security
 * store. All other messages pass through conversation extensions, the cache callback and
 * notification creation. One conversation-list refresh is sent per batch.
 */
package cc.vv.btongbaselibrary.component.service.center.im.operate.monitor.distribute;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.component.service.center.im.IMReceiveService;
import cc.vv.btongbaselibrary.component.service.center.im.operate.IMConversationOperate;
import cc.vv.btongbaselibrary.component.service.center.im.operate.inform.InformOperate;
import cc.vv.btongbaselibrary.component.service.center.im.operate.securitysend.IMSecurityOperate;
import cc.vv.btongbaselibrary.component.service.center.voip.msgOperate.VoIPReceiveMessageOperate;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;

import java.util.List;

/**
 * 默认消息的分发处理类
 */

public class DefMessageDistribute {
    private static DefMessageDistribute mInstance;

    private DefMessageDistribute() {
    }

    public static DefMessageDistribute getInstance() {
        if (null == mInstance) {
            synchronized (DefMessageDistribute.class) {
                if (null == mInstance) {
                    mInstance = new DefMessageDistribute();
                }
            }
        }
        return mInstance;
    }

    /**
     * Synchronized, so two batches are never routed at once through the shared instance.
     */
    public synchronized void distribute(final @NonNull List<LKIMMessage> messages) {
        // Runs over the whole batch before any routing, so every sender's account row is written
        // before any per-message handler runs.
        initAccountInfoTable(messages);
        for (LKIMMessage message : messages) {
            // Missing attributes fall back to "1" for messageType and "0" for security, so a
            // message without them takes the ordinary path.
            String type = message.getAttribute("messageType", "1");
            String securityType = message.getAttribute("security", "0");
            // 语音消息
            if ("100".equals(type) || "101".equals(type)) {
                VoIPReceiveMessageOperate.onReceiveMessage(message);
                continue;
            }

            if (TextUtils.equals("1", securityType)) {
                IMSecurityOperate.getInstance().insertReceive(message);
                continue;
            }

            // 创建发起聊天会话的扩展
            IMConversationOperate.getInstance().initAtAndFavorExt(message);
            // 消息回调
            IMReceiveService.getInstance().sendInsertCache(null, message, false);
            // 创建通知消息
            InformOperate.getInstance().createIMInform(message);
        }
        // Sent once after the loop, even when the batch is empty.
        IMReceiveService.getInstance().sendRefreshConversation();
    }

    /**
     * 创建账号&群组信息
     */
    private void initAccountInfoTable(@NonNull List<LKIMMessage> messages) {
        for (LKIMMessage message : messages) {
            // The nick falls back to the app name when missing; the other fields fall back to
            // empty strings.
            AccountTable accountTable = new AccountTable(
                    message.getFromAccount(),
                    message.getAttribute("nick", LKStringUtil.getString(R.string.app_name)),
                    message.getAttribute("avatar", ""),
                    message.getAttribute("memberId", ""),
                    message.getAttribute("position", ""));
            AccountDao.getInstance().createOrUpdate(accountTable);
            // Both keys depend only on the current user id, so each message overwrites them and
            // the last message in the batch wins.
            LKSPUtil.getInstance().put(UserManager.getUserId()+"PENDANTURL",message.getAttribute("avatarExtUrl", ""));
            LKSPUtil.getInstance().put(UserManager.getUserId()+"FAILURETIME",message.getAttribute("avatarExtFailureTime", ""));
            if (LKIMChatType.GroupChat == message.getLKIMChatType()) {
                // Group rows are keyed by the message's receiving account, and the group nick also
                // falls back to the app name.
                GroupTable groupTable = new GroupTable(message.getToAccount(), message.getAttribute("groupNick", LKStringUtil.getString(R.string.app_name)), message.getAttribute("groupAvatar", ""));
                GroupDao.getInstance().updateGroup(groupTable);
            }
        }
    }
}

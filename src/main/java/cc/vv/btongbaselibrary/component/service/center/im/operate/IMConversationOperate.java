/*
 * Keeps per-conversation flags as string attributes on IM conversations. "isAtMe" and "favor" are
 * set from incoming messages, "top" follows the local pin table, and "dnd" follows the
 * do-not-disturb table. The single shared instance holds no state; all data lives in conversation
 * attributes and the DAO tables. initTopExt resets every "top" flag, marks those found in the pin
 * table and then calls conversationsSort, so pinned conversations come first and each group is
 * ordered newest first. The clear methods write on a newly started thread and return at once.
 */
package cc.vv.btongbaselibrary.component.service.center.im.operate;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.btongbaselibrary.db.dao.AttentionDao;
import cc.vv.btongbaselibrary.db.dao.DNDDao;
import cc.vv.btongbaselibrary.db.dao.IMTopDao;
import cc.vv.btongbaselibrary.db.table.AttentionTable;
import cc.vv.btongbaselibrary.db.table.DNDTable;
import cc.vv.btongbaselibrary.db.table.IMTopTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯会话操作类
 */
public class IMConversationOperate {

    //单例
    private static IMConversationOperate mInstance = null;

    //私有化
    private IMConversationOperate() {

    }

    //双重检测锁单例
    public static IMConversationOperate getInstance() {
        // The unsynchronized first check skips the lock once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (null == mInstance) {
            synchronized (IMConversationOperate.class) {
                if (null == mInstance) {
                    mInstance = new IMConversationOperate();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化AT和关注扩展字段信息
     */
    @NonNull
    public void initAtAndFavorExt(@NonNull LKIMMessage lkimMessage) {
        // A group message is looked up by the receiving account (the group), a single chat by the
        // sender. In groups an @-mention wins, since "favor" is set only when "isAtMe" was not. No
        // flag is set back to "0" here, and nothing happens when no local conversation exists.
        LKIMConversation conversation;
        //群组会话
        if (LKIMChatType.GroupChat == lkimMessage.getLKIMChatType()) {
            //查询本地IM会话表
            conversation = LKIMGet.getInstance().getConversation(lkimMessage.getToAccount(), LKIMChatType.GroupChat);
            //AT信息
            String atMembersIdStr = lkimMessage.getAttribute("atMembersIdStr", "");

            //AT了自己
            if (conversation != null && !TextUtils.isEmpty(atMembersIdStr) && containsWholeId(atMembersIdStr, UserManager.getUserId())) {
                //设置AT扩展字段
                conversation.setAttribute("isAtMe", "1");
            }
            //没有AT自己，判断是否关注
            else if (AttentionDao.getInstance().queryById(lkimMessage.getFromAccount()) != null && conversation != null) {
                //关注
                conversation.setAttribute("favor", "1");
            }
        }
        //单聊
        else {
            //查询本地IM会话表
            conversation = LKIMGet.getInstance().getConversation(lkimMessage.getFromAccount(), LKIMChatType.SingleChat);
            //是否关注
            if (AttentionDao.getInstance().queryById(lkimMessage.getFromAccount()) != null && conversation != null) {
                //关注
                conversation.setAttribute("favor", "1");
            }
        }
    }

    //判断id是否作为完整的一项出现在逗号分隔的列表字符串中（如 "a,b,"）
    public static boolean containsWholeId(String idsStr, String id) {
        // Wrapping both sides in commas matches only whole entries. For "12,34," and id "3" the
        // search is ",3," in ",12,34,,", which is false. For id "34" it finds ",34," and returns
        // true. Spaces after commas stop a match: "12, 34" does not contain id "34".
        return ("," + idsStr + ",").contains("," + id + ",");
    }

    /**
     * 移除AT和关注
     *
     * @param clearData 非空参数
     */
    @NonNull
    public synchronized void deleteAtAndFavorExt(@NonNull final LKIMConversation clearData) {
        // The attributes change on a new thread, so they may not be set yet when this call
        // returns. synchronized only serializes starting the threads, not the writes themselves.
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearData.setAttribute("favor", "0");
                clearData.setAttribute("isAtMe", "0");
            }
        }).start();
    }

    //移除AT和关注
    @NonNull
    public synchronized void deleteAtAndFavorExt(@NonNull final String clearId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looks the conversation up by id alone; an id with no local conversation is
                // ignored without error.
                LKIMConversation conversation = LKIMGet.getInstance().getConversation(clearId);
                if (conversation != null) {
                    conversation.setAttribute("favor", "0");
                    conversation.setAttribute("isAtMe", "0");
                }
            }
        }).start();
    }

    /**
     * 删除关注
     *
     * @param clearData 非空参数
     */
    @NonNull
    public synchronized void deleteFavorExt(@NonNull final LKIMConversation clearData) {
        // Clears only "favor", leaving any "isAtMe" mark in place.
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearData.setAttribute("favor", "0");
            }
        }).start();
    }

    /**
     * String-id variant: it resolves the conversation on the background thread and clears "favor"
     * only if the conversation exists.
     */
    @NonNull
    public synchronized void deleteFavorExt(@NonNull final String clearId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LKIMConversation conversation = LKIMGet.getInstance().getConversation(clearId);
                if (conversation != null) {
                    conversation.setAttribute("favor", "0");
                }
            }
        }).start();
    }

    /**
     * 修改置顶状态
     */
    @NonNull
    public void editTopExt(@NonNull LKIMConversation conversation) {
        //如果这个ID不是置顶的状态
        if (IMTopDao.getInstance().queryById(conversation.getConversationId()) == null) {
            //置顶表新增这个信息
            IMTopDao.getInstance().insert(new IMTopTable(conversation.getConversationId()));
            //设置置顶扩展字段
            conversation.setAttribute("top", "1");
        }
        //如果是置顶状态
        else {
            //删除置顶表此信息
            IMTopDao.getInstance().deleteById(conversation.getConversationId());
            //移除置顶扩展字段
            conversation.setAttribute("top", "0");
        }
    }

    /**
     * 初始化置顶
     */
    @NonNull
    public void initTopExt(@NonNull List<LKIMConversation> conversations) {

        // Every conversation is reset to "0" first, so one removed from the pin table loses an old
        // "1".
        for (LKIMConversation conversation : conversations) {
            conversation.setAttribute("top", "0");
        }

        // The nested loop does pins × conversations comparisons. A pinned id with no matching
        // conversation marks nothing.
        List<IMTopTable> imTopTableList = IMTopDao.getInstance().queryAll();

        // A null or empty table leaves every flag at "0", but the list is still sorted below.
        if (imTopTableList != null && !imTopTableList.isEmpty()) {
            for (IMTopTable imTopTable : imTopTableList) {
                for (LKIMConversation conversation : conversations) {
                    if (TextUtils.equals(imTopTable.conversationId, conversation.getConversationId())) {
                        //设置置顶扩展字段
                        conversation.setAttribute("top", "1");
                    }
                }
            }
        }

        //排序一次
        conversationsSort(conversations);
    }

    /**
     * 初始化免打扰
     */
    public void initDNDExt(List<LKIMConversation> conversations) {

        // Same reset-then-mark pattern as initTopExt, driven by the do-not-disturb table, but the
        // list is not sorted.
        for (LKIMConversation conversation : conversations) {
            conversation.setAttribute("dnd", "0");
        }

        List<DNDTable> dndTables = DNDDao.getInstance().queryAll();

        // With no rows, every conversation keeps "dnd" = "0".
        if (dndTables == null || dndTables.isEmpty()) {
            return;
        }

        for (DNDTable dndTable : dndTables) {
            for (LKIMConversation conversation : conversations) {
                if (TextUtils.equals(dndTable.conversationId, conversation.getConversationId())) {
                    //设置免打扰扩展字段
                    conversation.setAttribute("dnd", "1");
                }
            }
        }
    }

    /**
     * 通讯列表排序
     */
    @NonNull
    public void conversationsSort(@NonNull List<LKIMConversation> conversations) {

        // Collections.sort is stable, so conversations with equal top flags and equal times keep
        // their input order.
        Collections.sort(conversations, new Comparator<LKIMConversation>() {
            @Override
            public int compare(LKIMConversation o1, LKIMConversation o2) {
                //零： o1与o2相等
                //负数： o1比o2小
                //正数 o1比o2大
                try {
                    //获取o1置顶字段
                    String o1TopExt = o1.getAttribute("top", "0");
                    //o1与o2都是置顶或者都不是置顶
                    if (TextUtils.equals(o1TopExt, o2.getAttribute("top", "0"))) {
                        //按信息时间进行按时间比大小(越大排越前面)
                        if (o1.getTime() > o2.getTime()) {
                            // Newer first: with times 2000 for o1 and 1000 for o2 this returns -1,
                            // placing o1 ahead.
                            return -1;
                        } else if (o1.getTime() < o2.getTime()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    } else {
                        //如果o1置顶，o2没有置顶，o1排在前面
                        if ("1".equals(o1TopExt)) {
                            // Only the literal "1" counts as pinned. Because the flags differ
                            // here, o1 with "1" goes first, and any other o1 value puts o2 first.
                            return -1;
                        }
                        //如果o2置顶，o1没有置顶，o2排到前面
                        else {
                            return 1;
                        }
                    }
                } catch (Exception e) {
                    // An exception while reading attributes or times is logged, and the pair then
                    // compares as equal.
                    e.printStackTrace();
                }

                return 0;
            }
        });

    }
}

package cc.vv.lkimcomponent.lkim.listener;

import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;

import java.util.List;

/**
 * 消息回调接口
 */

public interface LKIMMessageListener {
    /**
     * 当前用户收到新消息
     * @param list 消息类型LKIMMessage集合
     */
    void onMessageReceived(List<LKIMMessage> list);
    /**
     * 收到透传消息
     * @param list 消息类型LKIMMessage集合
     */
    void onCmdMessageReceived(List<LKIMMessage> list);
    /**
     * 消息被阅读，作用于消息发送方，会话类型为单聊时有效
     * @param list 消息类型LKIMMessage集合
     */
    void onMessageRead(List<LKIMMessage> list);
    /**
     * 消息已发送到对端用户
     * @param list 消息类型LKIMMessage集合
     */
    void onMessageDelivered(List<LKIMMessage> list);
    /**
     * 消息被撤回
     * @param list 消息类型LKIMMessage集合
     */
    void onMessageRecalled(List<LKIMMessage> list);
    /**
     * 消息发生变化
     * @param msg 消息类型LKIMMessage
     * @param change 对象
     */
    void onMessageChanged(LKIMMessage msg, Object change);
}

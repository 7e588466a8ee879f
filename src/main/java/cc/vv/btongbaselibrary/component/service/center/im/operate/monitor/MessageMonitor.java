/*
 * Hands message events from the IM component to the app. Normal messages go to
 * DefMessageDistribute, command messages go to CMDMessageDistribute, and read receipts become one
 * refresh per message. Delivered, changed and recalled events are accepted and ignored.
 */
package cc.vv.btongbaselibrary.component.service.center.im.operate.monitor;

import cc.vv.btongbaselibrary.component.service.center.im.IMReceiveService;
import cc.vv.btongbaselibrary.component.service.center.im.operate.monitor.distribute.CMDMessageDistribute;
import cc.vv.btongbaselibrary.component.service.center.im.operate.monitor.distribute.DefMessageDistribute;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.listener.LKIMMessageListener;

import java.util.List;

/**
 * 关于消息状态的监听类
 */

public class MessageMonitor implements LKIMMessageListener {
    private static MessageMonitor mInstance;

    private MessageMonitor() {
    }

    /**
     * Created lazily with a second null check under the lock, so concurrent first callers share
     * one instance.
     */
    public static MessageMonitor getInstance() {
        if (null == mInstance) {
            synchronized (MessageMonitor.class) {
                if (null == mInstance) {
                    mInstance = new MessageMonitor();
                }
            }
        }
        return mInstance;
    }

  // 收到消息
    @Override
    public void onMessageReceived(List<LKIMMessage> messages) {
        DefMessageDistribute.getInstance().distribute(messages);
    }

    // 收到指令消息
    @Override
    public void onCmdMessageReceived(List<LKIMMessage> messages) {
        CMDMessageDistribute.getInstance().distribute(messages);
    }

    @Override
    public void onMessageRead(List<LKIMMessage> messages) {
        for (LKIMMessage message : messages) {
            // Each message in the batch triggers its own refresh, keyed by its receiving account
            // and its message id.
            IMReceiveService.getInstance().sendRefreshMessage(message.getToAccount(), message.getMsgId(), message);
        }
    }

    @Override
    public void onMessageDelivered(List<LKIMMessage> messages) {
    }

    @Override
    public void onMessageChanged(LKIMMessage LKIMMessage, Object o) {
    }

    @Override
    public void onMessageRecalled(List<LKIMMessage> messages) {
    }

}

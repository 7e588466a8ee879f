/*
 * Lazily created singleton that sends chat messages through the Hyphenate EMClient chat manager.
 * sendMessage stamps the chat type onto the message and registers the status callback under its
 * message id before handing the wrapped EMMessage to the SDK, then reports start to the callback.
 */
package cc.vv.lkimcomponent.lkim.operate;

import android.support.annotation.NonNull;

import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.inter.LKIMStatusInter;

import com.hyphenate.chat.EMClient;

//发送逻辑操作类
public class LKIMSend
{
    private LKIMSend()
    {

    }

    private static LKIMSend mInstance;
    /**
     * Double-checked locking: the unsynchronized check skips the lock once created, and the inner
     * check stops two threads that both saw null from each building an instance.
     */
    public static LKIMSend getInstance()
    {
        if(mInstance == null)
        {
            synchronized (LKIMSend.class)
            {
                if(mInstance == null)
                {
                    mInstance = new LKIMSend();
                }
            }
        }
        return mInstance;
    }

    /**
     * 发送消息
     * @param msg 消息实体
     * @param type 消息类型
     * @param callback 消息发送状态回调
     */
    @NonNull
    public  void sendMessage(@NonNull LKIMMessage msg, @NonNull LKIMChatType type , @NonNull LKIMStatusInter callback)
    {
        // The type and callback are set before the SDK send so that status reports arriving for
        // this message id find the callback already attached.
        msg.setLKIMChatType(type);
        //设置消息发送状态
        msg.setStatusCallback(msg.getMsgId(), callback);
        EMClient.getInstance().chatManager().sendMessage(msg.getEMMessage());
        // start is reported only after the SDK send call returns, so it follows the hand-off
        // rather than preceding it.
        callback.start(msg);
    }
}

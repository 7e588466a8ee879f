/*
 * Turns Hyphenate message events into LKIMMessage objects and passes them to the app's
 * LKIMMessageListener. Unlike the other listeners here, it caches that listener. The listener is
 * read from LKIMManager when the singleton is created and read again only while the cached value
 * is null. Each list handler skips null or empty batches, wraps every EMMessage in order into a
 * new list, and makes one call per batch.
 */
package cc.vv.lkimcomponent.lib.listener;

import cc.vv.lkimcomponent.lkim.LKIMManager;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.listener.LKIMMessageListener;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息的接受处理监听类
 */

public class HXMessageListener implements EMMessageListener {

    private static HXMessageListener mInstance;
    /**
     * Once this is non-null it is never refreshed, so a listener that is replaced in LKIMManager
     * later is not seen here.
     */
    private static LKIMMessageListener mLKIMMessageListener;

    private HXMessageListener() {
    }

    public static HXMessageListener getInstance() {
        if (mInstance == null) {
            synchronized (HXMessageListener.class) {
                if (mInstance == null) {
                    mInstance = new HXMessageListener();
                    // This may still be null if the app has not set a listener yet, in which case
                    // the handlers retry the lookup.
                    mLKIMMessageListener = LKIMManager.getInstance().getIMMsgListener();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        // Returning here means the app never receives an empty batch, and no lookup takes place.
        if (null == list || list.isEmpty()) {
            return;
        }
        if (null == mLKIMMessageListener)
            mLKIMMessageListener = LKIMManager.getInstance().getIMMsgListener();
        if (null != mLKIMMessageListener) {
            // One LKIMMessage per EMMessage, in the SDK's order: a batch of three gives one call
            // carrying three wrapped messages.
            List<LKIMMessage> mList = new ArrayList<>();

            for (EMMessage mMessage : list) {
                mList.add(new LKIMMessage(mMessage));
            }
            mLKIMMessageListener.onMessageReceived(mList);
        }
    }

    /**
     * Command messages take the same path but end in onCmdMessageReceived, apart from ordinary
     * messages.
     */
    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        if (null == mLKIMMessageListener)
            mLKIMMessageListener = LKIMManager.getInstance().getIMMsgListener();
        if (null != mLKIMMessageListener) {
            List<LKIMMessage> mList = new ArrayList<>();

            for (EMMessage mMessage : list) {
                mList.add(new LKIMMessage(mMessage));
            }
            mLKIMMessageListener.onCmdMessageReceived(mList);
        }
    }

    /**
     * Read receipts, delivery receipts and recalls follow the same wrap-and-forward steps, each
     * with its own callback.
     */
    @Override
    public void onMessageRead(List<EMMessage> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        if (null == mLKIMMessageListener)
            mLKIMMessageListener = LKIMManager.getInstance().getIMMsgListener();
        if (null != mLKIMMessageListener) {
            List<LKIMMessage> mList = new ArrayList<>();

            for (EMMessage mMessage : list) {
                mList.add(new LKIMMessage(mMessage));
            }
            mLKIMMessageListener.onMessageRead(mList);
        }
    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        if (null == mLKIMMessageListener)
            mLKIMMessageListener = LKIMManager.getInstance().getIMMsgListener();
        if (null != mLKIMMessageListener) {
            List<LKIMMessage> mList = new ArrayList<>();

            for (EMMessage mMessage : list) {
                mList.add(new LKIMMessage(mMessage));
            }
            mLKIMMessageListener.onMessageDelivered(mList);
        }
    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        if (null == mLKIMMessageListener)
            mLKIMMessageListener = LKIMManager.getInstance().getIMMsgListener();
        if (null != mLKIMMessageListener) {
            List<LKIMMessage> mList = new ArrayList<>();

            for (EMMessage mMessage : list) {
                mList.add(new LKIMMessage(mMessage));
            }
            mLKIMMessageListener.onMessageRecalled(mList);
        }
    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) {
        // A single changed message is wrapped on its own, and the change object passes through
        // untouched.
        if (null == emMessage) {
            return;
        }
        if (null == mLKIMMessageListener)
            mLKIMMessageListener = LKIMManager.getInstance().getIMMsgListener();
        if (null != mLKIMMessageListener) {
            mLKIMMessageListener.onMessageChanged(new LKIMMessage(emMessage), o);
        }
    }
}

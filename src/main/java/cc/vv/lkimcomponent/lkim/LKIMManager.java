package cc.vv.lkimcomponent.lkim;

import cc.vv.lkimcomponent.lkim.listener.LKIMConnectionListener;
import cc.vv.lkimcomponent.lkim.listener.LKIMGroupListener;
import cc.vv.lkimcomponent.lkim.listener.LKIMMessageListener;

/**
 * IM监听管理类
 * <p>
 * Holds the one connection, group and message listener the app registers. The HX listeners look
 * them up here when an SDK event arrives; adding a listener replaces the previous one.
 */
public class LKIMManager {
    private static LKIMManager mInstance;

    private volatile LKIMConnectionListener mIMConnectionListener;
    private volatile LKIMGroupListener mIMGroupListener;
    private volatile LKIMMessageListener mIMMsgListener;

    private LKIMManager() {
    }

    public static LKIMManager getInstance() {
        if (mInstance == null) {
            synchronized (LKIMManager.class) {
                if (mInstance == null) {
                    mInstance = new LKIMManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置连接状态监听
     */
    public void addConnectionListener(LKIMConnectionListener listener) {
        mIMConnectionListener = listener;
    }

    /**
     * 设置群组监听
     */
    public void addGroupListener(LKIMGroupListener listener) {
        mIMGroupListener = listener;
    }

    /**
     * 设置消息监听
     */
    public void addMsgListener(LKIMMessageListener listener) {
        mIMMsgListener = listener;
    }

    /**
     * @return 连接状态监听, null when none is set
     */
    public LKIMConnectionListener getIMConnectionListener() {
        return mIMConnectionListener;
    }

    /**
     * @return 群组监听, null when none is set
     */
    public LKIMGroupListener getIMGroupListener() {
        return mIMGroupListener;
    }

    /**
     * @return 消息监听, null when none is set
     */
    public LKIMMessageListener getIMMsgListener() {
        return mIMMsgListener;
    }
}

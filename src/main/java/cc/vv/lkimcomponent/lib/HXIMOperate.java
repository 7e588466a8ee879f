/*
 * Wraps the Hyphenate EMClient behind a lazily created singleton. initSDK must run before the
 * other calls. It builds the options, initialises the client and registers the connection, message
 * and group listener singletons that forward SDK events. login, exit and regist then pass each SDK
 * outcome to the supplied LKIMOperateInter as onSuccess, onProgress or onError, and each of these
 * calls is skipped when that argument is null.
 */
package cc.vv.lkimcomponent.lib;

import android.app.Application;
import android.support.annotation.NonNull;

import cc.vv.lkimcomponent.lib.listener.HXConnectionListener;
import cc.vv.lkimcomponent.lib.listener.HXGroupListener;
import cc.vv.lkimcomponent.lib.listener.HXMessageListener;
import cc.vv.lkimcomponent.lkim.inter.LKIMOperateInter;
import cc.vv.lklibrary.log.LogOperate;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;

/**
 * 环信SDK的基础操作
 */

public class HXIMOperate {

    private static HXIMOperate mInstance = null;

    private HXIMOperate() {
    }

    /**
     * Creates the single instance on first use and returns it on every later call.
     */
    public static HXIMOperate getInstance() {
        if (mInstance == null) {
            synchronized (HXIMOperate.class) {
                if (mInstance == null) {
                    mInstance = new HXIMOperate();
                }
            }
        }
        return mInstance;
    }

    /**
     * 第一步：初始化SDK
     *
     * @param application
     * @param mChatAppKey
     */
    public void initSDK(@NonNull Application application, @NonNull String mChatAppKey) {
        // The options are built first because init takes them, and the listeners are added only
        // after init.
        EMOptions options = getOptions(mChatAppKey);
        EMClient.getInstance().init(application, options);

        // The connection listener keeps the application so that it can check for a network when a
        // disconnect is reported.
        EMClient.getInstance().addConnectionListener(HXConnectionListener.getInstance(application));

        // The message and group listeners look up the app's listeners in LKIMManager when events
        // arrive, so the app may set them after initSDK.
        EMClient.getInstance().chatManager().addMessageListener(HXMessageListener.getInstance());

        EMClient.getInstance().groupManager().addGroupChangeListener(HXGroupListener.getInstance());
    }

    /**
     * SDK初始化的一些配置
     *
     * @return
     */
    private EMOptions getOptions(String mChatAppKey) {
        EMOptions options = new EMOptions();
        // 设置是否自动接受好友邀请
        options.setAcceptInvitationAlways(true);

//设置是否自动同意收到的群组邀请
        options.setAutoAcceptGroupInvitation(true);
//设置是否需要已读回执
        options.setRequireAck(true);

//设置是否需要已送达回执
        options.setRequireDeliveryAck(true);

//设置退出群组时是否删除群聊聊天记录
        options.setDeleteMessagesAsExitGroup(true);

        //设置是否自动登录
        options.setAutoLogin(true);
        // The key given to initSDK is stored in the options unchanged.
        options.setAppKey(mChatAppKey);
        return options;
    }


    /**
     * 登陆IM服务器
     *
     * @param account
     * @param password
     * @param lkimOperateInter
     */
    public void login(@NonNull final String account, @NonNull final String password, @NonNull final LKIMOperateInter lkimOperateInter) {
        // When a session already exists, groups and conversations are loaded and lkimOperateInter
        // receives onSuccess directly.
        if (!(EMClient.getInstance().isLoggedInBefore())) {
            //登陆
            EMClient.getInstance().login(account, password, new EMCallBack() {
                // Groups and conversations are loaded before the caller is told, so they are ready
                // when onSuccess runs.
                @Override
                public void onSuccess() {
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();

                    if (null != lkimOperateInter)
                        lkimOperateInter.onSuccess();
                }

                @Override
                public void onProgress(int progress, String status) {
                    if (null != lkimOperateInter)
                        lkimOperateInter.onProgress(progress, status);
                }

                // The SDK's error code and message reach the caller unchanged.
                @Override
                public void onError(int code, String message) {
                    if (null != lkimOperateInter)
                        lkimOperateInter.onError(code, message);
                }
            });
        } else {
            // This branch ignores account and password and makes no login call, so logging in as
            // another account needs exit first.
            EMClient.getInstance().groupManager().loadAllGroups();
            EMClient.getInstance().chatManager().loadAllConversations();
            if (null != lkimOperateInter)
                lkimOperateInter.onSuccess();
        }

    }

    /**
     * 退出登陆
     *
     * @param lkimOperateInter
     */
    public void exit(@NonNull final LKIMOperateInter lkimOperateInter) {
        // Passing true asks the SDK to unbind the device token while logging out; the result comes
        // back through the same three callbacks as login.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                if (null != lkimOperateInter)
                    lkimOperateInter.onSuccess();
            }

            @Override
            public void onProgress(int progress, String status) {
                if (null != lkimOperateInter)
                    lkimOperateInter.onProgress(progress, status);
            }

            @Override
            public void onError(int code, String message) {
                if (null != lkimOperateInter)
                    lkimOperateInter.onError(code, message);
            }
        });
    }

    /**
     * 注册用户（该方法为耗时操作）
     *
     * @param account
     * @param password
     * @param lkimOperateInter
     */
    public void regist(@NonNull final String account, @NonNull final String password, @NonNull final LKIMOperateInter lkimOperateInter) {
        //注册失败会抛出HyphenateException
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // createAccount blocks and throws on failure, so it runs on its own thread.
                    // The result reaches lkimOperateInter on that thread.
                    EMClient.getInstance().createAccount(account, password);
                    // Success means only that the account was created; no login takes place here.
                    if (null != lkimOperateInter)
                        lkimOperateInter.onSuccess();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    LogOperate.e("注册异常", e);
                    // The error code is taken from the HyphenateException, so the caller sees the
                    // same codes as from the other operations.
                    if (null != lkimOperateInter)
                        lkimOperateInter.onError(e.getErrorCode(), e.getMessage());
                }
            }
        }).start();

    }
}

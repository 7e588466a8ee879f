/*
 * Adapts Hyphenate connection events to the LKIMConnectionListener held by LKIMManager. That
 * listener is fetched at each event, and events are dropped when none is set. Disconnects are
 * split into removal, login elsewhere, no network, and other errors.
 */
package cc.vv.lkimcomponent.lib.listener;

import android.app.Application;
import android.support.annotation.NonNull;

import cc.vv.lkimcomponent.lib.HXIMOperate;
import cc.vv.lkimcomponent.lkim.LKIMManager;
import cc.vv.lkimcomponent.lkim.inter.LKIMOperateInter;
import cc.vv.lkimcomponent.lkim.listener.LKIMConnectionListener;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.util.NetUtils;

/**
 * 连接IM服务器的状态监听处理
 */

public class HXConnectionListener implements EMConnectionListener {


    private static HXConnectionListener mInstance;
    private static Application mApplication;

    private HXConnectionListener() {
    }

    @NonNull
    public static HXConnectionListener getInstance(@NonNull Application application) {
        // Replaced on every call, even when the instance already exists, so the latest application
        // is the one used for the network check.
        mApplication = application;

        if (mInstance == null) {
            synchronized (HXConnectionListener.class) {
                if (mInstance == null) {
                    mInstance = new HXConnectionListener();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onConnected() {
        LKIMConnectionListener lkimConnectionListener = LKIMManager.getInstance().getIMConnectionListener();
        if (null != lkimConnectionListener) {
            lkimConnectionListener.onConnected();
        }
    }

    @Override
    public void onDisconnected(int error) {
        LKIMConnectionListener lkimConnectionListener = LKIMManager.getInstance().getIMConnectionListener();
        if (null != lkimConnectionListener) {
            if (error == EMError.USER_REMOVED)
                lkimConnectionListener.onRemoved();
            else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                // Logs this client out before telling the app, with a fresh LKIMOperateInter
                // receiving the result. This logout happens only when an app listener is set.
                HXIMOperate.getInstance().exit(new LKIMOperateInter());
                lkimConnectionListener.onAnotherPlace();
            } else {
                // Any other error is reported as noNetWork when the device has no network, and
                // otherwise with its error code.
                if (NetUtils.hasNetwork(mApplication))
                    lkimConnectionListener.onDisconnected(error);
                else
                    lkimConnectionListener.noNetWork();
            }
        }
    }

}

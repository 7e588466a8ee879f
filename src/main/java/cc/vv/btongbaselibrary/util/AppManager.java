/*
 * Ends a user session and offers small app-wide helpers through one lazily created shared
 * instance. The no-argument loginOut clears the stored login state at once, then stops VoIP, push
 * and IM without changing any screen. loginOut(Context) stops VoIP first and clears the profile,
 * push and activity stack only after the IM exit succeeds, then opens the login screen through the
 * router. isServiceRunning scans the system's running-service list, and clearAppCache passes the
 * cache-cleaning result to an optional callback.
 */
package cc.vv.btongbaselibrary.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.component.service.center.im.operate.IMInit;
import cc.vv.btongbaselibrary.component.service.center.jpush.LKJPushManager;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPOperate;
import cc.vv.btongbaselibrary.manager.ActivityStackManager;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.lkbasecomponent.base.app.LKBaseApplication;
import cc.vv.lkimcomponent.lkim.inter.LKIMOperateInter;
import cc.vv.lklibrary.log.LogOperate;

import java.util.List;

public class AppManager {
    private static AppManager mInstance;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (mInstance == null) {
            synchronized (AppManager.class) {
                if (mInstance == null) {
                    mInstance = new AppManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Silent logout: the mobile number and login flag are reset before the IM exit is even
     * requested, so local state is cleared whatever IM returns. No screen is changed, and an IM
     * failure is only logged.
     */
    public void loginOut() {
        VoIPOperate.stopVoIP();
        // 清理用户帐号
        UserManager.setMobile("");
        UserManager.setAccountLogin(0);
        LKBaseApplication application = BTongBaseApplication.getApplication();
        LKJPushManager.getInstance().stopJPuth(application);

        // 退出IM
        IMInit.getInstance().exit(new LKIMOperateInter() {
            @Override
            public void onSuccess() {
                super.onSuccess();
            }

            @Override
            public void onError(int errorCode, String message) {
                super.onError(errorCode, message);
                LogOperate.e(message);
            }
        });
    }

    /**
     * 退出登陆
     */
    public void loginOut(final Context fContext) {
        // VoIP is stopped unconditionally, but all other cleanup waits for the IM exit callback.
        // If the IM exit fails, the user fields, push and activity stack stay as they were and
        // only a toast is shown.
        VoIPOperate.stopVoIP();
        // 退出IM
        IMInit.getInstance().exit(new LKIMOperateInter() {

            @Override
            public void onSuccess() {
                super.onSuccess();
                // 清理用户帐号
                UserManager.setUserId("");
                UserManager.setUserAvatar("");
                UserManager.setUserNick("");
                UserManager.setBirthday("");
                UserManager.setGender(0);
                UserManager.setArea("");
                UserManager.setAreaID("");
                UserManager.setAccountLogin(0);
                // 清除推送
                LKJPushManager.getInstance().clearAllNotification(BTongBaseApplication.getApplication());
                LKJPushManager.getInstance()
                        .stopJPuth(BTongBaseApplication.getApplication());

                // The existing activity stack is finished first, and only then is the login screen
                // started, so the login screen is not closed by this step.
                ActivityStackManager.getInstance().exitApp();
                Intent mLoginIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(fContext, "cc.vv.btong.module_login.ui.activity.LoginActivity");
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not
                // an activity, and here no activity may remain after exitApp.
                mLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RouterTransferCenterUtil.getInstance().routerStartActivity(fContext, mLoginIntent);
            }

            @Override
            public void onError(int errorCode, String message) {
                super.onError(errorCode, message);
                LKToastUtil.showToastShort(message);
                LogOperate.e(message);
            }

        });
    }

    /**
     * 判断某个服务是否正在运行的方法
     *
     * @param mContext     上下文对象
     * @param serviceClass 正在运行的服务
     * @return true在运行
     */
    public boolean isServiceRunning(Context mContext, String serviceClass) {
        // Only the first 30 entries returned by getRunningServices are checked. serviceClass must
        // be the fully qualified class name, because it is compared with
        // ComponentName.getClassName() using equals.
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(30);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(serviceClass)) {
                return true;
            }
        }
        return false;
    }


    public interface ClearCacheCallBack {
        void onSuccess();
    }

    /**
     * The callback may be null, and in that case the result from LKCacheUtil is simply dropped.
     */
    public void clearAppCache(Context context, final ClearCacheCallBack clearCacheCallBack) {
        LKCacheUtil.cleanAppCache(context, new LKCacheUtil.Callback() {
            @Override
            public void onSuccess() {
                if (clearCacheCallBack != null) {
                    clearCacheCallBack.onSuccess();
                }
            }
        });
    }

}

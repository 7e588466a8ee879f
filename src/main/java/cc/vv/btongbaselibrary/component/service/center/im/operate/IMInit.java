/*
 * Connects the IM SDK to the app. init always registers the connection listener, then continues
 * only in the app's main process, where it adds the group and message listeners and initializes
 * the SDK with the configured app key. login signs in the current user and asks the UI to refresh
 * the conversation list on success. exit and regist pass straight to the SDK, with regist on its
 * own thread. The current process name is found by matching this process id among the running app
 * processes.
 */
package cc.vv.btongbaselibrary.component.service.center.im.operate;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.component.service.center.im.IMReceiveService;
import cc.vv.btongbaselibrary.component.service.center.im.operate.monitor.ConnectionMonitor;
import cc.vv.btongbaselibrary.component.service.center.im.operate.monitor.GroupMonitor;
import cc.vv.btongbaselibrary.component.service.center.im.operate.monitor.MessageMonitor;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.util.LKBuildConfig;
import cc.vv.lkimcomponent.lkim.LKIMManager;
import cc.vv.lkimcomponent.lkim.inter.LKIMOperateInter;
import cc.vv.lkimcomponent.lkim.operate.LKIMOperate;

import java.util.List;

/**
 * 通讯初始化设置类
 */
public class IMInit {

    //单例
    private static IMInit mInstance = null;

    //私有化
    private IMInit() {

    }

    //双重检测锁单例
    public static IMInit getInstance() {
        // Double-checked creation: the lock is taken only while the instance is still null.
        if (null == mInstance) {
            synchronized (IMInit.class) {
                if (null == mInstance) {
                    mInstance = new IMInit();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     */
    @NonNull
    public void init(@NonNull Application context) {

        //验证是否在主进程中运行
        String processName = getProcessPackageName();
        // A process counts as main when its name equals the package name, ignoring case. An empty
        // name from getProcessPackageName, returned when no running process matches, counts as not
        // main.
        String mainProcessName = BTongBaseApplication.getApplication().getPackageName();

        //添加SDK连接状态的监听器
        LKIMManager.getInstance().addConnectionListener(ConnectionMonitor.getInstance());

        // The connection listener is added before this check, so secondary processes still get it.
        // They never initialize the SDK and never get group or message listeners.
        if ((TextUtils.isEmpty(processName) || TextUtils.isEmpty(mainProcessName) || !processName.equalsIgnoreCase(mainProcessName))) {
            return;
        }

        //添加群组相关的监听器
        LKIMManager.getInstance().addGroupListener(GroupMonitor.getInstance());

        //添加消息的监听器
        LKIMManager.getInstance().addMsgListener(MessageMonitor.getInstance());

        //初始化IM上下文
        LKIMOperate.getInstance().initSDK(context, LKBuildConfig.getInstance().getIMAppKey());
    }

    /**
     * 进行登录
     */
    public void login() {
        // Without a logged-in user id the login is skipped, and no callback fires.
        if (TextUtils.isEmpty(UserManager.getUserId())) {
            return;
        }

        // Logs in with the current user id. Errors and progress are ignored; only success triggers
        // the conversation refresh.
        LKIMOperate.getInstance().login(UserManager.getUserId(), "IM_PASSWORD_PLACEHOLDER", new LKIMOperateInter() {
            @Override
            public void onSuccess() {
                //发送至UI刷新会话列表
                IMReceiveService.getInstance().sendRefreshConversation();
            }

            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 退出操作
     */
    @NonNull
    public void exit(@NonNull LKIMOperateInter ICImOperate) {
        //退出
        LKIMOperate.getInstance().exit(ICImOperate);
    }

    @NonNull
    public void regist(@NonNull final String account, @NonNull final String password, @NonNull final LKIMOperateInter ICImOperate) {
        // Registration runs on a new thread, and its result reaches ICImOperate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LKIMOperate.getInstance().regist(account, password, ICImOperate);
            }
        }).start();
    }

    /**
     * 获取进程名称
     *
     * @return 进程
     */
    private String getProcessPackageName() {

        ActivityManager manager = (ActivityManager) BTongBaseApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> pids = manager.getRunningAppProcesses();
            // The first entry whose pid equals Process.myPid() supplies the name.
            for (ActivityManager.RunningAppProcessInfo info : pids) {
                try {
                    //得到当前进程的id
                    if (info.pid == Process.myPid()) {
                        //返回该id的进程名字
                        return info.processName;
                    }
                } catch (Exception r) {
                    r.printStackTrace();
                }
            }
        }
        // Reached when the manager is null or no entry matches; init treats this empty string as
        // not being the main process.
        return "";
    }
}

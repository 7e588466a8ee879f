/*
 * Receives connection events from the IM component and turns them into app-wide broadcasts or
 * forced-logout dialogs. One shared instance is created lazily through getInstance. setContext
 * must be called with a live Activity before the kicked or removed events can show their dialog.
 * The connected, no-network and disconnected events each send a broadcast with a fixed action
 * string on the application context. The other two events post work to the application's handler,
 * and that work shows a confirm dialog whose button logs the user out.
 */
package cc.vv.btongbaselibrary.component.service.center.im.operate.monitor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.util.AppManager;
import cc.vv.lkimcomponent.lkim.listener.LKIMConnectionListener;

import java.lang.ref.WeakReference;

/**
 * IM关于连接的监听类
 */

public class ConnectionMonitor implements LKIMConnectionListener {
    private static ConnectionMonitor mInstance;
    /**
     * Held weakly so this long-lived singleton does not keep a finished Activity in memory. Each
     * setContext call replaces it.
     */
    private WeakReference<Activity> mActivity;

    private ConnectionMonitor() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static ConnectionMonitor getInstance() {
        if (null == mInstance) {
            synchronized (ConnectionMonitor.class) {
                if (null == mInstance) {
                    mInstance = new ConnectionMonitor();
                }
            }
        }
        return mInstance;
    }

    public void setContext(Activity context) {
        mActivity = new WeakReference<>(context);
    }

    @Override
    public void onConnected() {
        BTongBaseApplication.getApplication().sendBroadcast(new Intent("BROADCAST_IM_CONNECT"));
    }

    @Override
    public void onAnotherPlace() {
        // The local logout runs at once, before the dialog is posted. The dialog's button later
        // runs the application-context logout.
        AppManager.getInstance().loginOut();
        BTongBaseApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // No dialog is shown when setContext was never called. Any failure while
                    // building or showing the dialog is caught and printed.
                    if (mActivity != null) {
                        final LKDialog dialog = new LKDialog(mActivity.get());
                        dialog.setMessage(R.string.str_another_place_login).setRightButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppManager.getInstance().loginOut(BTongBaseApplication.getApplication());
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRemoved() {
        // Same dialog flow as onAnotherPlace, but here no logout happens until the user presses
        // confirm.
        BTongBaseApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mActivity != null) {
                        final LKDialog dialog = new LKDialog(mActivity.get());
                        dialog.setMessage(R.string.string_account_remove).setRightButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppManager.getInstance().loginOut(BTongBaseApplication.getApplication());
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void noNetWork() {
        BTongBaseApplication.getApplication().sendBroadcast(new Intent("BROADCAST_IM_NOT_NET"));
    }

    @Override
    public void onDisconnected(int i) {
        // The int argument is not read, so every disconnect sends the same broadcast.
        BTongBaseApplication.getApplication().sendBroadcast(new Intent("BROADCAST_IM_DISCONNECT"));
    }
}

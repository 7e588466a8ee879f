/*
 * Shows toasts on the main thread. Calls from other threads are posted through the application's
 * handler, and one static Toast is kept so each new message cancels the one still showing.
 */
package cc.vv.btongbaselibrary.util;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cc.vv.btongbaselibrary.app.BTongBaseApplication;

/**
 * Toasts from any thread. A new toast replaces the one still on screen; empty text shows
 * nothing.
 */
public class LKToastUtil {

    private static Toast mToast;

    public static void showToastShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Off the main thread the toast is not made directly but handed to the application's
        // handler, which runs showNow later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(msg, duration);
        } else {
            BTongBaseApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showNow(msg, duration);
                }
            });
        }
    }

    private static void showNow(String msg, int duration) {
        // Cancelling the current toast first means a rapid series shows only the latest text
        // instead of queueing each one.
        if (mToast != null) {
            mToast.cancel();
        }
        // The application context is used so the static field never keeps an activity alive.
        mToast = Toast.makeText(BTongBaseApplication.getApplication(), msg, duration);
        mToast.show();
    }
}

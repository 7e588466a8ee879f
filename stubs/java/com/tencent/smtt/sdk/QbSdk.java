// Stand-in for the Tencent X5 (TBS) SDK class QbSdk (outside code not available here): there is
// no X5 core to download or start here - web pages use the system WebView - so initialising
// does nothing but report that the environment is ready.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Set-up of the web core.
 */
public class QbSdk {

    private static boolean sDownloadWithoutWifi;

    /**
     * Told once the web core is ready.
     */
    public interface PreInitCallback {
        /** The core is ready. */
        void onCoreInitFinished();

        /** The web view part is ready; true when the X5 core is used (never here). */
        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * Whether the core may be fetched over mobile data; kept, there is nothing to fetch here.
     */
    public static void setDownloadWithoutWifi(boolean allowed) {
        sDownloadWithoutWifi = allowed;
    }

    /**
     * Reports on the main thread that the (system) web core is ready.
     */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}

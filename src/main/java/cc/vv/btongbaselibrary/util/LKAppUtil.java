/*
 * Decides whether the app is in the foreground by finding its own process in ActivityManager's
 * running-process list and checking its importance. The class is a lazily created singleton with
 * no state.
 */
package cc.vv.btongbaselibrary.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Facts about the running app.
 */
public class LKAppUtil {

    private static volatile LKAppUtil mInstance;

    private LKAppUtil() {
    }

    public static LKAppUtil getInstance() {
        // The second null check inside the lock, together with the volatile field, stops two
        // threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (LKAppUtil.class) {
                if (mInstance == null) {
                    mInstance = new LKAppUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * True when this app's process is the one the user sees.
     */
    public boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package counts, and the first match decides.
            // A null service, a null list or no match all give false.
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}

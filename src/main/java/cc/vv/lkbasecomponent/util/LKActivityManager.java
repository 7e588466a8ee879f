/*
 * Keeps one process-wide list of registered activities so they can be finished together.
 * getInstance creates the single instance lazily with double-checked locking, and each list method
 * is synchronized on that instance. Adding ignores null and activities already in the list.
 */
package cc.vv.lkbasecomponent.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that registered themselves, so they can all be closed together.
 */
public class LKActivityManager {

    /**
     * volatile lets a thread that sees a non-null instance also see it fully constructed.
     */
    private static volatile LKActivityManager mInstance;

    private final List<Activity> mActivities = new ArrayList<>();

    protected LKActivityManager() {
    }

    public static LKActivityManager getInstance() {
        if (mInstance == null) {
            synchronized (LKActivityManager.class) {
                if (mInstance == null) {
                    mInstance = new LKActivityManager();
                }
            }
        }
        return mInstance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every registered activity and forgets them.
     */
    public synchronized void finishAllActivity() {
        // The list is copied and cleared before the loop, so a removeActivity call made during the
        // loop cannot change what is being iterated.
        List<Activity> copy = new ArrayList<>(mActivities);
        mActivities.clear();
        for (Activity activity : copy) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

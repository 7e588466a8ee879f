/*
 * Keeps a process-wide ordered list of open activities, wrapped in weak references so the list
 * does not stop them being garbage-collected. Activities are appended on addActivity and the last
 * entry is treated as the current one: getCurrentActivity, finish and exit work from the end,
 * while remove searches backwards for one instance. exitApp finishes every activity still alive
 * and empties the list. The list is a plain LinkedList with no locking of its own.
 */
package cc.vv.btongbaselibrary.manager;

import android.app.Activity;

import cc.vv.lklibrary.log.LogOperate;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ActivityStackManager {
    /**
     * Oldest activity first, newest last; entries whose activity was collected stay until removed,
     * so get() on them returns null.
     */
    public List<WeakReference<Activity>> mActivityList = new LinkedList<WeakReference<Activity>>();
    private static ActivityStackManager mInstance;

    /**
     * Lazily created on first call, with a double-checked lock on the class.
     */
    public static ActivityStackManager getInstance() {
        if (mInstance == null) {
            synchronized (ActivityStackManager.class) {
                if (mInstance == null) {
                    mInstance = new ActivityStackManager();
                }
            }
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        if (activity != null) {
            mActivityList.add(new WeakReference<Activity>(activity));
        }
    }

    /**
     * Finishes every live activity and then clears the whole list, including collected entries; an
     * exception is logged and stops the loop before the clear runs.
     */
    public void exitApp() {
        try {
            for (int i = 0; i < mActivityList.size(); i++) {
                WeakReference<Activity> weakReference = mActivityList.get(i);
                if (weakReference != null) {
                    Activity activity = weakReference.get();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
            mActivityList.clear();
        } catch (Exception e) {
            LogOperate.e(e.getMessage(), e);
        }
    }

    /**
     * Finishes the newest count activities, e.g. count 2 with five entries finishes indexes 4 and
     * 3; entries are not removed here, and nothing happens when fewer than count entries exist or
     * count is zero or negative.
     */
    public void exit(int count) {
        for (int i = 1; i <= count; i++) {
            if (mActivityList.size() >= count) {
                Activity activity = mActivityList.get(mActivityList.size() - i).get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Finishes and drops the newest entry; on an empty list get(-1) throws
     * IndexOutOfBoundsException, and a null reference returns without removing anything.
     */
    public void finish() {
        WeakReference<Activity> weakReference = mActivityList.get(mActivityList.size() - 1);
        if (weakReference == null) {
            return;
        }
        Activity activity = weakReference.get();
        if (activity != null) {
            activity.finish();
        }
        mActivityList.remove(mActivityList.size() - 1);
    }

    /**
     * Returns null when the list is empty or the newest activity has already been collected.
     */
    public Activity getCurrentActivity() {
        if (mActivityList != null && mActivityList.size() >= 1) {
            WeakReference<Activity> weakReference = mActivityList.get(mActivityList.size() - 1);
            if (weakReference != null) {
                return weakReference.get();
            }
        }
        return null;
    }

    /**
     * Searches from the newest end and removes only the first match by identity, so an earlier
     * duplicate entry of the same activity stays in the list.
     */
    public void remove(Activity activity) {
        if (activity == null || mActivityList == null) {
            return;
        }
        if (mActivityList.size() < 1) {
            return;
        }
        try {
            Activity tempActivity = null;
            WeakReference<Activity> weakReference = null;
            for (int i = mActivityList.size() - 1; i >= 0; i--) {
                weakReference = mActivityList.get(i);
                if (weakReference == null) {
                    continue;
                }
                tempActivity = weakReference.get();
                if (activity == tempActivity) {
                    mActivityList.remove(i);
                    return;
                }
            }
        } catch (Exception e) {
            LogOperate.e(e.getMessage(), e);
        }
    }
}

package cc.vv.btong.module_globalsearch.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open search screens (all, more, chat records, category), so cancel on any of them closes
 * them all.
 */
public class SearchActivityManager {

    private static volatile SearchActivityManager mInstance;

    private final List<Activity> mActivities = new ArrayList<>();

    private SearchActivityManager() {
    }

    public static SearchActivityManager getInstance() {
        if (mInstance == null) {
            synchronized (SearchActivityManager.class) {
                if (mInstance == null) {
                    mInstance = new SearchActivityManager();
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
     * Finishes every search screen still open and forgets them.
     */
    public synchronized void finishAll() {
        List<Activity> copy = new ArrayList<>(mActivities);
        mActivities.clear();
        for (Activity activity : copy) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

package cc.vv.btong.module_globalsearch.util;

import cc.vv.lkbasecomponent.util.LKActivityManager;

/**
 * Keeps the open search screens (all, more, chat records, category), so cancel on any of them closes
 * them all.
 */
public class SearchActivityManager extends LKActivityManager {

    private static volatile SearchActivityManager mInstance;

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

    /**
     * Finishes every search screen still open and forgets them.
     */
    public void finishAll() {
        finishAllActivity();
    }
}

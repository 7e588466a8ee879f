/*
 * A process-wide registry of ObserverListener instances. add, remove and removeAll lock on the
 * manager, while notifyObserver copies the list under that lock and calls each listener outside
 * it.
 */
package cc.vv.btongbaselibrary.util;

import java.util.ArrayList;
import java.util.List;

import cc.vv.btongbaselibrary.inter.ObserverListener;

/**
 * Hands a state change (e.g. phone near the ear: 0, away: 1) to every registered listener.
 */
public class ObserverManager {

    private static volatile ObserverManager mInstance;

    /**
     * Guarded by the manager's monitor; every read and write of it happens inside synchronized
     * code.
     */
    private final List<ObserverListener> mListeners = new ArrayList<>();

    private ObserverManager() {
    }

    public static ObserverManager getInstance() {
        if (mInstance == null) {
            synchronized (ObserverManager.class) {
                if (mInstance == null) {
                    mInstance = new ObserverManager();
                }
            }
        }
        return mInstance;
    }

    public synchronized void add(ObserverListener listener) {
        // Null and repeated listeners are ignored, so each registered listener gets one call per
        // notification.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void remove(ObserverListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void removeAll() {
        mListeners.clear();
    }

    /**
     * Calls observerUpData(type) on each listener registered now.
     */
    public void notifyObserver(int type) {
        List<ObserverListener> copy;
        synchronized (this) {
            // Calling listeners on a copy lets one remove itself or add others during the callback
            // without a ConcurrentModificationException. The lock is also not held while listener
            // code runs. Changes made during a notification take effect from the next one.
            copy = new ArrayList<>(mListeners);
        }
        for (ObserverListener listener : copy) {
            listener.observerUpData(type);
        }
    }
}

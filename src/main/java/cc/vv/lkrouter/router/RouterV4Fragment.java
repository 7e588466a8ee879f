package cc.vv.lkrouter.router;

import android.support.v4.app.Fragment;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Fragment router: a route key (the fragment's class name) registered with its class; gives the class
 * or a new instance for a key.
 */
public class RouterV4Fragment {

    private static RouterV4Fragment mInstance;
    private final ConcurrentHashMap<String, Class> routes = new ConcurrentHashMap<>();

    public static RouterV4Fragment getInstance() {
        if (mInstance == null) {
            synchronized (RouterV4Fragment.class) {
                if (mInstance == null) {
                    mInstance = new RouterV4Fragment();
                }
            }
        }
        return mInstance;
    }

    public void routerV(String key, Class cls) {
        routes.put(key, cls);
    }

    public Class invokV(String key) {
        return routes.get(key);
    }

    public Fragment invokT(String key) throws Exception {
        Class cls = routes.get(key);
        return cls == null ? null : (Fragment) cls.newInstance();
    }
}

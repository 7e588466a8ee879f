package cc.vv.lkrouter.router;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Activity router: a route key (the activity's class name) registered with its class, and an Intent
 * for a key.
 */
public class RouterActivity {

    private static RouterActivity mInstance;
    private final ConcurrentHashMap<String, Class> routes = new ConcurrentHashMap<>();

    public static RouterActivity getinstance() {
        if (mInstance == null) {
            synchronized (RouterActivity.class) {
                if (mInstance == null) {
                    mInstance = new RouterActivity();
                }
            }
        }
        return mInstance;
    }

    public void routerV(String key, Class cls) {
        routes.put(key, cls);
    }

    /**
     * @return an Intent for the activity registered under key, or null when none is
     */
    public Intent invok(Context context, String key) {
        Class cls = routes.get(key);
        return cls == null ? null : new Intent(context, cls);
    }
}

/*
 * Keeps the running Application and a main-thread Handler in static fields, so code that has no
 * Context, such as LKHttp's callbacks, can reach them.
 */
package cc.vv.lkbasecomponent.base.app;

import android.app.Application;

import android.os.Handler;
import android.os.Looper;

/**
 * Base application: keeps the running Application and a main-thread Handler for the whole app.
 */
public class LKBaseApplication extends Application {

    private static LKBaseApplication mApplication;
    private static Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Null until onCreate has run.
     */
    public static LKBaseApplication getApplication() {
        return mApplication;
    }

    public static Handler getHandler() {
        // Made lazily too, so a post before onCreate still reaches the main looper.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
}

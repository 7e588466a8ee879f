/*
 * Turns route keys or classes into Intents and Fragments and launches Activities, so callers never
 * handle null or catch exceptions themselves. Key-based methods query the registries filled by
 * RouterConfig, while class-based ones build an explicit Intent. Each routerStartActivity overload
 * funnels into one of three launchers: a plain start, a start for result from an Activity, or a
 * start for result from a Fragment. Every lookup falls back to an empty Intent, the base Fragment
 * class or a new empty Fragment, and every launch catches and prints its own exception.
 */
package cc.vv.btongbaselibrary.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cc.vv.lklibrary.log.LogOperate;
import cc.vv.lkrouter.router.RouterActivity;
import cc.vv.lkrouter.router.RouterV4Fragment;

/**
 * 路由跳转中心工具类
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class RouterTransferCenterUtil {

    private static RouterTransferCenterUtil mInstance;

    // Lazily creates the shared instance; the class keeps no other state, so all callers share one
    // stateless helper.
    public static RouterTransferCenterUtil getInstance() {
        if (mInstance == null) {
            synchronized (RouterTransferCenterUtil.class) {
                if (mInstance == null) mInstance = new RouterTransferCenterUtil();
            }
        }
        return mInstance;
    }

    /**
     * 获取应用模块路由识别跳转页面 Intent
     *
     * @param context
     * @param mKey    对应的关键字
     * @return Intent
     */
    public Intent getRouterIntent(Context context, String mKey) {
        // Returns an Intent in every case: a null context, an empty key, an unregistered key or a
        // thrown lookup all end in a fresh empty Intent that names no target.
        Intent value = null;
        if (context != null && !TextUtils.isEmpty(mKey)) {
            try {
                value = RouterActivity.getinstance().invok(context, mKey);
            } catch (Exception e) {
                LogOperate.e(e.getMessage(), e);
            }
        }
        if (value == null) value = new Intent();
        return value;
    }

    /**
     * 获取应用模块常规跳转页面 Intent
     *
     * @param context activity
     * @param _class  对应的activity
     * @return Intent
     */
    public Intent getConventionalIntent(Context context, Class _class) {
        Intent value = null;
        if (context != null && _class != null) {
            try {
                // Builds an explicit Intent to the given class; unlike the key path this needs no
                // prior registration by RouterConfig.
                value = new Intent(context, _class);
            } catch (Exception e) {
                LogOperate.e(e.getMessage(), e);
            }
        }
        if (value == null) value = new Intent();
        return value;
    }


    /**
     * 启动Activity
     *
     * @param context
     * @param intent
     */
    public void routerStartActivity(@NonNull Context context, @NonNull Intent intent) {
        try {
            // An empty fallback Intent makes this start call throw; the exception is only printed,
            // so the caller sees no page and no error.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 路由结合路由关键Key启动Activity
     *
     * @param context
     * @param mKey
     */
    public void routerStartActivity(@NonNull Context context, String mKey) {
        routerStartActivity(context, getRouterIntent(context, mKey));
    }

    /**
     * 路由结合路由关键Class启动Activity
     *
     * @param context
     * @param _class
     */
    public void routerStartActivity(@NonNull Context context, @NonNull Class _class) {
        routerStartActivity(context, getConventionalIntent(context, _class));
    }

    //=================================================== requestCode
    /**
     * 启动Activity(包含requestCode)(一般为Activity)
     *
     * @param context
     * @param intent
     * @param requestCode
     */
    public void routerStartActivity(@NonNull Context context, @NonNull Intent intent, int requestCode) {
        // The context must really be an Activity: any other Context makes the cast throw
        // ClassCastException inside this try, so the request is dropped with only a printed stack
        // trace.
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 路由结合路由关键Key启动Activity(包含requestCode)(一般为Activity)
     *
     * @param context
     * @param mKey
     */
    public void routerStartActivity(@NonNull Context context, String mKey, int requestCode) {
        // Example: routerStartActivity(activity, KEY_BT_TASK_TASKACTIVITY, 1) resolves the key to
        // an Intent for TaskActivity and starts it for result with request code 1.
        routerStartActivity(context, getRouterIntent(context, mKey), requestCode);
    }

    /**
     * 路由结合路由关键Class启动Activity(包含requestCode)(一般为Activity)
     *
     * @param context
     * @param _class
     */
    public void routerStartActivity(@NonNull Context context, @NonNull Class _class, int requestCode) {
        routerStartActivity(context, getConventionalIntent(context, _class), requestCode);
    }


    /**
     * 启动Activity(包含requestCode)(一般为Fragment)
     *
     * @param fragment
     * @param intent
     * @param requestCode
     */
    public void routerStartActivity(@NonNull Fragment fragment, @NonNull Intent intent, int requestCode) {
        try {
            // Launching through the Fragment delivers the result to that Fragment's
            // onActivityResult.
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 路由结合路由关键Key启动Activity(包含requestCode)(一般为Fragment)
     *
     * @param fragment
     * @param mKey
     */
    public void routerStartActivity(@NonNull Context context, @NonNull Fragment fragment, String mKey, int requestCode) {
        // The context only resolves the key into an Intent; the fragment does the launch.
        routerStartActivity(fragment, getRouterIntent(context, mKey), requestCode);
    }

    /**
     * 路由结合路由关键Class启动Activity(包含requestCode)(一般为Fragment)
     *
     * @param fragment
     * @param _class
     */
    public void routerStartActivity(@NonNull Context context, @NonNull Fragment fragment, @NonNull Class _class, int requestCode) {
        routerStartActivity(fragment, getConventionalIntent(context, _class), requestCode);
    }

    //===============Fragment
    public Class<? extends Fragment> getRouterFragmentClass(String mKey) {
        Class value = null;
        if (!TextUtils.isEmpty(mKey)) {
            try {
                // Asks the Fragment registry for the class that RouterConfig stored under mKey.
                value = RouterV4Fragment.getInstance().invokV(mKey);
            } catch (Exception e) {
                LogOperate.e(e.getMessage(), e);
            }
        }
        // A missing or failed lookup yields the base Fragment class, so callers always receive a
        // class they can instantiate, though it shows nothing of its own.
        if (value == null) {
            try {
                value = new Fragment().getClass();
            } catch (Exception e) {
                LogOperate.e(e.getMessage(), e);
            }
        }
        return value;
    }

    public Fragment getRouterFragment(String mKey) {
        Fragment value = null;
        if (!TextUtils.isEmpty(mKey)) {
            try {
                value = RouterV4Fragment.getInstance().invokT(mKey);
            } catch (Exception e) {
                LogOperate.e(e.getMessage(), e);
            }
        }
        // Example: a key whose class was not found at start-up was never registered, so the lookup
        // gives null or throws and the caller receives this blank Fragment instead.
        if (value == null) value = new Fragment();
        return value;
    }
}

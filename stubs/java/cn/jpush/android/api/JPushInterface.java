// Stand-in for the JPush SDK class JPushInterface (outside code not available here): there is no
// push server here, so this keeps the push state of the app on the device - started or stopped,
// the alias and the tags - in SharedPreferences, and answers alias callbacks with success.
// Notifications it clears are the app's own, through NotificationManager.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Push service entry: init, stop/resume, alias and tags.
 */
public class JPushInterface {

    private static final String TAG = "JPush";
    private static final String SP_NAME = "jpush_state";
    private static final String KEY_STOPPED = "stopped";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    private static boolean sDebug;
    private static boolean sInited;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        // Only sets a flag used in the log lines; the real SDK's init also starts the push service
        // and registers the device.
        sInited = true;
        log("init, stopped=" + isPushStopped(context));
    }

    public static void stopPush(Context context) {
        sp(context).edit().putBoolean(KEY_STOPPED, true).apply();
        log("stopPush");
    }

    public static void resumePush(Context context) {
        sp(context).edit().putBoolean(KEY_STOPPED, false).apply();
        log("resumePush");
    }

    public static boolean isPushStopped(Context context) {
        return sp(context).getBoolean(KEY_STOPPED, false);
    }

    /**
     * Sets the alias and answers the callback on the main thread with code 0.
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        storeAlias(context, alias);
        final Set<String> tags = tags(context);
        if (callback != null) {
            // The callback always gets code 0 here, even with no network; the real SDK answers
            // after asking its server and can report nonzero error codes.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    /**
     * Stored locally and only logged; the real SDK sends sequence-numbered alias and tag requests
     * to its server and reports each result to the app's JPushMessageReceiver, which this stub
     * never calls.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        storeAlias(context, alias);
        log("setAlias #" + sequence + " " + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        sp(context).edit().remove(KEY_ALIAS).apply();
        log("deleteAlias #" + sequence);
    }

    public static void getAlias(Context context, int sequence) {
        log("getAlias #" + sequence + " = " + sp(context).getString(KEY_ALIAS, null));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        storeTags(context, tags == null ? Collections.<String>emptySet() : tags);
        log("setTags #" + sequence + " " + tags);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        if (tags != null) {
            all.addAll(tags);
        }
        storeTags(context, all);
        log("addTags #" + sequence + " " + tags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        if (tags != null) {
            all.removeAll(tags);
        }
        storeTags(context, all);
        log("deleteTags #" + sequence + " " + tags);
    }

    public static void cleanTags(Context context, int sequence) {
        storeTags(context, Collections.<String>emptySet());
        log("cleanTags #" + sequence);
    }

    public static void getAllTags(Context context, int sequence) {
        log("getAllTags #" + sequence + " = " + tags(context));
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        log("checkTagBindState #" + sequence + " " + tag + " = " + tags(context).contains(tag));
    }

    /**
     * Removes every notification the app shows.
     */
    public static void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    /**
     * The alias registered on this device, or null (the push server addresses devices by it).
     */
    static String registeredAlias(Context context) {
        return sp(context).getString(KEY_ALIAS, null);
    }

    private static void storeAlias(Context context, String alias) {
        sp(context).edit().putString(KEY_ALIAS, alias).apply();
    }

    private static Set<String> tags(Context context) {
        return new HashSet<>(sp(context).getStringSet(KEY_TAGS, Collections.<String>emptySet()));
    }

    private static void storeTags(Context context, Set<String> tags) {
        sp(context).edit().putStringSet(KEY_TAGS, new HashSet<>(tags)).apply();
    }

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static void log(String msg) {
        if (sDebug) {
            Log.d(TAG, (sInited ? "" : "(not initialised) ") + msg);
        }
    }
}

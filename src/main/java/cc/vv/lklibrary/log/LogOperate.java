package cc.vv.lklibrary.log;

import android.util.Log;

/**
 * Logging through android.util.Log. The methods without a tag log under DEFAULT_TAG; the *T
 * variants take the tag from the caller. A null message is logged as "null".
 */
public final class LogOperate {

    private static final String DEFAULT_TAG = "LKLog";

    private LogOperate() {
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(Throwable tr) {
        Log.e(DEFAULT_TAG, String.valueOf(tr), tr);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(DEFAULT_TAG, String.valueOf(msg), tr);
    }

    public static void eT(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void eT(String tag, Throwable tr) {
        Log.e(tag(tag), String.valueOf(tr), tr);
    }

    public static void eT(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), String.valueOf(msg), tr);
    }

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void wT(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }
}

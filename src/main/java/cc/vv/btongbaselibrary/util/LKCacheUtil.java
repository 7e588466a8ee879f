/*
 * Deletes everything inside the app's internal and external cache directories on a new thread,
 * then posts the callback to the main looper. The two directories themselves are kept.
 */
package cc.vv.btongbaselibrary.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Empties the app's cache folders (internal and external) in the background.
 */
public class LKCacheUtil {

    /**
     * Told on the main thread when the cache is empty.
     */
    public interface Callback {
        void onSuccess();
    }

    public static void cleanAppCache(Context context, final Callback callback) {
        // The application context lets the worker thread outlive an activity without holding on to
        // it; the given context is the fallback when that is null.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteContents(app.getCacheDir());
                // getExternalCacheDir can return null when external storage is not available;
                // deleteContents returns early on null.
                deleteContents(app.getExternalCacheDir());
                // The callback comes after both folders are processed. Failed deletes are not
                // reported, so onSuccess runs either way.
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                }
            }
        }, "clean-app-cache").start();
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because File.delete removes only empty directories.
                deleteContents(child);
            }
            child.delete();
        }
    }
}

// Stand-in for the Tencent Bugly crash-report SDK class CrashReport (its upload server can't be had
// here, and the SDK calls it at every start): a crash is written to the app's files
// (crash/<time>.txt) instead of being uploaded, then handed on to the handler that was there before.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Crash reporting of the app.
 */
public class CrashReport {

    /**
     * Starts reporting the app's uncaught exceptions under the given app id.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        final File dir = new File(context.getFilesDir(), "crash");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            if (dir.isDirectory() || dir.mkdirs()) {
                try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".txt")))) {
                    out.println("app " + appId + ", thread " + thread.getName());
                    error.printStackTrace(out);
                } catch (IOException ignored) {
                    // nothing more to do for a crash that can't be written
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}

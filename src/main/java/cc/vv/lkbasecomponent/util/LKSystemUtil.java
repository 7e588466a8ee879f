package cc.vv.lkbasecomponent.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

/**
 * The app's own version, from the package manager.
 */
public class LKSystemUtil {

    /**
     * Version code of the installed app, 0 when unknown.
     */
    @SuppressWarnings("deprecation")
    public static int checkVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Version name of the installed app, e.g. "1.2.0"; "" when unknown.
     */
    public static String checkVersionInfo() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo() {
        Context context = LKBaseApplication.getApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

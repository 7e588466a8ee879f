package cc.vv.btongbaselibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cc.vv.btongbaselibrary.app.BTongBaseApplication;

/**
 * Build-dependent settings of the app. The log switch follows the debuggable flag of the build;
 * service keys are read from the application's meta-data in the manifest and are "" when not
 * set there (as in this build, which has none).
 */
public class LKBuildConfig {

    private static final String META_IM_APPKEY = "IM_APPKEY";
    private static final String META_AGORA_APPID = "AGORA_APPID";
    private static final String META_BUGLY_APPID = "BUGLY_APPID";

    private static volatile LKBuildConfig mInstance;

    private LKBuildConfig() {
    }

    public static LKBuildConfig getInstance() {
        if (mInstance == null) {
            synchronized (LKBuildConfig.class) {
                if (mInstance == null) {
                    mInstance = new LKBuildConfig();
                }
            }
        }
        return mInstance;
    }

    /**
     * True for a debuggable build: logging (and SDK debug output) on.
     */
    public boolean getAppLogSwitch() {
        ApplicationInfo info = BTongBaseApplication.getApplication().getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getBuglyAppId() {
        return metaData(META_BUGLY_APPID);
    }

    public String getIMAppKey() {
        return metaData(META_IM_APPKEY);
    }

    public String getAgoraId() {
        return metaData(META_AGORA_APPID);
    }

    private String metaData(String key) {
        Context context = BTongBaseApplication.getApplication();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

package cc.vv.lkbasecomponent.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

/**
 * Checks runtime permissions of the app. Names may be single permissions or permission groups
 * ("android.permission-group.LOCATION"), which stand for the permissions in them.
 */
public class LKPermissionUtil {

    private static final String GROUP_LOCATION = "android.permission-group.LOCATION";

    private final List<String> mPermissions;

    private LKPermissionUtil(String... permissions) {
        mPermissions = expand(permissions);
    }

    /**
     * True when every named permission is granted.
     */
    public static boolean isGranted(String... permissions) {
        Context context = LKBaseApplication.getApplication();
        for (String permission : expand(permissions)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts a request for the named permissions; finish it with request().
     */
    public static LKPermissionUtil permission(String... permissions) {
        return new LKPermissionUtil(permissions);
    }

    /**
     * When some of the permissions are not granted, opens the app's page in the system settings
     * where the user can grant them (the request has no activity to ask from).
     */
    public void request() {
        Context context = LKBaseApplication.getApplication();
        if (isGranted(mPermissions.toArray(new String[0]))) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static List<String> expand(String... names) {
        List<String> result = new ArrayList<>();
        if (names == null) {
            return result;
        }
        for (String name : names) {
            if (GROUP_LOCATION.equals(name)) {
                Collections.addAll(result, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION);
            } else if (name != null) {
                result.add(name);
            }
        }
        return result;
    }
}

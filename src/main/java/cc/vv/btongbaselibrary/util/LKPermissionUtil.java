/*
 * Runtime permission checks for an activity. Each public method passes its own request code and
 * permission list to request, which asks the system only for the entries not yet granted.
 */
package cc.vv.btongbaselibrary.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. Each requestX returns true when the permissions are already
 * granted; otherwise it asks the user (the answer arrives in the activity's
 * onRequestPermissionsResult under the REQUEST_PERMISSION_X code) and returns false.
 */
public class LKPermissionUtil {

    /**
     * Distinct codes let onRequestPermissionsResult tell which group the answer belongs to.
     */
    private static final int REQUEST_PERMISSION_SD = 501;
    private static final int REQUEST_PERMISSION_LOCATION = 502;
    private static final int REQUEST_PERMISSION_AUDIO = 503;
    private static final int REQUEST_PERMISSION_CAMERA = 504;
    private static final int REQUEST_PERMISSION_CALL_PHONE = 505;
    private static final int REQUEST_PERMISSION_ALL = 506;

    private static volatile LKPermissionUtil mInstance;

    private LKPermissionUtil() {
    }

    public static LKPermissionUtil getInstance() {
        if (mInstance == null) {
            synchronized (LKPermissionUtil.class) {
                if (mInstance == null) {
                    mInstance = new LKPermissionUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns true only when both storage permissions are held; otherwise it asks for whichever
     * are missing.
     */
    public boolean requestSD(Activity activity) {
        return request(activity, REQUEST_PERMISSION_SD, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * With coarse location already granted and fine not, only fine location is asked for and the
     * result is false.
     */
    public boolean requestLocation(Activity activity) {
        return request(activity, REQUEST_PERMISSION_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public boolean requestAudio(Activity activity) {
        return request(activity, REQUEST_PERMISSION_AUDIO, Manifest.permission.RECORD_AUDIO);
    }

    public boolean requestCamera(Activity activity) {
        return request(activity, REQUEST_PERMISSION_CAMERA, Manifest.permission.CAMERA);
    }

    public boolean requestCallPhone(Activity activity) {
        return request(activity, REQUEST_PERMISSION_CALL_PHONE, Manifest.permission.CALL_PHONE);
    }

    /**
     * Asks in one go for everything the app needs at start: storage, location, microphone,
     * camera and phone.
     */
    public void requestAll(Activity activity) {
        // The boolean from request is dropped here; the call only raises the dialog for whatever
        // is still missing under code 506.
        request(activity, REQUEST_PERMISSION_ALL, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    /**
     * Asks only for the permissions not yet granted; true when none was missing.
     */
    private boolean request(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Each permission is checked on its own, so a partly granted group leads to a dialog
            // for the rest only.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing no dialog appears and the caller may go ahead at once.
        if (missing.isEmpty()) {
            return true;
        }
        // requestPermissions returns before the user answers, so false here means "asked", not
        // "denied".
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}

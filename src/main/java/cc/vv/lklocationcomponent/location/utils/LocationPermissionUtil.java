/*
 * A lazily created singleton that checks and requests runtime permission groups for storage,
 * location and filesystem mounting through the support library. Each request method returns true
 * only when the permission is already granted. Otherwise it fires the system request and returns
 * false. The user's answer arrives later in the activity's onRequestPermissionsResult under the
 * matching request code (601, 602 or 603).
 */
package cc.vv.lklocationcomponent.location.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class LocationPermissionUtil {
	private static LocationPermissionUtil mInstance;

	public static final  int REQUEST_PERMISSION_SD=601;
	public static final  int REQUEST_PERMISSION_LOCATION=602;
	public static final  int REQUEST_PERMISSION_FILESYSTEMS=603;

	private LocationPermissionUtil(){

	}

	/**
	 * Creates the instance on the first call, and the synchronized recheck stops two threads from
	 * both constructing it.
	 */
	public static LocationPermissionUtil getInstance() {

		if (mInstance == null) {
			synchronized (LocationPermissionUtil.class) {
				if (mInstance == null) {
					mInstance =  new LocationPermissionUtil();
				}

			}
		}
		return mInstance;
	}

	/**
	 * Grant status is decided by permissions[0] alone, and the whole array is requested only when
	 * that one is missing. For example, requestLocation returns true once coarse location is
	 * granted, without looking at fine location.
	 */
	private boolean requestPermission(Activity activity, String[] permissions, int permissionReques) {
		boolean bPermission=false;

		int permits = ContextCompat.checkSelfPermission(activity, permissions[0]);
		if (permits != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, permissions, permissionReques);
		} else {
			bPermission = true;
		}
		return bPermission;

	}


	public boolean requestSD(Activity activity) {
		return requestPermission(activity, new  String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_PERMISSION_SD);

	}

	public boolean requestLocation(Activity activity) {
		return requestPermission(activity,new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_PERMISSION_LOCATION);
	}

	public boolean requestFilesystems(Activity activity) {
		return requestPermission(activity, new String[]{Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS},REQUEST_PERMISSION_FILESYSTEMS);
	}

	/**
	 * Requests storage and location together under code 603, the same code as requestFilesystems,
	 * and discards the result. It checks only read storage before asking.
	 */
	public void requestAll(Activity activity) {
		requestPermission(activity, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_FILESYSTEMS);
	}
}

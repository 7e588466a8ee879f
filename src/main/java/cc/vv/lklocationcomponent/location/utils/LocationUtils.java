/*
 * Runs one high-accuracy, single-shot AMap location per request through one process-wide instance.
 * Each getInstance call goes to locate, which destroys any client still running before it builds a
 * new one, so only the newest request can report. The callback stops its own client only if that
 * client is still the current one, then reports outside the lock. locate and the callback's stop
 * share the instance lock, which guards mLocationClient.
 */
package cc.vv.lklocationcomponent.location.utils;

import android.content.Context;

import cc.vv.lklocationcomponent.location.api.MyLocationListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 单次定位
 * Locates once and reports the fix to the listener: GetLocationSuccess for a good fix (error code
 * 0), GetLocationError otherwise. A new request ends the one still running.
 */
public class LocationUtils {
    private static LocationUtils mInstance;
    private AMapLocationClient mLocationClient;

    private LocationUtils() {
    }

    /**
     * Starts one location for listener and returns the shared instance.
     */
    public static LocationUtils getInstance(Context context, MyLocationListener listener) {
        if (mInstance == null) {
            synchronized (LocationUtils.class) {
                if (mInstance == null) {
                    mInstance = new LocationUtils();
                }
            }
        }
        // This runs on every call, not only the first, so each call starts a new location even
        // when the instance already exists.
        mInstance.locate(context, listener);
        return mInstance;
    }

    private synchronized void locate(Context context, final MyLocationListener listener) {
        // Destroying the earlier client and clearing the field means a late callback from it fails
        // the identity check below and leaves the new client alone.
        stop();
        // No client can be built without a context, but a non-null listener still gets an answer.
        if (context == null) {
            if (listener != null) {
                listener.GetLocationError();
            }
            return;
        }
        final AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                synchronized (LocationUtils.this) {
                    // Only a client that is still current is stopped; if a newer request has
                    // replaced it, calling stop() here would destroy the newer client instead.
                    if (mLocationClient == client) {
                        stop();
                    }
                }
                // The listener is called after the lock is released, so listener code never runs
                // while the lock is held.
                if (listener == null) {
                    return;
                }
                if (location != null && location.getErrorCode() == 0) {
                    listener.GetLocationSuccess(location);
                } else {
                    listener.GetLocationError();
                }
            }
        });
        // The field is set before startLocation. The callback locks the same monitor as locate, so
        // it waits until this method returns and then sees its own client here.
        mLocationClient = client;
        client.startLocation();
    }

    private void stop() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }
}

// Stand-in for the AMap location SDK class AMapLocationClient (outside code not available here):
// locates through Android's LocationManager (whose fixes Robolectric's ShadowLocationManager can
// set) and adds the city and address from the stand-in's place table (PlaceTable).
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

/**
 * startLocation answers on the main thread: without a location permission with error 12; else
 * with the newest last-known fix of the enabled providers (if any), then with every fix the
 * providers report, until stopLocation, or after the first fix when the option says once.
 */
public class AMapLocationClient {
    private static final long INTERVAL_MS = 2000;
    /** How close a place must be for the address to name it. */
    private static final double NEAR_M = 200;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliverFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        if (!permitted()) {
            final AMapLocation error = new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION,
                    "缺少定位权限");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    started = false;
                    deliver(error);
                }
            });
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        Location last = null;
        // Only the Android GPS and network providers are used; when none is enabled or none
        // reports a fix, the listener hears nothing, whereas the real SDK answers a failed locate
        // with a nonzero error code.
        for (String provider : PROVIDERS) {
            if (manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider)) {
                providers.add(provider);
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
        }
        for (String provider : providers) {
            manager.requestLocationUpdates(provider, INTERVAL_MS, 0, providerListener, Looper.getMainLooper());
        }
        if (last != null) {
            final Location fix = last;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverFix(fix);
                }
            });
        }
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(providerListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private boolean permitted() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void deliverFix(Location fix) {
        if (!started) {
            return;
        }
        AMapLocation location = new AMapLocation(fix);
        // City, city code and address come only from the local place table, and stay empty away
        // from its places; the real SDK gets them from its online service.
        PlaceTable.Place place = PlaceTable.nearest(fix.getLatitude(), fix.getLongitude(), PlaceTable.AREA_RADIUS_M);
        if (place != null) {
            location.setArea(place.city, place.cityCode,
                    PlaceTable.formatAddress(fix.getLatitude(), fix.getLongitude(), NEAR_M));
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        deliver(location);
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}

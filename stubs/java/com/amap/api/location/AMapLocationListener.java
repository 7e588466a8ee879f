// Stand-in for the AMap location SDK interface AMapLocationListener (outside code not available
// here): receives the fixes of an AMapLocationClient.
package com.amap.api.location;

/**
 * Called on the main thread with each fix or error.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

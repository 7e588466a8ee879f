// Stand-in for the AMap 2D map SDK class LatLng (outside code not available here): a map point.
package com.amap.api.maps2d.model;

/**
 * Latitude (kept within -90..90) and longitude in degrees.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        this.longitude = longitude;
    }
}

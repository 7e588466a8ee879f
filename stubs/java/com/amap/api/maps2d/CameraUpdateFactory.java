// Stand-in for the AMap 2D map SDK class CameraUpdateFactory (outside code not available here):
// makes camera changes.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

/**
 * Camera changes: new centre, new zoom, or both.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}

// Stand-in for the AMap 2D map SDK class CameraPosition (outside code not available here): where
// the map looks.
package com.amap.api.maps2d.model;

/**
 * The centre and the zoom level.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

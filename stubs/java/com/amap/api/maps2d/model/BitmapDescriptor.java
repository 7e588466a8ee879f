// Stand-in for the AMap 2D map SDK class BitmapDescriptor (outside code not available here): the
// picture of a marker or of the own-location dot.
package com.amap.api.maps2d.model;

/**
 * A drawable resource, drawn by the map view that shows it.
 */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}

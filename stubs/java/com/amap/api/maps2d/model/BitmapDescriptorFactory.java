// Stand-in for the AMap 2D map SDK class BitmapDescriptorFactory (outside code not available
// here): makes marker pictures.
package com.amap.api.maps2d.model;

/**
 * Pictures from resources.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

// Stand-in for the AMap 2D map SDK class CameraUpdate (outside code not available here): a
// change of where the map looks.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

/**
 * A new centre and/or zoom (null: kept); zoom is held within the map's levels 3..19.
 */
public final class CameraUpdate {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;

    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition from) {
        float z = zoom != null ? zoom : from.zoom;
        return new CameraPosition(target != null ? target : from.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z)));
    }
}

// Stand-in for the AMap search SDK class RegeocodeQuery (outside code not available here): a
// reverse-geocode request for GeocodeSearch.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * The point and the radius in metres a place may lie from it; the coordinate system is taken as the map's.
 */
public class RegeocodeQuery {
    private final LatLonPoint point;
    private final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    LatLonPoint getPoint() {
        return point;
    }

    float getRadius() {
        return radius;
    }
}

// Stand-in for the AMap search SDK class LatLonPoint (outside code not available here): a
// latitude/longitude pair that the searches take and give.
package com.amap.api.services.core;

/**
 * A point in degrees; changeable, as callers move a result's point.
 */
public class LatLonPoint {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

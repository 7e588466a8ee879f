// Stand-in for the AMap 2D map SDK class MarkerOptions (outside code not available here): what a
// new marker looks like and where it stands.
package com.amap.api.maps2d.model;

/**
 * Position (none: the marker is not drawn until it gets one), picture, anchor (the point of the
 * picture put on the position, as fractions of its size; default bottom centre) and draggable flag.
 */
public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1f;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}

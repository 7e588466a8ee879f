// Stand-in for the AMap 2D map SDK interface LocationSource (outside code not available here):
// what feeds the map's own-location layer.
package com.amap.api.maps2d;

import android.location.Location;

/**
 * The map calls activate when its own-location layer is switched on (or the map resumes with it
 * on) and deactivate when it goes off, pauses or is destroyed; the source hands fixes to the
 * listener it was given.
 */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    /**
     * Takes fixes for the map.
     */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}

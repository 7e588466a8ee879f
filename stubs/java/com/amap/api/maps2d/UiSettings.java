// Stand-in for the AMap 2D map SDK class UiSettings (outside code not available here): the map's
// own controls.
package com.amap.api.maps2d;

/**
 * Whether the map shows its locate button and its zoom buttons (MapView draws them when on).
 */
public final class UiSettings {
    private final Runnable onChange;
    boolean myLocationButtonEnabled = false;
    boolean zoomControlsEnabled = true;

    UiSettings(Runnable onChange) {
        this.onChange = onChange;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        onChange.run();
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        onChange.run();
    }
}

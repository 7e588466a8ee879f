// Stand-in for the AMap 2D map SDK class Marker (outside code not available here): a marker on
// the map, drawn by its MapView.
package com.amap.api.maps2d.model;

/**
 * A marker made by AMap.addMarker. Changes are reported to the map (onChange), which redraws it;
 * showInfoWindow opens the marker's info window (one open window per map).
 */
public final class Marker {
    private final MarkerOptions options;
    private final Runnable onChange;
    private String title;
    private boolean infoWindowShown;

    /**
     * For the map: a marker from its options, reporting changes to onChange.
     */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.options = options;
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
        onChange.run();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        onChange.run();
    }

    /**
     * For the map: the window was closed (another one opened, or the marker was removed).
     */
    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public float getAnchorU() {
        return options.anchorU;
    }

    public float getAnchorV() {
        return options.anchorV;
    }
}

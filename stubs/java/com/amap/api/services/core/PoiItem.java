// Stand-in for the AMap search SDK class PoiItem (outside code not available here): one place
// found by PoiSearch, taken from the stand-in's place table (PlaceTable).
package com.amap.api.services.core;

/**
 * A place: its point, title, street address (snippet) and the province, city and district it
 * lies in. toString() gives the label a list shows: the direction text once one was set on the
 * item (callers put their own label there), else the title.
 */
public class PoiItem {
    private final PlaceTable.Place place;
    private final LatLonPoint latLonPoint;
    private String direction;

    /**
     * An item for a place of the table.
     */
    public PoiItem(PlaceTable.Place place) {
        this.place = place;
        this.latLonPoint = new LatLonPoint(place.latitude, place.longitude);
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getSnippet() {
        return place.address;
    }

    public String getProvinceName() {
        return place.province;
    }

    public String getCityName() {
        return place.city;
    }

    public String getAdName() {
        return place.district;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    @Override
    public String toString() {
        return direction != null && direction.length() > 0 ? direction : place.name;
    }
}

// Stand-in for the AMap search SDK class Tip (outside code not available here): one input tip,
// a place of the stand-in's place table.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

/**
 * Name, point, street address and district ("北京市朝阳区") of a place.
 */
public class Tip {
    private final PlaceTable.Place place;
    private final LatLonPoint point;

    Tip(PlaceTable.Place place) {
        this.place = place;
        this.point = new LatLonPoint(place.latitude, place.longitude);
    }

    public String getName() {
        return place.name;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public String getAddress() {
        return place.address;
    }

    public String getDistrict() {
        return place.area();
    }
}

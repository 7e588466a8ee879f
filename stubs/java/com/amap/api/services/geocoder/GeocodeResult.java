// Stand-in for the AMap search SDK class GeocodeResult (outside code not available here): the
// answer type of forward geocoding, which the app never asks for.
package com.amap.api.services.geocoder;

/**
 * Named by GeocodeSearch.OnGeocodeSearchListener only.
 */
public class GeocodeResult {
    private GeocodeResult() {
    }
}

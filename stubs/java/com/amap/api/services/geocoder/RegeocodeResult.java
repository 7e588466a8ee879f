// Stand-in for the AMap search SDK class RegeocodeResult (outside code not available here): the
// answer of a reverse-geocode request.
package com.amap.api.services.geocoder;

/**
 * The address found.
 */
public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}

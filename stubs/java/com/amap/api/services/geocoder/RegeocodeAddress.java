// Stand-in for the AMap search SDK class RegeocodeAddress (outside code not available here): the
// address a reverse-geocode request found.
package com.amap.api.services.geocoder;

/**
 * The formatted address ("" when nothing is known around the point).
 */
public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}

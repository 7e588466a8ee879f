// Stand-in for the AMap search SDK class GeocodeSearch (outside code not available here): reverse
// geocoding answered from the stand-in's place table (PlaceTable) instead of the map server.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

/**
 * Answers a RegeocodeQuery through the listener, on the main thread after PlaceTable.ROUND_TRIP_MS:
 * with code 1000 and the formatted address of the nearest place in the query's radius (only the
 * area when none is that close), or with code 1901 and no result for a query without a point.
 */
public class GeocodeSearch {
    /** Coordinates in the map's own system. */
    public static final String AMAP = "autonavi";

    static final int CODE_OK = 1000;
    static final int CODE_INVALID_PARAMS = 1901;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeResult result;
        final int code;
        LatLonPoint point = query == null ? null : query.getPoint();
        if (point == null) {
            result = null;
            code = CODE_INVALID_PARAMS;
        } else {
            String address = PlaceTable.formatAddress(point.getLatitude(), point.getLongitude(), query.getRadius());
            result = new RegeocodeResult(new RegeocodeAddress(address));
            code = CODE_OK;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        }, PlaceTable.ROUND_TRIP_MS);
    }

    /**
     * Receives search answers.
     */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}

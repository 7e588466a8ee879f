// Stand-in for the AMap search SDK class PoiSearch (outside code not available here): searches
// the stand-in's place table (PlaceTable) instead of the map server.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the places that match the query (keyword in name, address or type; top category among the
 * query's "|"-separated categories; city by name or code) and, with a bound, lie within its radius,
 * nearest first. The page asked for (1-based) is answered on the main thread after
 * PlaceTable.ROUND_TRIP_MS with code 1000.
 */
public class PoiSearch {
    static final int CODE_OK = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(search());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, CODE_OK);
                }
            }
        }, PlaceTable.ROUND_TRIP_MS);
    }

    private ArrayList<PoiItem> search() {
        List<PlaceTable.Place> found = new ArrayList<>();
        for (PlaceTable.Place place : PlaceTable.all()) {
            if (matches(place)) {
                found.add(place);
            }
        }
        if (bound != null) {
            final LatLonPoint c = bound.center;
            Collections.sort(found, new Comparator<PlaceTable.Place>() {
                @Override
                public int compare(PlaceTable.Place a, PlaceTable.Place b) {
                    return Double.compare(PlaceTable.distance(a, c.getLatitude(), c.getLongitude()),
                            PlaceTable.distance(b, c.getLatitude(), c.getLongitude()));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
        for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
            page.add(new PoiItem(found.get(i)));
        }
        return page;
    }

    private boolean matches(PlaceTable.Place place) {
        if (bound != null && PlaceTable.distance(place, bound.center.getLatitude(), bound.center.getLongitude())
                > bound.radiusInMeters) {
            return false;
        }
        if (!isEmpty(query.city) && !query.city.equals(place.city) && !query.city.equals(place.cityCode)) {
            return false;
        }
        if (!isEmpty(query.category)) {
            boolean inCategory = false;
            for (String category : query.category.split("\\|")) {
                if (category.trim().equals(place.category())) {
                    inCategory = true;
                    break;
                }
            }
            if (!inCategory) {
                return false;
            }
        }
        return isEmpty(query.keyword) || place.name.contains(query.keyword) || place.address.contains(query.keyword)
                || place.type.contains(query.keyword);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * What to search for: keyword, categories ("|"-separated) and city, each may be empty; page size
     * (default 20) and page number (from 1).
     */
    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(pageSize, 1);
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /**
     * A circle around a centre that results must lie in.
     */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    /**
     * Receives search answers.
     */
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}

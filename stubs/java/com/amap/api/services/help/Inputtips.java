// Stand-in for the AMap search SDK class Inputtips (outside code not available here): tips for a
// typed keyword from the stand-in's place table (PlaceTable) instead of the map server.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds up to 10 places whose name, address or district holds the keyword (case ignored): names
 * starting with it first, then names holding it, then the rest, each in table order; with the
 * city limit on, only places of the query's city. Answers on the main thread after
 * PlaceTable.ROUND_TRIP_MS with code 1000 (an empty list for an empty keyword).
 */
public class Inputtips {
    static final int CODE_OK = 1000;
    private static final int MAX_TIPS = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = find();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, CODE_OK);
                }
            }
        }, PlaceTable.ROUND_TRIP_MS);
    }

    private List<Tip> find() {
        List<Tip> tips = new ArrayList<>();
        String keyword = query.keyword == null ? "" : query.keyword.trim().toLowerCase();
        if (keyword.isEmpty()) {
            return tips;
        }
        List<PlaceTable.Place> starts = new ArrayList<>();
        List<PlaceTable.Place> holds = new ArrayList<>();
        List<PlaceTable.Place> rest = new ArrayList<>();
        for (PlaceTable.Place place : PlaceTable.all()) {
            if (query.cityLimit && query.city != null && !query.city.isEmpty()
                    && !query.city.equals(place.city) && !query.city.equals(place.cityCode)) {
                continue;
            }
            String name = place.name.toLowerCase();
            if (name.startsWith(keyword)) {
                starts.add(place);
            } else if (name.contains(keyword)) {
                holds.add(place);
            } else if (place.address.toLowerCase().contains(keyword) || place.area().contains(keyword)) {
                rest.add(place);
            }
        }
        List<PlaceTable.Place> all = new ArrayList<>(starts);
        all.addAll(holds);
        all.addAll(rest);
        for (int i = 0; i < all.size() && i < MAX_TIPS; i++) {
            tips.add(new Tip(all.get(i)));
        }
        return tips;
    }

    /**
     * Receives the tips.
     */
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}

// Stand-in for the AMap 2D map SDK class AMap (outside code not available here): the map behind
// a MapView, keeping the camera, markers, own-location layer and listeners; the MapView draws it.
package com.amap.api.maps2d;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Each camera change calls onCameraChange at once and onCameraChangeFinish on the main thread
 * afterwards (right after the current task for moveCamera and dragging, after a 250 ms animation
 * for animateCamera), with the position the change reached. With the own-location layer on, the
 * LocationSource is activated and its first fix centres the map.
 */
public class AMap {
    /** How long animateCamera takes. */
    static final long ANIMATION_MS = 250;

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private Location myLocation;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;
    private Marker infoWindowMarker;

    private final LocationSource.OnLocationChangedListener locationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location == null) {
                        return;
                    }
                    boolean first = myLocation == null;
                    myLocation = location;
                    if (first) {
                        moveCamera(CameraUpdateFactory.changeLatLng(
                                new LatLng(location.getLatitude(), location.getLongitude())));
                    } else {
                        view.refresh();
                    }
                }
            };

    AMap(final MapView view) {
        this.view = view;
        uiSettings = new UiSettings(new Runnable() {
            @Override
            public void run() {
                view.refresh();
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style != null ? style : new MyLocationStyle();
        view.refresh();
    }

    public void setLocationSource(LocationSource source) {
        if (source == locationSource) {
            return;
        }
        deactivateSource();
        locationSource = source;
        if (myLocationEnabled) {
            activateSource();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateSource();
        } else {
            deactivateSource();
        }
        view.refresh();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update.apply(camera), 0);
    }

    public void animateCamera(CameraUpdate update) {
        // The camera takes the target at once and onCameraChange fires only once; only the finish
        // call waits 250 ms, whereas the real map moves there gradually.
        changeCamera(update.apply(camera), ANIMATION_MS);
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] made = new Marker[1];
        made[0] = new Marker(options, new Runnable() {
            @Override
            public void run() {
                markerChanged(made[0]);
            }
        });
        markers.add(made[0]);
        view.refresh();
        return made[0];
    }

    /**
     * Removes every marker (and the open info window); the own-location dot stays.
     */
    public void clear() {
        for (Marker marker : markers) {
            marker.hideInfoWindow();
        }
        markers.clear();
        infoWindow = null;
        infoWindowMarker = null;
        view.refresh();
    }

    // ---------------------------------------------------------------- for MapView

    CameraPosition camera() {
        return camera;
    }

    List<Marker> markers() {
        return markers;
    }

    Location myLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    MyLocationStyle myLocationStyle() {
        return myLocationStyle;
    }

    UiSettings uiSettings() {
        return uiSettings;
    }

    View infoWindow() {
        return infoWindowMarker != null && infoWindowMarker.getPosition() != null ? infoWindow : null;
    }

    Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    /**
     * The user dragged the map to a new centre; finished: the finger left.
     */
    void dragTo(LatLng target, boolean finished) {
        camera = new CameraPosition(target, camera.zoom);
        view.refresh();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
        if (finished) {
            postFinish(camera, 0);
        }
    }

    void resume() {
        if (myLocationEnabled) {
            activateSource();
        }
    }

    void pause() {
        deactivateSource();
    }

    void destroy() {
        deactivateSource();
        mainHandler.removeCallbacksAndMessages(null);
    }

    // ---------------------------------------------------------------- inner workings

    private void changeCamera(CameraPosition to, long finishDelayMs) {
        camera = to;
        view.refresh();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(to);
        }
        postFinish(to, finishDelayMs);
    }

    private void postFinish(final CameraPosition reached, long delayMs) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChangeFinish(reached);
                }
            }
        }, delayMs);
    }

    private void activateSource() {
        if (locationSource != null && !locationActive) {
            locationActive = true;
            locationSource.activate(locationListener);
        }
    }

    private void deactivateSource() {
        if (locationSource != null && locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
    }

    private void markerChanged(Marker marker) {
        if (marker.isInfoWindowShown() && markers.contains(marker)) {
            for (Marker other : markers) {
                if (other != marker) {
                    other.hideInfoWindow();
                }
            }
            infoWindowMarker = marker;
            infoWindow = makeInfoWindow(marker);
            if (infoWindow == null) {
                marker.hideInfoWindow();
                infoWindowMarker = null;
            }
        }
        view.refresh();
    }

    /**
     * The adapter's whole window; else its contents (or the title) in the default white frame.
     */
    private View makeInfoWindow(Marker marker) {
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window != null) {
            return window;
        }
        // With no adapter contents, the default window here holds only the title; the real map's
        // default window shows the marker's snippet as well.
        View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
        if (contents == null && !TextUtils.isEmpty(marker.getTitle())) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            contents = title;
        }
        if (contents == null) {
            return null;
        }
        FrameLayout frame = new FrameLayout(view.getContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(1, Color.LTGRAY);
        background.setCornerRadius(8 * view.getResources().getDisplayMetrics().density);
        frame.setBackground(background);
        int pad = (int) (8 * view.getResources().getDisplayMetrics().density);
        frame.setPadding(pad, pad, pad, pad);
        frame.addView(contents);
        return frame;
    }

    /**
     * Hears camera changes.
     */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /**
     * Makes a marker's info window: the whole window, or (when that gives null) the contents put
     * in the default frame.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}

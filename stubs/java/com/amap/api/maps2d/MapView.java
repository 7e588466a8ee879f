// Stand-in for the AMap 2D map SDK class MapView (outside code not available here): a plain
// FrameLayout that draws its AMap: a plain background with a grid and the stand-in's places
// (PlaceTable) in place of map tiles, the own-location dot with its accuracy circle, the markers
// and the open info window (as child views), and the zoom and locate buttons when switched on.
// Dragging it moves the camera.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Web Mercator projection with 256 dp tiles: at zoom z the world is 256 * 2^z dp wide, the camera
 * target at the view's centre.
 */
public class MapView extends FrameLayout {
    private static final String STATE_LAT = "amap.camera.lat";
    private static final String STATE_LNG = "amap.camera.lng";
    private static final String STATE_ZOOM = "amap.camera.zoom";
    private static final double EARTH_CIRCUMFERENCE_M = 40075016.686;

    private final AMap map = new AMap(this);
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The child views this map put in, with the point each stands on. */
    private final List<View> placed = new ArrayList<>();
    private final List<Placement> placements = new ArrayList<>();
    private float dragX;
    private float dragY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setClickable(true);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        refresh();
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(savedInstanceState.getDouble(STATE_LAT),
                    savedInstanceState.getDouble(STATE_LNG)), savedInstanceState.getFloat(STATE_ZOOM)));
        }
    }

    public void onResume() {
        map.resume();
    }

    public void onPause() {
        map.pause();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.camera();
        outState.putDouble(STATE_LAT, camera.target.latitude);
        outState.putDouble(STATE_LNG, camera.target.longitude);
        outState.putFloat(STATE_ZOOM, camera.zoom);
    }

    public void onDestroy() {
        map.destroy();
    }

    // ---------------------------------------------------------------- drawing

    /**
     * Puts the dot, markers, info window and buttons in again from the map's state.
     */
    void refresh() {
        for (View v : placed) {
            removeView(v);
        }
        placed.clear();
        placements.clear();
        Location me = map.myLocation();
        if (me != null) {
            BitmapDescriptor icon = map.myLocationStyle().getMyLocationIcon();
            place(picture(icon, Color.rgb(0x2E, 0x7D, 0xF6), 14), new LatLng(me.getLatitude(), me.getLongitude()),
                    0.5f, 0.5f, 0);
        }
        View window = map.infoWindow();
        float windowLift = 0;
        for (Marker marker : map.markers()) {
            if (marker.getPosition() != null) {
                ImageView picture = picture(marker.getIcon(), Color.rgb(0xE5, 0x39, 0x35), 24);
                place(picture, marker.getPosition(), marker.getAnchorU(), marker.getAnchorV(), 0);
                if (marker == map.infoWindowMarker() && picture.getDrawable() != null) {
                    windowLift = picture.getDrawable().getIntrinsicHeight() * marker.getAnchorV() + 4 * density;
                }
            }
        }
        if (window != null) {
            if (window.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            place(window, map.infoWindowMarker().getPosition(), 0.5f, 1f, windowLift);
        }
        if (map.uiSettings().zoomControlsEnabled || map.uiSettings().myLocationButtonEnabled) {
            addButtons();
        }
        requestLayout();
        invalidate();
    }

    private void place(View v, LatLng at, float anchorU, float anchorV, float lift) {
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placed.add(v);
        placements.add(new Placement(v, at, anchorU, anchorV, lift));
    }

    private ImageView picture(BitmapDescriptor icon, int color, int sizeDp) {
        ImageView image = new ImageView(getContext());
        Drawable drawable = null;
        if (icon != null && icon.getResourceId() != 0) {
            try {
                drawable = getContext().getDrawable(icon.getResourceId());
            } catch (RuntimeException e) {
                drawable = null;
            }
        }
        if (drawable == null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(color);
            dot.setStroke((int) (2 * density), Color.WHITE);
            int size = (int) (sizeDp * density);
            dot.setSize(size, size);
            drawable = dot;
        }
        image.setImageDrawable(drawable);
        return image;
    }

    private void addButtons() {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        if (map.uiSettings().myLocationButtonEnabled) {
            column.addView(button("◎", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Location me = map.myLocation();
                    if (me != null) {
                        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(me.getLatitude(), me.getLongitude())));
                    }
                }
            }));
        }
        if (map.uiSettings().zoomControlsEnabled) {
            column.addView(button("+", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.moveCamera(CameraUpdateFactory.zoomTo(map.camera().zoom + 1));
                }
            }));
            column.addView(button("−", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.moveCamera(CameraUpdateFactory.zoomTo(map.camera().zoom - 1));
                }
            }));
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM);
        params.setMargins(0, 0, (int) (8 * density), (int) (8 * density));
        addView(column, params);
        placed.add(column);
    }

    private TextView button(String text, OnClickListener onClick) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(18);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.DKGRAY);
        button.setBackgroundColor(Color.WHITE);
        int size = (int) (36 * density);
        button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        button.setOnClickListener(onClick);
        return button;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Placement p : placements) {
            float[] xy = toScreen(p.at);
            int w = p.view.getMeasuredWidth();
            int h = p.view.getMeasuredHeight();
            int x = Math.round(xy[0] - p.anchorU * w);
            int y = Math.round(xy[1] - p.anchorV * h - p.lift);
            p.view.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CameraPosition camera = map.camera();
        double[] centre = world(camera.target, camera.zoom);
        float step = 64 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.rgb(0xDD, 0xD8, 0xCF));
        float offX = (float) (((getWidth() / 2.0 - centre[0]) % step + step) % step);
        float offY = (float) (((getHeight() / 2.0 - centre[1]) % step + step) % step);
        for (float x = offX; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = offY; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(11 * density);
        for (PlaceTable.Place place : PlaceTable.all()) {
            float[] xy = toScreen(new LatLng(place.latitude, place.longitude));
            if (xy[0] < 0 || xy[1] < 0 || xy[0] > getWidth() || xy[1] > getHeight()) {
                continue;
            }
            paint.setColor(Color.GRAY);
            canvas.drawCircle(xy[0], xy[1], 3 * density, paint);
            canvas.drawText(place.name, xy[0] + 5 * density, xy[1] + 4 * density, paint);
        }
        Location me = map.myLocation();
        if (me != null && me.hasAccuracy()) {
            float[] xy = toScreen(new LatLng(me.getLatitude(), me.getLongitude()));
            float radius = (float) (me.getAccuracy() / metresPerPixel(me.getLatitude(), camera.zoom));
            paint.setColor(map.myLocationStyle().getRadiusFillColor());
            canvas.drawCircle(xy[0], xy[1], radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(map.myLocationStyle().getStrokeWidth());
            paint.setColor(map.myLocationStyle().getStrokeColor());
            canvas.drawCircle(xy[0], xy[1], radius, paint);
        }
    }

    /**
     * Only a one-finger drag is handled in this stub. Each move pans the camera by the finger's
     * step, and lifting the finger ends the drag. There is no pinch zoom, double-tap zoom or
     * fling, unlike the AMap map view, which zooms with gestures too.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragX = event.getX();
                dragY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - dragX;
                float dy = event.getY() - dragY;
                dragX = event.getX();
                dragY = event.getY();
                boolean finished = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (dx != 0 || dy != 0 || finished) {
                    map.dragTo(fromScreen(getWidth() / 2f - dx, getHeight() / 2f - dy), finished);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // ---------------------------------------------------------------- projection

    private double worldSize(float zoom) {
        return 256 * density * Math.pow(2, zoom);
    }

    private double[] world(LatLng p, float zoom) {
        double size = worldSize(zoom);
        double sin = Math.sin(Math.toRadians(p.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        double x = (p.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    private float[] toScreen(LatLng p) {
        CameraPosition camera = map.camera();
        double[] c = world(camera.target, camera.zoom);
        double[] w = world(p, camera.zoom);
        return new float[]{(float) (w[0] - c[0] + getWidth() / 2.0), (float) (w[1] - c[1] + getHeight() / 2.0)};
    }

    private LatLng fromScreen(float x, float y) {
        CameraPosition camera = map.camera();
        double size = worldSize(camera.zoom);
        double[] c = world(camera.target, camera.zoom);
        double wx = c[0] + x - getWidth() / 2.0;
        double wy = c[1] + y - getHeight() / 2.0;
        double lng = wx / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, lng);
    }

    private double metresPerPixel(double latitude, float zoom) {
        return EARTH_CIRCUMFERENCE_M * Math.cos(Math.toRadians(latitude)) / worldSize(zoom);
    }

    private static final class Placement {
        final View view;
        final LatLng at;
        final float anchorU;
        final float anchorV;
        final float lift;

        Placement(View view, LatLng at, float anchorU, float anchorV, float lift) {
            this.view = view;
            this.at = at;
            this.anchorU = anchorU;
            this.anchorV = anchorV;
            this.lift = lift;
        }
    }
}

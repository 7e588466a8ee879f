/*
 * Opens the map screen with a LOCATION_BUNDLE holding a title and coordinates, then inspects the
 * map view's direct children: a title TextView and a marker ImageView made from icon_local. With
 * location permissions granted, a simulated own fix is fed to the shadow LocationManager, and the
 * map must stay centred on the received place, with the marker in the middle and the title's
 * window above it. Without permissions a toast is expected and the marker still appears.
 */
package cc.vv.lklocationcomponent.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cc.vv.btong.R;
import cc.vv.lklocationcomponent.location.activity.LocationNewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A received location opens on the map with its marker and the place's name above it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationNewActivityTest {

    /**
     * The title passed in; the screen is expected to show it with the leading 北京市 dropped.
     */
    private static final String TITLE = "北京市朝阳区建国门外大街1号国贸大厦";

    @Test
    public void showsTheReceivedPlaceWithItsMarker() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationNewActivity activity = Robolectric.buildActivity(LocationNewActivity.class, intent(app)).setup().get();
        // With permissions granted no toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());

        // the own position arrives somewhere else in the city; the map stays on the received place
        Location me = new Location(LocationManager.GPS_PROVIDER);
        // This fix differs from the received point in both latitude and longitude.
        me.setLatitude(39.9150);
        me.setLongitude(116.4430);
        me.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
        // Half a second of looper time lets the fix arrive and the map lay out its children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        ViewGroup map = activity.findViewById(R.id.mapView);
        TextView title = map.findViewById(R.id.Tv_title);
        assertNotNull(title);
        assertEquals("朝阳区建国门外大街1号国贸大厦", title.getText().toString());
        ImageView marker = markerOf(map, R.mipmap.icon_local);
        assertNotNull(marker);
        // The marker's centre must be within 1.5 px of the map's centre on each axis, so the map
        // stays on the received place and not on the own fix.
        assertEquals(map.getWidth() / 2f, (marker.getLeft() + marker.getRight()) / 2f, 1.5f);
        assertEquals(map.getHeight() / 2f, (marker.getTop() + marker.getBottom()) / 2f, 1.5f);
        View window = (View) title.getParent();
        // The title's parent is the info window, which must end at or above the marker's top edge.
        assertTrue(window.getBottom() <= marker.getTop());
    }

    @Test
    public void withoutPermissionItSaysSo() {
        LocationNewActivity activity = Robolectric.buildActivity(LocationNewActivity.class,
                intent(RuntimeEnvironment.getApplication())).setup().get();
        // Without the permissions, this toast is expected during setup.
        assertEquals("无定位权限，请尝试在手机应用权限管理中打开权限", ShadowToast.getTextOfLatestToast());
        // the received place is still shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(markerOf((ViewGroup) activity.findViewById(R.id.mapView), R.mipmap.icon_local));
    }

    /**
     * The screen reads title, latitude and longitude from the inner bundle under LOCATION_BUNDLE.
     */
    private static Intent intent(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("LOCATION_TITLE_TEXT", TITLE);
        bundle.putDouble("LOCATION_LATITUDE", 39.908820);
        bundle.putDouble("LOCATION_LONGITUDE", 116.460680);
        return new Intent(context, LocationNewActivity.class).putExtra("LOCATION_BUNDLE", bundle);
    }

    /**
     * Checks only the map's direct children and returns the first ImageView whose drawable the
     * shadow reports as built from iconRes, or null.
     */
    private static ImageView markerOf(ViewGroup map, int iconRes) {
        for (int i = 0; i < map.getChildCount(); i++) {
            View child = map.getChildAt(i);
            if (child instanceof ImageView && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == iconRes) {
                return (ImageView) child;
            }
        }
        return null;
    }
}

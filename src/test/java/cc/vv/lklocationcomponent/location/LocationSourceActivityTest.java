/*
 * Runs the place picker against a local HTTP server whose /file/upload endpoint records accepted
 * uploads and can refuse a set number first. Each test opens the screen through locatedAtGuomao,
 * which grants permissions, passes the server's base URL as FILE_UPLOAD_IP_PORT and feeds a GPS
 * fix near Guomao. Tests then drive the nearby list, the search dialog and the submit button,
 * waiting with ImTest.await or timed looper idling, and read LOCATION_CHOOSE from the result. The
 * qualifiers fix the screen at 360 by 760 dp.
 */
package cc.vv.lklocationcomponent.location;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ImTest;
import cc.vv.lklocationcomponent.location.activity.LocationSourceActivity;
import cc.vv.lklocationcomponent.location.bean.LocationChooseObj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pick a place near the own position (after a search), send it: the map shot is uploaded and
 * the choice comes back as LOCATION_CHOOSE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class LocationSourceActivityTest {

    /**
     * Started before and stopped after each test, so uploads never carry over.
     */
    private HttpServer server;
    /** Upload bodies the server got. */
    private final List<byte[]> uploads = new CopyOnWriteArrayList<>();
    /** How many uploads the server refuses before it takes one. */
    private final AtomicInteger refusals = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file/upload", exchange -> {
            // The whole request body is read before answering; the loop ends when read returns -1.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            byte[] answer;
            // getAndDecrement gives one refusal per unit: with refusals at 1, the first request
            // sees 1 and gets 500 and the count drops to 0, and later ones see 0 or less and are
            // accepted.
            if (refusals.getAndDecrement() > 0) {
                answer = new byte[0];
                // The 500 reply has no body (length -1), so the empty answer writes nothing.
                exchange.sendResponseHeaders(500, -1);
            } else {
                uploads.add(body.toByteArray());
                // URLs count accepted uploads, so the first accepted one is /files/1.png, which
                // the chosen imageUrl must end with.
                String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + uploads.size() + ".png";
                // Reply shape the screen reads: statusCode 200 and data holding url and smallUrl.
                answer = ("{\"statusCode\":200,\"statusMessage\":\"成功\",\"data\":{\"url\":\"" + url
                        + "\",\"smallUrl\":\"" + url + "\"}}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once.
        server.stop(0);
    }

    @Test
    public void picksANearbyPlaceAfterASearchAndSendsIt() throws Exception {
        LocationSourceActivity activity = locatedAtGuomao();
        ListView list = activity.findViewById(R.id.lv_location);
        // First row is the address of the own fix, then the nearby places in order.
        assertEquals("北京市朝阳区建国门外大街1号国贸大厦", row(list, 0));
        assertEquals("国贸商城", row(list, 1));
        assertEquals("国贸地铁站", row(list, 2));

        // search: the tips for the typed word, one of them picked
        activity.findViewById(R.id.ll_serch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_search)).setText("星巴克");
        // 400 ms of looper time lets the typed word bring back its tips.
        idle(400);
        RecyclerView tips = dialog.findViewById(R.id.rv_search_result);
        assertEquals(2, tips.getAdapter().getItemCount());
        TextView first = tips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_location);
        assertEquals("星巴克(国贸商城店)", first.getText().toString());
        tips.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a tip closes the dialog and rebuilds the list around it, the tip first with
        // 北京市朝阳区 in front.
        idle(1000);
        assertFalse(dialog.isShowing());
        assertEquals("北京市朝阳区星巴克(国贸商城店)", row(list, 0));
        assertEquals("国贸商城", row(list, 1));
        assertEquals("国贸大厦", row(list, 2));

        // choose the shopping centre and send it
        list.performItemClick(list.getChildAt(1), 1, 1);
        activity.findViewById(R.id.ll_submit).performClick();
        // Submitting uploads the map shot before the screen finishes.
        waitUntilFinishing(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        LocationChooseObj chosen = (LocationChooseObj) shadowOf(activity).getResultIntent()
                .getSerializableExtra("LOCATION_CHOOSE");
        assertEquals("国贸商城", chosen.locationTitle);
        assertEquals("北京市北京市朝阳区建国门外大街1号", chosen.loationAddress);
        assertEquals(39.909480, chosen.latitude, 1e-6);
        assertEquals(116.459320, chosen.longtitude, 1e-6);
        assertEquals(1, uploads.size());
        assertTrue(chosen.imageUrl.endsWith("/files/1.png"));
        assertTrue(new String(uploads.get(0), StandardCharsets.ISO_8859_1).contains("\u0089PNG"));
    }

    @Test
    public void clearingTheSearchWordLeavesNoSpinnerOverTheMap() throws Exception {
        LocationSourceActivity activity = locatedAtGuomao();
        activity.findViewById(R.id.ll_serch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText word = dialog.findViewById(R.id.et_dialog_search);
        word.setText("星巴克");
        RecyclerView tips = dialog.findViewById(R.id.rv_search_result);
        // Wait until both tips are in, then clear the word; the pv_location_vbl spinner must not
        // show.
        ImTest.await(() -> tips.getAdapter().getItemCount() == 2);
        word.setText("");
        assertFalse(activity.findViewById(R.id.pv_location_vbl).isShown());
    }

    @Test
    public void aFailedUploadCanBeSentAgain() throws Exception {
        // Exactly one refusal, so the first submit gets a 500.
        refusals.set(1);
        LocationSourceActivity activity = locatedAtGuomao();
        View submit = activity.findViewById(R.id.ll_submit);
        submit.performClick();
        // Wait until the refusal is used up and the submit button can be clicked again.
        ImTest.await(() -> refusals.get() == 0 && submit.isClickable());
        // A further half second shows no late finish follows the failure.
        idle(500);
        assertFalse(activity.isFinishing());
        assertTrue(submit.isClickable());

        submit.performClick();
        waitUntilFinishing(activity);
        // The refused body is not stored, so only the resent one is counted.
        assertEquals(1, uploads.size());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Opens the screen as a chat does and lets the own position come in near Guomao.
     */
    private LocationSourceActivity locatedAtGuomao() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, LocationSourceActivity.class)
                .putExtra("FILE_UPLOAD_IP_PORT", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        LocationSourceActivity activity = Robolectric.buildActivity(LocationSourceActivity.class, intent).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.908700);
        here.setLongitude(116.460000);
        // Accuracy of 30 m and the current time make a fresh fix.
        here.setAccuracy(30);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // One second of looper time lets the fix arrive and the nearby list fill.
        idle(1000);
        return activity;
    }

    /**
     * Reads tv_location of the list's child at that index; child index equals position only while
     * the list is scrolled to the top.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_location)).getText().toString();
    }

    private static void waitUntilFinishing(Activity activity) {
        // Polls until the screen is finishing.
        ImTest.await(activity::isFinishing);
    }

    /**
     * Advances the main looper clock by ms and runs what falls due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

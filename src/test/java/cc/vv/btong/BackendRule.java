package cc.vv.btong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import cc.vv.btongbaselibrary.api.BtongBaseApi;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in (stubs/server) once per test JVM on 127.0.0.1 and points the app at
 * it, resets its state to the seed file before each test and lets the app's calls finish after it.
 * <p>
 * The app reads its base URL once, when BtongBaseApi is loaded (system property btong.api.base,
 * set by FreePortListener); the server listens on the port of the base URL the app really uses,
 * read from BtongBaseApi.API_BASE_APP.
 */
public class BackendRule extends ExternalResource {

    /** JVM-wide marker: the base URL a server already listens on. */
    private static final String RUNNING = "btong.server.running";

    @Override
    protected void before() throws Throwable {
        start();
        call("POST", "stub/reset");
    }

    @Override
    protected void after() {
        settle();
    }

    /** Starts the server unless one already serves the app's base URL; returns that base URL. */
    public static synchronized String start() throws IOException {
        String base = BtongBaseApi.API_BASE_APP;
        if (!base.equals(System.getProperty(RUNNING))) {
            StubServer.start(URI.create(base).getPort());
            System.setProperty(RUNNING, base);
        }
        return base;
    }

    /** Calls a path of the server (relative to the base URL) and answers its JSON. */
    public JsonObject call(String method, String path) {
        try {
            return request(method, path);
        } catch (IOException e) {
            throw new AssertionError("stub server call failed: " + method + " " + path, e);
        }
    }

    private static JsonObject request(String method, String path) throws IOException {
        return send(null, method, path, "GET".equals(method) ? null : new byte[0], null);
    }

    /** Sends a request (a body of the given type, or none) to the server as the token's person (or none) and answers its JSON. */
    public static JsonObject send(String token, String method, String path, byte[] body, String type) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BtongBaseApi.API_BASE_APP + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            if (type != null) {
                c.setRequestProperty("Content-Type", type);
            }
            try (java.io.OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The newest SMS code in the server's outbox for the phone, or null. */
    public String lastCode(String phone) {
        JsonArray codes = call("GET", "stub/outbox?phone=" + phone).getAsJsonArray("data");
        return codes.size() == 0 ? null : codes.get(0).getAsJsonObject().get("code").getAsString();
    }

    /** true when the server received a request "METHOD /path" (path without query). */
    public boolean received(String request) {
        for (JsonElement e : call("GET", "stub/requests").getAsJsonArray("data")) {
            if (e.getAsString().equals(request)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the next activity the given one starts (permission requests skipped) and answers its Intent. */
    public static Intent nextStarted(android.content.ContextWrapper from) {
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = startedSoFar(from)) != null);
        return found[0];
    }

    /** The next activity Intent the given activity has started so far (permission requests skipped), or null. */
    public static Intent startedSoFar(android.content.ContextWrapper from) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Waits until every HTTP call the app started has been answered and its answer handled on the
     * main looper, so that no late answer changes what a test looks at next (or reaches the next test).
     */
    public static void settle() {
        try {
            java.lang.reflect.Field field = LKHttp.class.getDeclaredField("sClient");
            field.setAccessible(true);
            okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) field.get(null);
            if (client != null) {
                waitUntil(() -> client.dispatcher().runningCallsCount() == 0 && client.dispatcher().queuedCallsCount() == 0);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper (where LKHttp answers arrive from okhttp's threads) until the condition
     * holds; fails after 90 s (a loaded machine answers slowly).
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 90_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached within 90 s (latest toast: "
                        + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps "METHOD /path" to a route. An area registers its paths with open (no token needed), auth
 * (the Bearer access token must be valid; the request then knows its user) or raw (a path prefix
 * whose route writes the HTTP answer itself, e.g. file downloads).
 */
public final class Router {

    /** Computes the data of the answer from the request and the state; throws ApiError to refuse. */
    public interface Route {
        Object handle(Req req) throws ApiError;
    }

    /** Writes the whole HTTP answer itself. */
    public interface RawRoute {
        void handle(Req req, HttpExchange exchange) throws IOException;
    }

    static final class Entry {
        final Route route;
        final boolean needsToken;

        Entry(Route route, boolean needsToken) {
            this.route = route;
            this.needsToken = needsToken;
        }
    }

    private final Map<String, Entry> routes = new HashMap<>();
    private final List<String[]> rawPrefixes = new ArrayList<>();
    private final Map<String, RawRoute> rawRoutes = new HashMap<>();

    /** A path anyone may call. path starts with "/"; method is GET, POST, PUT, DELETE or * for any. */
    public void open(String method, String path, Route route) {
        routes.put(method + " " + path, new Entry(route, false));
    }

    /** A path that needs a valid Bearer access token. */
    public void auth(String method, String path, Route route) {
        routes.put(method + " " + path, new Entry(route, true));
    }

    /** Every path under prefix, answered by route as it likes (no token needed). */
    public void raw(String method, String prefix, RawRoute route) {
        rawPrefixes.add(new String[]{method, prefix});
        rawRoutes.put(method + " " + prefix, route);
    }

    Entry find(String method, String path) {
        Entry entry = routes.get(method + " " + path);
        return entry != null ? entry : routes.get("* " + path);
    }

    RawRoute findRaw(String method, String path) {
        for (String[] p : rawPrefixes) {
            if ((p[0].equals(method) || p[0].equals("*")) && path.startsWith(p[1])) {
                return rawRoutes.get(p[0] + " " + p[1]);
            }
        }
        return null;
    }

    /** true when path is known under another method (the answer is then 405, not 404). */
    boolean knowsPath(String path) {
        for (String key : routes.keySet()) {
            if (key.substring(key.indexOf(' ') + 1).equals(path)) {
                return true;
            }
        }
        return false;
    }
}

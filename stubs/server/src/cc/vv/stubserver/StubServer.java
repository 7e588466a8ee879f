// Stand-in for the app's HTTP backend (about 160 paths under API_BASE_APP), which can't be had
// here: a small working server on 127.0.0.1 with in-memory state seeded from stubs/server/seed.json.
package cc.vv.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * The backend stand-in. Every answer is HTTP 200 with {statusCode, statusMessage, data} (200 =
 * success), except unknown paths (404) and raw routes. Paths that need a token answer a missing,
 * unknown or expired Bearer access token with statusCode 200001, which the app's TokenUtil treats
 * as a bad token.
 * <p>
 * Run alone: {@code java cc.vv.stubserver.StubServer [port]} (port also from system property
 * btong.server.port, default 8089); the app then needs btong.api.base=http://127.0.0.1:PORT/.
 */
public final class StubServer {

    public static final String PORT_PROPERTY = "btong.server.port";

    /** The areas, each answering its own paths. Add a new area's class here. */
    @SuppressWarnings("unchecked")
    static final Class<? extends Area>[] AREAS = new Class[]{
            PassportArea.class,
            CommonArea.class,
            FileArea.class,
            StubArea.class,
            DangArea.class,
            OrgArea.class,
            IMArea.class,
            ConversationArea.class,
            MineArea.class,
            WorkArea.class,
            GroupArea.class,
            WebLoginArea.class,
    };

    private final HttpServer http;
    private volatile State state;
    private volatile Router router;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        reset();
    }

    /** Starts a server on 127.0.0.1:port (0: a free port) with state fresh from the seed file. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        System.out.println("[stub-server] listening on " + server.baseUrl());
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's btong.api.base setting must hold, with its closing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public State state() {
        return state;
    }

    /** Drops everything the runs built up and loads the seed file again. */
    public synchronized void reset() throws IOException {
        State fresh = State.load();
        Router routes = new Router();
        routes.open("GET", "/", req -> "stub server");
        routes.open("POST", "/stub/reset", req -> {
            try {
                reset();
            } catch (IOException e) {
                throw new ApiError(500, e.toString());
            }
            return Boolean.TRUE;
        });
        for (Class<? extends Area> type : AREAS) {
            try {
                Constructor<? extends Area> c = type.getDeclaredConstructor(State.class);
                c.newInstance(fresh).register(routes);
            } catch (ReflectiveOperationException e) {
                throw new IOException("area " + type.getName() + " failed to start", e);
            }
        }
        router = routes;
        state = fresh;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            State current = state;
            Router routes = router;
            byte[] body = Req.readAll(exchange.getRequestBody());
            Req req = new Req(exchange.getRequestMethod(), rawPath(exchange.getRequestURI()),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestHeaders().getFirst("Authorization"), baseUrl(exchange), body, current);
            synchronized (current) {
                current.logRequest(req.method + " " + req.path);
            }
            Router.RawRoute raw = routes.findRaw(req.method, req.path);
            if (raw != null) {
                raw.handle(req, exchange);
                return;
            }
            Router.Entry entry = routes.find(req.method, req.path);
            if (entry == null) {
                boolean otherMethod = routes.knowsPath(req.path);
                send(exchange, otherMethod ? 405 : 404, answer(otherMethod ? 405 : 404,
                        (otherMethod ? "method not allowed: " : "no such path: ") + req.method + " " + req.path, null));
                return;
            }
            JsonObject answer;
            synchronized (current) {
                try {
                    if (entry.needsToken) {
                        req.user = current.userForAccessToken(req.bearer);
                        if (req.user == null) {
                            throw new ApiError(ApiError.BAD_TOKEN, "登录已失效，请重新登录");
                        }
                    }
                    answer = answer(200, "成功", entry.route.handle(req));
                } catch (ApiError e) {
                    answer = answer(e.code, e.getMessage(), null);
                }
            }
            send(exchange, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, answer(500, "server error: " + e, null));
        } finally {
            exchange.close();
        }
    }

    /** The path as sent: a target like "//api/x" (base URL + "/api/x") parses as authority "api", path "/x". */
    private static String rawPath(java.net.URI uri) {
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            return "//" + uri.getRawAuthority() + (uri.getRawPath() == null ? "" : uri.getRawPath());
        }
        return uri.getRawPath();
    }

    private String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? baseUrl() : "http://" + host + "/";
    }

    private static JsonObject answer(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("statusMessage", message);
        o.add("data", State.GSON.toJsonTree(data));
        return o;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger(PORT_PROPERTY, 8089);
        start(port);
    }
}

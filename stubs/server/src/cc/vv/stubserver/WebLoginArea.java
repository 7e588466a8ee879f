// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Logging in on the web by scanning a code with the app. The web page asks for a code
 * (stand-in-only path, as the web client would), shows it as a QR code holding the uuid, and
 * waits; the app scans it and confirms with passport/websocket/sweep-login, which logs the web
 * page in as the app's person. A code lasts 2 minutes and is used once.
 */
public final class WebLoginArea implements Area {

    static final long CODE_TTL_MS = 2 * 60 * 1000;

    /** One code shown on a web page. */
    private static final class WebLogin {
        String uuid;
        long time;
        String passportId;
        State.Token token;
    }

    private final State state;
    private final Map<String, WebLogin> logins = new HashMap<>();

    public WebLoginArea(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.open("POST", "/stub/web-login", this::newCode);
        r.open("GET", "/stub/web-login", this::status);
        r.auth("POST", "/api/passport/websocket/sweep-login", this::confirm);
    }

    /** A new code for a web page: {uuid, state "waiting"}. */
    private Object newCode(Req req) {
        WebLogin login = new WebLogin();
        login.uuid = UUID.randomUUID().toString().replace("-", "");
        login.time = System.currentTimeMillis();
        logins.put(login.uuid, login);
        return view(login);
    }

    /** ?uuid: what the web page waits for: {uuid, state waiting|confirmed|expired, passportId, accessToken}. */
    private Object status(Req req) throws ApiError {
        WebLogin login = logins.get(req.need("uuid"));
        if (login == null) {
            throw new ApiError(ApiError.NOT_FOUND, "二维码不存在");
        }
        return view(login);
    }

    /**
     * Form {account, accessToken, uuid}: the caller (whose token and account these must be) logs
     * the web page that shows the code in. Answers true.
     */
    private Object confirm(Req req) throws ApiError {
        String account = req.need("account");
        if (!account.equals(req.user.mobile) || !req.need("accessToken").equals(req.bearer)) {
            throw new ApiError(ApiError.FORBIDDEN, "账号与登录信息不符");
        }
        WebLogin login = logins.get(req.need("uuid"));
        if (login == null || expired(login) || login.passportId != null) {
            throw new ApiError(10009, "二维码已失效，请刷新后重新扫描");
        }
        login.passportId = req.userId();
        login.token = state.issueTokens(req.userId());
        return Boolean.TRUE;
    }

    private static boolean expired(WebLogin login) {
        return System.currentTimeMillis() - login.time > CODE_TTL_MS;
    }

    private static JsonObject view(WebLogin login) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", login.uuid);
        o.addProperty("state", login.passportId != null ? "confirmed" : expired(login) ? "expired" : "waiting");
        o.addProperty("passportId", login.passportId);
        o.addProperty("accessToken", login.token == null ? null : login.token.access);
        return o;
    }
}

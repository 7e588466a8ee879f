// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's whole in-memory state, seeded from one JSON file: companies, people, groups,
 * workbench apps, versions, follow lists; plus what runs build up: tokens, the SMS outbox, uploaded
 * files, access records and a log of the requests. Areas read their own seed sections through
 * seed(name) and keep their own tables. Every request runs while holding this object's lock.
 */
public final class State {

    /** The seed file: system property btong.server.seed, else stubs/server/seed.json under the working folder. */
    public static final String SEED_PROPERTY = "btong.server.seed";
    static final String DEFAULT_SEED = "stubs/server/seed.json";
    /** Lifetime of an access token in seconds (system property btong.server.accessTtl). */
    static final long ACCESS_TTL_MS = Long.getLong("btong.server.accessTtl", 2 * 3600L) * 1000;
    static final long REFRESH_TTL_MS = 30L * 24 * 3600 * 1000;
    /** A code may be used for this long after it was sent. */
    public static final long CODE_TTL_MS = 5 * 60 * 1000;
    /** A phone gets at most one code per purpose in this time. */
    public static final long CODE_INTERVAL_MS = 60 * 1000;

    public static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject seed;
    public final List<Model.Company> companies;
    public final List<Model.User> users;
    public final List<Model.Group> groups;
    public final List<Model.WorkApp> apps;
    public final List<Model.Version> versions;
    /** passportId -> passportIds that person follows. */
    public final Map<String, List<String>> careFor;
    /** passportId + "/" + companyId -> 1 when pushes of that company are muted. */
    public final Map<String, Integer> ignorePush = new HashMap<>();
    public final List<Model.Code> outbox = new ArrayList<>();
    public final Map<String, Model.StoredFile> files = new LinkedHashMap<>();
    public final List<Map<String, String>> accessRecords = new ArrayList<>();
    private final Deque<String> requestLog = new ArrayDeque<>();

    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private long nextId = 1000;

    /** One issued token pair. */
    public static final class Token {
        public final String passportId;
        public final String access;
        public final String refresh;
        final long accessExpiry;
        final long refreshExpiry;

        Token(String passportId, String access, String refresh, long now) {
            this.passportId = passportId;
            this.access = access;
            this.refresh = refresh;
            this.accessExpiry = now + ACCESS_TTL_MS;
            this.refreshExpiry = now + REFRESH_TTL_MS;
        }
    }

    State(JsonObject seed) {
        this.seed = seed;
        companies = list("companies", new TypeToken<List<Model.Company>>() { }.getType());
        users = list("users", new TypeToken<List<Model.User>>() { }.getType());
        groups = list("groups", new TypeToken<List<Model.Group>>() { }.getType());
        apps = list("apps", new TypeToken<List<Model.WorkApp>>() { }.getType());
        versions = list("versions", new TypeToken<List<Model.Version>>() { }.getType());
        Map<String, List<String>> follows = seed.has("careFor")
                ? GSON.<Map<String, List<String>>>fromJson(seed.get("careFor"), new TypeToken<Map<String, List<String>>>() { }.getType())
                : null;
        careFor = follows == null ? new HashMap<String, List<String>>() : follows;
    }

    /** Reads the seed file (see SEED_PROPERTY). */
    static State load() throws IOException {
        File file = new File(System.getProperty(SEED_PROPERTY, DEFAULT_SEED));
        if (!file.isFile()) {
            InputStream in = State.class.getResourceAsStream("/seed.json");
            if (in == null) {
                throw new IOException("seed file not found: " + file.getAbsolutePath());
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new State(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new State(JsonParser.parseString(text).getAsJsonObject());
    }

    private <T> List<T> list(String section, Type type) {
        List<T> rows = seed.has(section) ? GSON.<List<T>>fromJson(seed.get(section), type) : null;
        return rows == null ? new ArrayList<T>() : rows;
    }

    /** A section of the seed file as JSON (for areas that keep their own tables), or null. */
    public JsonElement seed(String section) {
        return seed.get(section);
    }

    /** A new id with the given prefix, unique in this state. */
    public String newId(String prefix) {
        return prefix + (nextId++);
    }

    // ------------------------------------------------------------------ people and companies

    public Model.User userById(String passportId) {
        for (Model.User u : users) {
            if (u.passportId.equals(passportId)) {
                return u;
            }
        }
        return null;
    }

    /** The company that has the department, or null. */
    public Model.Company companyOfDept(String deptId) {
        for (Model.Company c : companies) {
            for (Model.Dept d : c.depts) {
                if (d.id.equals(deptId)) {
                    return c;
                }
            }
        }
        return null;
    }

    public Model.User userByMobile(String mobile) {
        for (Model.User u : users) {
            if (u.mobile != null && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    public Model.User userByEmail(String email) {
        for (Model.User u : users) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    public Model.Company company(String id) {
        for (Model.Company c : companies) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    public Model.Dept dept(String id) {
        for (Model.Company c : companies) {
            for (Model.Dept d : c.depts) {
                if (d.id.equals(id)) {
                    return d;
                }
            }
        }
        return null;
    }

    /** The person's membership in the company they work in now, or null when they belong to none. */
    public Model.Member currentMember(Model.User user) {
        for (Model.Member m : user.members) {
            if (m.companyId.equals(user.currentCompanyId)) {
                return m;
            }
        }
        return user.members.isEmpty() ? null : user.members.get(0);
    }

    // ------------------------------------------------------------------ tokens

    /** Issues a new token pair for the person. */
    public Token issueTokens(String passportId) {
        Token token = new Token(passportId, randomHex(32), randomHex(32), System.currentTimeMillis());
        accessTokens.put(token.access, token);
        refreshTokens.put(token.refresh, token);
        return token;
    }

    /** The person an unexpired access token belongs to, or null. */
    public Model.User userForAccessToken(String access) {
        Token token = access == null ? null : accessTokens.get(access);
        if (token == null || token.accessExpiry < System.currentTimeMillis()) {
            return null;
        }
        return userById(token.passportId);
    }

    /**
     * Trades an unexpired refresh token for a new pair. The refresh token is used up; the old access
     * token keeps working until it expires (requests sent before the refresh still pass). Null when
     * unknown or expired.
     */
    public Token refresh(String refresh) {
        Token old = refresh == null ? null : refreshTokens.get(refresh);
        if (old == null || old.refreshExpiry < System.currentTimeMillis()) {
            return null;
        }
        refreshTokens.remove(old.refresh);
        return issueTokens(old.passportId);
    }

    /** Ends every token of the person (e.g. after a password change). */
    public void revokeAll(String passportId) {
        for (Token t : new ArrayList<>(accessTokens.values())) {
            if (t.passportId.equals(passportId)) {
                revoke(t);
            }
        }
    }

    private void revoke(Token token) {
        accessTokens.remove(token.access);
        refreshTokens.remove(token.refresh);
    }

    // ------------------------------------------------------------------ SMS outbox

    /** The newest code sent to the phone for the purpose, or null. */
    public Model.Code lastCode(String phone, String purpose) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Model.Code c = outbox.get(i);
            if (c.phone.equals(phone) && c.purpose.equals(purpose)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Puts a new 6-digit code for the phone in the outbox (and on stdout).
     *
     * @throws ApiError 1005 when a code for the same phone and purpose went out less than a minute ago
     */
    public Model.Code sendCode(String phone, String purpose) throws ApiError {
        Model.Code last = lastCode(phone, purpose);
        long now = System.currentTimeMillis();
        if (last != null && now - last.time < CODE_INTERVAL_MS) {
            throw new ApiError(1005, "验证码发送过于频繁，请稍后再试");
        }
        Model.Code code = new Model.Code();
        code.phone = phone;
        code.purpose = purpose;
        code.code = String.format("%06d", RANDOM.nextInt(1000000));
        code.time = now;
        outbox.add(code);
        System.out.println("[stub-server] SMS to " + phone + " (" + purpose + "): code " + code.code);
        return code;
    }

    /**
     * Uses up the newest unused, unexpired code of the phone for the purpose if it equals the given one.
     *
     * @throws ApiError 10005 when it does not match or has expired
     */
    public void useCode(String phone, String purpose, String given) throws ApiError {
        Model.Code last = lastCode(phone, purpose);
        if (last == null || last.used || !last.code.equals(given == null ? "" : given.trim())) {
            throw new ApiError(10005, "验证码错误");
        }
        if (System.currentTimeMillis() - last.time > CODE_TTL_MS) {
            throw new ApiError(10005, "验证码已过期");
        }
        last.used = true;
    }

    // ------------------------------------------------------------------ request log

    void logRequest(String line) {
        requestLog.addLast(line);
        while (requestLog.size() > 500) {
            requestLog.removeFirst();
        }
    }

    public List<String> requestLog() {
        return new ArrayList<>(requestLog);
    }

    private static String randomHex(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
        }
        return sb.toString();
    }
}

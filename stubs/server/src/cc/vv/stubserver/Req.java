// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as a route sees it: method, path (slashes collapsed), query and form parameters, a
 * JSON body, multipart files, the Bearer token and, on token paths, the calling user.
 */
public final class Req {

    /** One file part of a multipart body. */
    public static final class Part {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    public final String bearer;
    /** The server's own base URL as the caller reached it, e.g. http://127.0.0.1:8089/ */
    public final String baseUrl;
    public final State state;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, Part> files = new LinkedHashMap<>();
    private JsonElement json;
    /** The caller, set on token paths. */
    public Model.User user;

    Req(String method, String rawPath, String query, String contentType, String authorization, String baseUrl, byte[] body, State state) {
        this.method = method;
        this.path = rawPath.replaceAll("/{2,}", "/");
        this.baseUrl = baseUrl;
        this.state = state;
        String token = authorization == null ? "" : authorization.trim();
        this.bearer = token.regionMatches(true, 0, "Bearer", 0, 6) ? token.substring(6).trim() : token;
        parseUrlEncoded(query);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (body.length > 0) {
            if (type.contains("multipart/form-data")) {
                parseMultipart(body, contentType);
            } else if (type.contains("x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{") || text.startsWith("[")) {
                    json = JsonParser.parseString(text);
                }
            }
        }
    }

    /** A parameter from the JSON body, the form or the query (in that order); null when absent. */
    public String str(String name) {
        if (json != null && json.isJsonObject()) {
            JsonElement e = json.getAsJsonObject().get(name);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
        }
        return params.get(name);
    }

    /** A parameter that must be there and not empty. */
    public String need(String name) throws ApiError {
        String value = str(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 " + name);
        }
        return value.trim();
    }

    public int integer(String name, int fallback) {
        String value = str(name);
        try {
            return value == null ? fallback : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public boolean bool(String name) {
        String value = str(name);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** The JSON body (an object or an array), or null. */
    public JsonElement json() {
        return json;
    }

    /** The file part of the given name, or the first file part when name is null. */
    public Part file(String name) {
        if (name != null) {
            return files.get(name);
        }
        return files.isEmpty() ? null : files.values().iterator().next();
    }

    /** The caller's passport id (token paths). */
    public String userId() {
        return user == null ? null : user.passportId;
    }

    private void parseUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!key.isEmpty()) {
                params.put(key, value);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String contentType) {
        int at = contentType.toLowerCase().indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            String partType = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new Part(fileName, partType, content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int end = headers.indexOf('"', at + marker.length());
        return end < 0 ? null : headers.substring(at + marker.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

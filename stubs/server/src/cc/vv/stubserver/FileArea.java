// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Uploads (multipart, the file part named "file" or the first file part) are stored in memory and
 * answered with a URL this server serves under /files/ID/NAME.
 */
public final class FileArea implements Area {

    private final State state;

    public FileArea(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.auth("POST", "/file/upload", this::upload);
        r.auth("POST", "/file/upload-pic", this::upload);
        r.auth("POST", "/file/upload-emoticon", this::upload);
        r.raw("GET", "/files/", this::download);
    }

    /** FileObj / ImageObj: url, smallUrl, fileId, fileSize (the small picture is the same file). */
    private Object upload(Req req) throws ApiError {
        Req.Part part = req.file("file");
        if (part == null) {
            part = req.file(null);
        }
        if (part == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少文件");
        }
        Model.StoredFile file = new Model.StoredFile();
        file.id = state.newId("f");
        file.name = part.fileName == null || part.fileName.isEmpty() ? "file" : part.fileName;
        file.contentType = part.contentType;
        file.bytes = part.bytes;
        file.ownerId = req.userId();
        state.files.put(file.id, file);
        String url = url(req, file);
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        o.addProperty("smallUrl", url);
        o.addProperty("fileId", file.id);
        o.addProperty("fileSize", file.bytes.length);
        o.addProperty("smallFileId", file.id);
        o.addProperty("smallFileSize", file.bytes.length);
        putImageSize(o, file.bytes);
        return o;
    }

    /** width and height of a picture (EmoticonObj reads them); nothing for other files. */
    private static void putImageSize(JsonObject o, byte[] bytes) {
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            if (image != null) {
                o.addProperty("width", image.getWidth());
                o.addProperty("height", image.getHeight());
            }
        } catch (IOException | RuntimeException e) {
            // not a picture
        }
    }

    private static String url(Req req, Model.StoredFile file) {
        try {
            return req.baseUrl + "files/" + file.id + "/" + URLEncoder.encode(file.name, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void download(Req req, HttpExchange exchange) throws IOException {
        String rest = req.path.substring("/files/".length());
        String id = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
        Model.StoredFile file;
        synchronized (state) {
            file = state.files.get(id);
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = file.contentType != null ? file.contentType : URLConnection.guessContentTypeFromName(file.name);
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, file.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file.bytes);
        }
    }
}

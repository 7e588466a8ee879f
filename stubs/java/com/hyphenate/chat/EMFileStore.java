// Stand-in for the Hyphenate IM SDK's file server (outside code not available here): the files of
// sent messages are "uploaded" into this in-process store and served over HTTP on 127.0.0.1, so a
// receiver (or the app's downloader) fetches them by URL as it would from the IM's server.
package com.hyphenate.chat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Uploaded message files, by URL.
 */
final class EMFileStore {
    private static final String PREFIX = "/chatfile/";
    /** Stored bytes by id. Guarded by the class. */
    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static HttpServer sServer;

    private EMFileStore() {
    }

    /**
     * Stores the file's bytes.
     *
     * @return its URL, or null when the file can't be read
     */
    static synchronized String publish(File file) {
        byte[] bytes = read(file);
        if (bytes == null) {
            return null;
        }
        try {
            start();
            String id = UUID.randomUUID().toString().replace("-", "");
            FILES.put(id, bytes);
            return "http://127.0.0.1:" + sServer.getAddress().getPort() + PREFIX + id + "/"
                    + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the bytes stored under a URL this store gave, or null
     */
    static synchronized byte[] get(String url) {
        String id = idOf(url);
        return id == null ? null : FILES.get(id);
    }

    private static String idOf(String url) {
        if (url == null) {
            return null;
        }
        int at = url.indexOf(PREFIX);
        if (at < 0) {
            return null;
        }
        String rest = url.substring(at + PREFIX.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    private static void start() throws IOException {
        if (sServer != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = get(exchange.getRequestURI().getPath());
                if (bytes == null || !"GET".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        sServer = server;
    }

    private static byte[] read(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }
}

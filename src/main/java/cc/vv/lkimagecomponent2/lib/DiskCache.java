/*
 * Maps a URL to a file on disk, downloading it over HTTP when it is not there yet, and keeps the
 * folder under a byte limit by deleting the files touched longest ago. fetch picks the folder
 * through cacheDir (the init config first, otherwise the context's cache folder), names the file
 * by the MD5 of the URL, and either reuses a non-empty file or downloads into a temporary sibling
 * and renames it. The folder and the limit are read from InitPlugin's shared config on every call,
 * so the defaults apply until init has set it. Because fetch is synchronized on the class, fetch
 * calls run one at a time, downloads included.
 */
package cc.vv.lkimagecomponent2.lib;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

import cc.vv.lkimagecomponent2.initplugin.InitConfig;
import cc.vv.lkimagecomponent2.initplugin.InitPlugin;

/**
 * Disk cache of downloaded images: one file per URL (named by the URL's MD5) in the folder set
 * at init. When the folder grows past its limit the least recently used files go.
 */
public class DiskCache {

    private static final String DEFAULT_DIR = "lkimage";
    /**
     * 250 * 1024 * 1024 = 262,144,000 bytes, used only while no init config exists.
     */
    private static final long DEFAULT_MAX_BYTES = 250L * 1024 * 1024;
    /**
     * Both timeouts are in milliseconds: 15 s to connect, 30 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final String LOG_TAG = "LKImage";

    /**
     * The cached file of the URL, downloaded first when it is not on disk yet.
     *
     * @throws IOException when the download fails
     */
    public static synchronized File fetch(Context context, String url) throws IOException {
        File dir = cacheDir(context);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        File file = new File(dir, md5(url));
        // An empty file counts as missing and is downloaded again. Bumping the modification time
        // on a hit is what lets trim's oldest-first order act as least recently used.
        if (file.isFile() && file.length() > 0) {
            file.setLastModified(System.currentTimeMillis());
            return file;
        }
        // The body goes to a .tmp name and is renamed only when complete, so an interrupted
        // download never sits under the name that the check above accepts.
        File tmp = new File(dir, file.getName() + ".tmp");
        download(url, tmp);
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("can not store " + file);
        }
        // Trimming runs only after a new download; cache hits never shrink the folder.
        trim(dir, maxBytes());
        return file;
    }

    /**
     * Writes the body of a GET on the URL to the file.
     */
    public static void download(String url, File target) throws IOException {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            // Any status outside 200..299 throws before the body is read, so an error page is
            // never written to the target.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            in = conn.getInputStream();
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } catch (IOException e) {
            // Any failure while connecting or copying deletes the partly written file before
            // rethrowing; the finally block still closes both streams and the connection.
            target.delete();
            throw e;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static File cacheDir(Context context) throws IOException {
        InitConfig config = InitPlugin.getInstance().mConfig;
        if (config != null) {
            return config.getCacheDir();
        }
        // The context is needed only while no init config exists.
        if (context == null) {
            throw new IOException("LKImage has no context: call LKImage.init first");
        }
        return new File(context.getCacheDir(), DEFAULT_DIR);
    }

    private static long maxBytes() {
        InitConfig config = InitPlugin.getInstance().mConfig;
        return config != null ? config.getCacheMaxBytes() : DEFAULT_MAX_BYTES;
    }

    private static void trim(File dir, long maxBytes) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // The total counts every entry in the folder, .tmp files included.
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= maxBytes) {
            return;
        }
        // Oldest modification time first. Example: limit 100, files of 60 (oldest), 30 and 40 give
        // a total of 130; deleting the 60 leaves 70, which is within the limit, so the loop stops.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxBytes) {
                break;
            }
            long len = f.length();
            // A failed delete leaves the total unchanged, so the loop goes on to the next oldest
            // file.
            if (f.delete()) {
                total -= len;
            } else {
                Log.w(LOG_TAG, "can not delete cached " + f);
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF keeps the byte unsigned; each byte becomes two lowercase hex
                // digits, giving a 32-character name.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Without MD5 or UTF-8 the name falls back to the decimal String hash code of the URL.
            return String.valueOf(text.hashCode());
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}

/*
 * Copies an image to a chosen file path on a background thread and reports back on the main
 * thread. downLoad posts onStart, then on the executor resolves the source, an http or https URL
 * through DiskCache.fetch with the context from LKImage, any other string as a plain file path,
 * and streams it to savePath with copy. The result is posted as onSuccess with savePath or onFail
 * with the url. The callback may be null, in which case the copy still runs silently.
 */
package cc.vv.lkimagecomponent2.downloadplugin;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimagecomponent2.lib.DiskCache;
import cc.vv.lkimagecomponent2.loaderplugin.util.ImageUtil;

/**
 * Saves an image (a network URL, through the disk cache, or a local file) to a given path.
 */
public class DownLoadPlugin {

    private static volatile DownLoadPlugin mInstance;

    /**
     * One thread, so downloads run one at a time in the order they were asked for.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private DownLoadPlugin() {
    }

    public static DownLoadPlugin getInstance() {
        if (mInstance == null) {
            synchronized (DownLoadPlugin.class) {
                if (mInstance == null) {
                    mInstance = new DownLoadPlugin();
                }
            }
        }
        return mInstance;
    }

    /**
     * Copies the image at url to savePath in the background; the callback hears of the start,
     * the saved path or the failure on the main thread.
     */
    public void downLoad(final String url, final String savePath, final DownLoadCallback callback) {
        // onStart is queued on the main thread before the result, so it is always heard first.
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart(url);
                }
            }
        });
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    // Empty arguments become an IOException, so they end in onFail like any other
                    // failure.
                    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
                        throw new IOException("no source or target");
                    }
                    File source = URLUtil.isNetworkUrl(url) ? DiskCache.fetch(LKImage.getContext(), url) : new File(url);
                    copy(source, new File(savePath));
                    ok = true;
                } catch (IOException e) {
                    // A failure is only logged; the caller learns of it through onFail with the
                    // source url.
                    Log.w("LKImage", "download failed: " + url, e);
                    ok = false;
                }
                final boolean success = ok;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (success) {
                            callback.onSuccess(savePath);
                        } else {
                            callback.onFail(url);
                        }
                    }
                });
            }
        });
    }

    private static void copy(File source, File target) throws IOException {
        // The source must be an existing regular file; a folder or a missing cache entry fails
        // here.
        if (!source.isFile()) {
            throw new IOException("no file " + source);
        }
        File parent = target.getParentFile();
        // Missing parent folders are created; an existing file at the target is overwritten.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can not create " + parent);
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 at the end of the source.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The nested finally blocks close the output and then the input even when a read
                // or write throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * On the main thread the runnable runs at once; otherwise it is queued on the main handler.
     */
    private static void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            ImageUtil.getMainHandler().post(r);
        }
    }
}

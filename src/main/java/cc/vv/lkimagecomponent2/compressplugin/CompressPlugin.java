/*
 * Shrinks an image file into a JPEG within a byte limit on a background thread and reports to a
 * listener on the main thread. compress posts onStart, queues doCompress on the executor, then
 * posts onSuccess or onError. doCompress decodes the file at a power-of-two sample size,
 * re-encodes it at falling quality, then at falling pixel size, and writes the bytes to the folder
 * from outputDir. One shared instance serves all callers, and its single thread runs requests one
 * after another in the order given.
 */
package cc.vv.lkimagecomponent2.compressplugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimagecomponent2.loaderplugin.util.ImageUtil;

/**
 * Shrinks an image file to a JPEG of at most a given size: lowers the quality first, then the
 * pixel size, until it fits.
 */
public class CompressPlugin {

    /** Longest side of the picture before compressing. */
    private static final int MAX_SIDE = 1920;
    /**
     * Quality drops in steps of 10 from 90 until it reaches this floor; after that only the pixel
     * size shrinks.
     */
    private static final int MIN_QUALITY = 30;

    private static volatile CompressPlugin mInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private CompressPlugin() {
    }

    public static CompressPlugin getInstance() {
        if (mInstance == null) {
            synchronized (CompressPlugin.class) {
                if (mInstance == null) {
                    mInstance = new CompressPlugin();
                }
            }
        }
        return mInstance;
    }

    /**
     * @param path     the image file
     * @param maxKb    largest size of the result in KB
     * @param listener hears of the start, the new file (in the app's cache folder) or an error
     */
    public void compress(final String path, final int maxKb, final OnCompressListener<File> listener) {
        // Both onStart and the result reach the main thread in order, so the listener always hears
        // onStart first.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File result = null;
                try {
                    // The limit is computed as a long so a large KB value can not overflow; 200 KB
                    // gives 204800 bytes.
                    result = doCompress(path, maxKb * 1024L);
                } catch (IOException | RuntimeException e) {
                    // Any caught failure leaves result null, which the listener hears as onError.
                    Log.w("LKImage", "compress failed: " + path, e);
                }
                final File file = result;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            listener.onSuccess(file);
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        });
    }

    private static File doCompress(String path, long maxBytes) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // A bounds-only decode reads just the header; a file that is no image leaves the sizes at
        // -1.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Halves only while the halved side stays at least MAX_SIDE: 4000x3000 gives sample size 2
        // and decodes at 2000x1500, while 3000x2000 is decoded at full size.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("can not decode " + path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            // Reset so each size check measures only the current encoding.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= maxBytes) {
                break;
            }
            if (quality > MIN_QUALITY) {
                quality -= 10;
            } else if (bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
                // Each step keeps 4/5 of each side, e.g. 2000x1500 becomes 1600x1200, with quality
                // held at the floor.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 4 / 5),
                        Math.max(1, bitmap.getHeight() * 4 / 5), true);
            } else {
                // At a side of 1 px the loop ends and the last encoding is written even when it is
                // still above the limit, as happens for a maxKb of 0 or less.
                break;
            }
        }
        File target = new File(outputDir(path), "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(target);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        return target;
    }

    private static File outputDir(String path) throws IOException {
        Context context = LKImage.getContext();
        // Before LKImage.init there is no context, so the result goes next to the source image.
        File dir = context != null ? new File(context.getCacheDir(), "compress") : new File(path).getParentFile();
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            throw new IOException("no folder for the compressed image");
        }
        return dir;
    }

    /**
     * Runs at once on the main thread; from any other thread it is queued on the main handler.
     */
    private static void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            ImageUtil.getMainHandler().post(r);
        }
    }
}

/*
 * Three entry points wrap their destination (a view, a custom callback or a bitmap listener) in a
 * private Target and pass it to start. start builds the memory-cache key from the config's
 * signature and the resolved target size. A hit is delivered at once and ends the request. A miss
 * shows the placeholder, then a pool thread runs decode, which turns the source into a downloaded
 * file or an in-memory byte array and may post a smaller preview before the full result. Every
 * Target call, including failures and previews, goes through runOnMain, and the one shared
 * instance owns the memory cache, the thread pool and the per-view request map.
 */
package cc.vv.lkimagecomponent2.loaderplugin;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.LruCache;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import cc.vv.lkimagecomponent2.initplugin.InitConfig;
import cc.vv.lkimagecomponent2.initplugin.InitPlugin;
import cc.vv.lkimagecomponent2.lib.Contants;
import cc.vv.lkimagecomponent2.lib.DiskCache;
import cc.vv.lkimagecomponent2.lib.mode.ScaleMode;
import cc.vv.lkimagecomponent2.loaderplugin.util.ImageUtil;

/**
 * Runs image loads: finds the source, downloads remote images through the disk cache, decodes
 * at the needed size on background threads, applies shape and filters, keeps results in a
 * memory cache and hands them to the target on the main thread.
 */
class LoaderPlugin {

    private static final String DEFAULT_TAG = "LKImage";
    /**
     * At most three decodes run at the same time; further requests wait in the fixed pool's queue
     * in arrival order.
     */
    private static final int THREADS = 3;

    private static volatile LoaderPlugin mInstance;

    /**
     * Threads are daemons, so queued loads do not keep the process alive. newThread is
     * synchronized because it increments count, which numbers the threads as lkimage-loader-1, -2
     * and -3.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "lkimage-loader-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    /** Decoded bitmaps, sized to an eighth of the heap, counted in KB. */
    private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // The size is in KB to match the cache's maximum, and a bitmap under 1 KB still counts
            // as 1. For example, a 1000 x 1000 ARGB_8888 bitmap (4,000,000 bytes) counts as 3906.
            return Math.max(1, value.getByteCount() / 1024);
        }
    };

    /** The newest request of each view, so a recycled row never shows an older image. */
    private final Map<ImageView, Long> mViewRequests = Collections.synchronizedMap(new WeakHashMap<ImageView, Long>());
    /**
     * Each intoView call takes the next value, so the latest call on a view always holds the
     * highest id.
     */
    private final AtomicLong mRequestIds = new AtomicLong();

    /**
     * Double-checked locking; mInstance is volatile so another thread never sees a half-built
     * instance.
     */
    static LoaderPlugin getInstance() {
        if (mInstance == null) {
            synchronized (LoaderPlugin.class) {
                if (mInstance == null) {
                    mInstance = new LoaderPlugin();
                }
            }
        }
        return mInstance;
    }

    /**
     * The view is marked with this request's id before anything starts, so callbacks from an
     * earlier request on the same view find a different id and drop their result. Without an
     * override, the size is the view's current size, which is 0 before layout; start then uses the
     * screen size.
     */
    void intoView(final LoadConfig config, final ImageView view) {
        final long id = mRequestIds.incrementAndGet();
        mViewRequests.put(view, id);
        int width = config.overrideWidth() > 0 ? config.overrideWidth() : view.getWidth();
        int height = config.overrideHeight() > 0 ? config.overrideHeight() : view.getHeight();
        start(config, width, height, true, new Target() {
            // current is unboxed for the comparison, so the ids are compared by value. The result
            // is false once a later intoView call has replaced the id, or once the entry is gone.
            private boolean isCurrent() {
                Long current = mViewRequests.get(view);
                return current != null && current == id;
            }

            @Override
            public void onStart(Drawable placeholder) {
                // A null scale mode leaves the view's scale type as it is; any mode other than
                // CENTER_CROP becomes FIT_CENTER.
                if (config.scaleMode() != null) {
                    view.setScaleType(config.scaleMode() == ScaleMode.CENTER_CROP
                            ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
                }
                view.setImageDrawable(placeholder);
            }

            @Override
            public void onThumbnail(Drawable drawable) {
                if (isCurrent()) {
                    view.setImageDrawable(drawable);
                }
            }

            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap, boolean fromMemory) {
                if (!isCurrent()) {
                    return;
                }
                Drawable previous = view.getDrawable();
                // Only freshly decoded still images fade in. Memory hits appear at once, and
                // animated drawables are set directly so they can be started. With no previous
                // drawable, the fade starts from transparent.
                if (config.crossFade() && !fromMemory && !(drawable instanceof Animatable)) {
                    TransitionDrawable fade = new TransitionDrawable(new Drawable[]{
                            previous != null ? previous : new ColorDrawable(Color.TRANSPARENT), drawable});
                    fade.setCrossFadeEnabled(true);
                    view.setImageDrawable(fade);
                    fade.startTransition(config.crossFadeDuration());
                } else {
                    view.setImageDrawable(drawable);
                }
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
                // The appear animation is skipped for memory hits, so scrolling back to a cached
                // image does not replay it.
                Animation animation = fromMemory ? null : config.appearAnimation();
                if (animation != null) {
                    view.startAnimation(animation);
                }
            }

            @Override
            public void onFail(Drawable error) {
                if (isCurrent()) {
                    view.setImageDrawable(error);
                }
            }
        });
    }

    <T> void intoCallback(LoadConfig config, final TargetViewCallback<T> callback) {
        // An override of 0 or less means the screen size, which start decides. A thumbnail also
        // reaches callback.onSuccess, so a callback can get onSuccess twice for one load.
        start(config, config.overrideWidth(), config.overrideHeight(), true, new Target() {
            @Override
            public void onStart(Drawable placeholder) {
                callback.onStart(placeholder);
            }

            @Override
            public void onThumbnail(Drawable drawable) {
                callback.onSuccess(drawable);
            }

            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap, boolean fromMemory) {
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
                callback.onSuccess(drawable);
            }

            @Override
            public void onFail(Drawable error) {
                callback.onFail(error);
            }
        });
    }

    void asBitmap(LoadConfig config, final BitmapListener listener) {
        // Passing false for allowAnimated means a gif is decoded as a still bitmap. Thumbnails are
        // ignored, so the listener sees onSuccess exactly once.
        start(config, config.overrideWidth(), config.overrideHeight(), false, new Target() {
            @Override
            public void onStart(Drawable placeholder) {
                listener.onStart(placeholder);
            }

            @Override
            public void onThumbnail(Drawable drawable) {
                // a listener gets the full bitmap only
            }

            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap, boolean fromMemory) {
                listener.onSuccess(bitmap);
            }

            @Override
            public void onFail(Drawable error) {
                listener.onFail(error);
            }
        });
    }

    /**
     * Shows the placeholder, then serves the image from memory or decodes it in the background.
     *
     * @param allowAnimated whether an animated gif may be delivered as an animated drawable
     */
    private void start(final LoadConfig config, int width, int height, final boolean allowAnimated,
                       final Target target) {
        final Context context = config.getContext();
        // Returning here calls no Target method, so the caller never gets onStart, onSuccess or
        // onFail.
        if (context == null) {
            Log.w(DEFAULT_TAG, "LKImage: no context, call LKImage.init first");
            return;
        }
        final Resources res = context.getResources();
        // A size of zero or less becomes the screen size. For example, an unmeasured view on a
        // 1080 x 1920 screen is decoded for 1080 x 1920.
        final int targetWidth = width > 0 ? width : res.getDisplayMetrics().widthPixels;
        final int targetHeight = height > 0 ? height : res.getDisplayMetrics().heightPixels;
        final Drawable placeholder = config.placeholder();
        // The size is part of the key, so one image shown at two sizes takes two cache entries.
        final String key = config.signature(targetWidth, targetHeight);
        final Bitmap cached = mMemory.get(key);
        // On the main thread this runs immediately, so a memory hit reaches onSuccess before start
        // returns.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cached != null) {
                    target.onSuccess(new BitmapDrawable(res, cached), cached, true);
                } else {
                    target.onStart(placeholder);
                }
            }
        });
        if (cached != null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // decode may already have posted onThumbnail by the time it returns.
                    final Decoded decoded = decode(config, targetWidth, targetHeight, allowAnimated, target);
                    if (decoded == null) {
                        fail(config, target, null);
                        return;
                    }
                    // Only plain decoded bitmaps are cached. Animated gifs and non-bitmap resource
                    // drawables are decoded again on every request.
                    if (decoded.bitmap != null && decoded.drawable == null) {
                        mMemory.put(key, decoded.bitmap);
                    }
                    // A drawable result is drawn into a bitmap here, on the pool thread, so bitmap
                    // listeners still get a still frame.
                    final Bitmap bitmap = decoded.bitmap != null ? decoded.bitmap
                            : toBitmap(decoded.drawable, targetWidth, targetHeight);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable = decoded.drawable != null ? decoded.drawable
                                    : new BitmapDrawable(res, bitmap);
                            target.onSuccess(drawable, bitmap, false);
                        }
                    });
                } catch (Throwable t) {
                    // Catching Throwable turns any exception or error, such as running out of
                    // memory, into onFail instead of ending the task without a callback.
                    fail(config, target, t);
                }
            }
        });
    }

    /**
     * errorImage is passed through unchanged and may be null; the cause may be null when decode
     * simply found nothing.
     */
    private void fail(final LoadConfig config, final Target target, Throwable cause) {
        Log.w(tag(), "LKImage: load failed for " + describe(config), cause);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                target.onFail(config.errorImage());
            }
        });
    }

    /**
     * Reads and decodes the image; null when there is no source or it can not be decoded.
     */
    private Decoded decode(LoadConfig config, int width, int height, boolean allowAnimated, Target target)
            throws IOException {
        Context context = config.getContext();
        // Without a source URI, decode returns null and start reports a failure.
        Uri uri = ImageUtil.buildUriByType(config);
        if (uri == null) {
            return null;
        }
        // A missing scheme becomes an empty string, which falls through to the content-resolver
        // branch.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme();
        File file = null;
        byte[] data = null;
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // Remote images are read from the file that DiskCache.fetch provides; the isFile check
            // below rejects a missing one.
            file = DiskCache.fetch(context, uri.toString());
        } else if ("file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            // A file path under the path part of Contants.ASSETS_PATH is read from the app's
            // assets after the prefix is stripped; any other path is read as a plain file.
            String assetPrefix = Uri.parse(Contants.ASSETS_PATH).getPath();
            if (path != null && path.startsWith(assetPrefix)) {
                data = readAll(context.getAssets().open(path.substring(assetPrefix.length())));
            } else if (path != null) {
                file = new File(path);
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equalsIgnoreCase(scheme)) {
            // The last path segment must be a numeric resource id; a NumberFormatException ends in
            // start's catch and becomes onFail.
            int id = Integer.parseInt(uri.getLastPathSegment());
            data = readAll(context.getResources().openRawResource(id));
            // BitmapFactory reports no positive width for data it cannot decode, so such resources
            // are loaded through ContextCompat instead.
            if (boundsOf(data).outWidth <= 0) {
                // a drawable that is not a bitmap (shape, vector, ...): shown as it is
                Drawable drawable = ContextCompat.getDrawable(context, id);
                return drawable == null ? null : new Decoded(null, drawable);
            }
        } else {
            data = readAll(context.getContentResolver().openInputStream(uri));
        }
        if (file == null && data == null) {
            return null;
        }
        if (file != null && !file.isFile()) {
            return null;
        }
        // If the animated decode fails, the gif falls through and is decoded as a still bitmap.
        if (allowAnimated && isGif(file, data)) {
            Drawable animated = decodeAnimated(file, data, config.gifRepeatCount());
            if (animated != null) {
                return new Decoded(null, animated);
            }
        }
        float thumb = config.thumbnail();
        // Only fractions strictly between 0 and 1 give a preview. For example, 0.25 with a 1080 x
        // 1920 target decodes for 270 x 480; the preview is rotated and transformed like the full
        // image.
        if (thumb > 0 && thumb < 1) {
            Bitmap small = decodeSampled(file, data, (int) (width * thumb), (int) (height * thumb));
            if (small != null) {
                final Drawable preview = new BitmapDrawable(context.getResources(),
                        ImageTransform.apply(rotate(small, file, data), config));
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        target.onThumbnail(preview);
                    }
                });
            }
        }
        Bitmap bitmap = decodeSampled(file, data, width, height);
        if (bitmap == null) {
            return null;
        }
        // The bitmap is rotated before ImageTransform runs, so shapes and filters apply to the
        // upright image.
        return new Decoded(ImageTransform.apply(rotate(bitmap, file, data), config), null);
    }

    /**
     * Draws a drawable into a bitmap at its own size, or the target size when it has none.
     */
    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        // A BitmapDrawable's own bitmap is returned without copying.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as some shapes that report -1, are drawn at the
        // target size, never below 1 x 1.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, width);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, height);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * With inJustDecodeBounds, BitmapFactory fills only outWidth and outHeight and returns no
     * pixels.
     */
    private static BitmapFactory.Options bounds() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        return o;
    }

    private static BitmapFactory.Options boundsOf(byte[] data) {
        BitmapFactory.Options o = bounds();
        // data must not be null here; decode only calls this with bytes that readAll returned.
        BitmapFactory.decodeByteArray(data, 0, data.length, o);
        return o;
    }

    private static Bitmap decodeSampled(File file, byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options o = bounds();
        if (file != null) {
            BitmapFactory.decodeFile(file.getPath(), o);
        } else {
            BitmapFactory.decodeByteArray(data, 0, data.length, o);
        }
        // Data that cannot be decoded gives no positive size, and the caller treats the null as a
        // failure.
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // A requested side of 0 or less, which a tiny target times a thumbnail fraction can
        // produce, decodes at full size.
        if (reqWidth > 0 && reqHeight > 0) {
            // The sample doubles while both halved sides still reach the request, so the result is
            // never smaller than asked. For example, 4000 x 3000 for 1000 x 700: 2 gives 2000 x
            // 1500 and 4 gives 1000 x 750, but 8 gives 500 < 1000, so the sample is 4.
            while (o.outWidth / (sample * 2) >= reqWidth && o.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        return file != null ? BitmapFactory.decodeFile(file.getPath(), decode)
                : BitmapFactory.decodeByteArray(data, 0, data.length, decode);
    }

    /**
     * Turns a photo upright as its EXIF orientation says.
     */
    private static Bitmap rotate(Bitmap bitmap, File file, byte[] data) {
        // Reading EXIF from an InputStream needs API 24, so byte-array images on older systems are
        // left as they are.
        if (file == null && (data == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N)) {
            return bitmap;
        }
        int degrees;
        try {
            ExifInterface exif = file != null ? new ExifInterface(file.getPath())
                    : new ExifInterface(new ByteArrayInputStream(data));
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                // Normal, mirrored, transposed and unknown orientations return the bitmap
                // unrotated.
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        // Rotating by 90 or 270 swaps the width and height of the new bitmap; filtering smooths
        // the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    private static boolean isGif(File file, byte[] data) {
        if (file != null) {
            return "gif".equals(ImageUtil.getRealType(file));
        }
        // data is not null here because decode has already returned when both file and data are
        // null.
        if (data.length < 4) {
            return false;
        }
        // Both GIF87a and GIF89a headers begin with these four bytes.
        return data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8';
    }

    /**
     * An animated drawable for a gif (Android 9 and up), repeating as asked; null otherwise.
     */
    private static Drawable decodeAnimated(File file, byte[] data, int repeatCount) {
        // ImageDecoder and AnimatedImageDrawable need API 28; below that the gif is decoded as a
        // still image.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        try {
            ImageDecoder.Source source = file != null ? ImageDecoder.createSource(file)
                    : ImageDecoder.createSource(ByteBuffer.wrap(data));
            Drawable drawable = ImageDecoder.decodeDrawable(source);
            if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).setRepeatCount(repeatCount < 0
                        ? AnimatedImageDrawable.REPEAT_INFINITE : repeatCount);
                return drawable;
            }
        } catch (Throwable t) {
            // Any decode error is logged and null is returned, so decode falls back to a still
            // bitmap.
            Log.w(tag(), "LKImage: gif shown as a still image", t);
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // A null stream, which openInputStream can return, becomes an IOException and, through
        // start, an onFail.
        if (in == null) {
            throw new IOException("no stream");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            ImageUtil.getMainHandler().post(r);
        }
    }

    private static String tag() {
        // The tag set in InitPlugin's config is used when there is one; otherwise DEFAULT_TAG.
        InitConfig config = InitPlugin.getInstance().mConfig;
        return config != null && config.getTag() != null ? config.getTag() : DEFAULT_TAG;
    }

    private static String describe(LoadConfig c) {
        // The URL is used first, then the file path; otherwise the ids and the asset path are all
        // printed, even if they are unset.
        if (c.getUrl() != null && !c.getUrl().isEmpty()) {
            return c.getUrl();
        }
        if (c.getFilePath() != null) {
            return c.getFilePath();
        }
        return "resource " + c.getResId() + "/" + c.getRawId() + " asset " + c.getAssertspath();
    }

    /** Result of a decode: a bitmap, or a drawable shown as it is. */
    private static class Decoded {
        /**
         * decode fills one field and passes null for the other; start checks drawable to choose
         * between caching the bitmap and showing the drawable directly.
         */
        final Bitmap bitmap;
        final Drawable drawable;

        Decoded(Bitmap bitmap, Drawable drawable) {
            this.bitmap = bitmap;
            this.drawable = drawable;
        }
    }

    /** Where results go; every method runs on the main thread. */
    private interface Target {
        void onStart(Drawable placeholder);

        void onThumbnail(Drawable drawable);

        /**
         * fromMemory is true only when start served the bitmap from the memory cache without
         * decoding.
         */
        void onSuccess(Drawable drawable, Bitmap bitmap, boolean fromMemory);

        void onFail(Drawable error);
    }
}

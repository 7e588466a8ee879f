package cc.vv.lkimagecomponent2.loaderplugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.File;

import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimagecomponent2.initplugin.InitConfig;
import cc.vv.lkimagecomponent2.initplugin.InitPlugin;
import cc.vv.lkimagecomponent2.lib.mode.AnimationMode;
import cc.vv.lkimagecomponent2.lib.mode.DiskCacheMode;
import cc.vv.lkimagecomponent2.lib.mode.PriorityMode;
import cc.vv.lkimagecomponent2.lib.mode.ScaleMode;
import cc.vv.lkimagecomponent2.lib.mode.ShapeMode;

/**
 * One image load: where the image comes from (a URL or path, a file, a drawable or raw
 * resource, an asset or a content uri) and how it is shown. Built with ConfigBuilder.
 */
public class LoadConfig {

    /** Cross-fade length when crossFade() is given no duration. */
    private static final int DEFAULT_CROSS_FADE = 300;

    private Context context;

    private String url;
    private String filePath;
    private int resId;
    private int rawId;
    private String assertspath;
    private String contentProvider;

    private int placeHolderResId;
    private Drawable placeHolderDrawable;
    private int errorResId;
    private Drawable errorDrawable;

    private boolean crossFade;
    private int crossFadeDuration;
    private boolean animation = true;
    private AnimationMode animationType;
    private int animationId;
    private Animation animationObj;

    private int gifRepeatCount;
    private float thumbnail;
    private int oWidth;
    private int oHeight;
    private ShapeMode shapeMode = ShapeMode.RECT;
    private int rectRoundRadius;
    private ScaleMode scaleMode;
    private PriorityMode priority = PriorityMode.PRIORITY_IMMEDIATE;
    private DiskCacheMode diskCacheStrategy;

    private boolean colorFilter;
    private int filterColor;
    private float brightness;
    private float contrast;
    private boolean invert;
    private float pixelation;
    private boolean sepia;
    private boolean sketch;
    private boolean swirl;
    private boolean toon;
    private boolean vignette;
    private boolean grayscale;
    private int blurRadius;

    LoadConfig() {
        InitConfig init = InitPlugin.getInstance().mConfig;
        gifRepeatCount = init == null ? -1 : init.getGifRepeatCount();
        diskCacheStrategy = init == null ? DiskCacheMode.AUTOMATIC : init.getDiskCacheStrategy();
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getResId() {
        return resId;
    }

    public int getRawId() {
        return rawId;
    }

    public String getAssertspath() {
        return assertspath;
    }

    public String getContentProvider() {
        return contentProvider;
    }

    Drawable placeholder() {
        if (placeHolderDrawable != null) {
            return placeHolderDrawable;
        }
        return drawable(placeHolderResId);
    }

    /**
     * The error image, or the placeholder when no error image was given.
     */
    Drawable errorImage() {
        if (errorDrawable != null) {
            return errorDrawable;
        }
        Drawable error = drawable(errorResId);
        return error != null ? error : placeholder();
    }

    /**
     * The drawable of a resource id; null for 0, a negative id or a missing resource.
     */
    private Drawable drawable(int resId) {
        if (resId <= 0) {
            return null;
        }
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (android.content.res.Resources.NotFoundException e) {
            return null;
        }
    }

    boolean crossFade() {
        return crossFade && animation;
    }

    int crossFadeDuration() {
        return crossFadeDuration > 0 ? crossFadeDuration : DEFAULT_CROSS_FADE;
    }

    /**
     * The appear animation to run on the view, null for none.
     */
    Animation appearAnimation() {
        if (!animation || animationType == null) {
            return null;
        }
        if (animationType == AnimationMode.ANIMATION) {
            return animationObj;
        }
        if (animationId <= 0) {
            return null;
        }
        try {
            return android.view.animation.AnimationUtils.loadAnimation(context, animationId);
        } catch (android.content.res.Resources.NotFoundException e) {
            return null;
        }
    }

    int gifRepeatCount() {
        return gifRepeatCount;
    }

    float thumbnail() {
        return thumbnail;
    }

    int overrideWidth() {
        return oWidth;
    }

    int overrideHeight() {
        return oHeight;
    }

    ShapeMode shapeMode() {
        return shapeMode;
    }

    int rectRoundRadius() {
        return rectRoundRadius;
    }

    ScaleMode scaleMode() {
        return scaleMode;
    }

    boolean hasColorFilter() {
        return colorFilter;
    }

    int filterColor() {
        return filterColor;
    }

    float brightness() {
        return brightness;
    }

    float contrast() {
        return contrast;
    }

    boolean invert() {
        return invert;
    }

    float pixelation() {
        return pixelation;
    }

    boolean sepia() {
        return sepia;
    }

    boolean sketch() {
        return sketch;
    }

    boolean swirl() {
        return swirl;
    }

    boolean toon() {
        return toon;
    }

    boolean vignette() {
        return vignette;
    }

    boolean grayscale() {
        return grayscale;
    }

    int blurRadius() {
        return blurRadius;
    }

    /**
     * Everything that changes the decoded pixels, for the memory cache key.
     */
    String signature(int width, int height) {
        return url + '|' + filePath + '|' + resId + '|' + rawId + '|' + assertspath + '|' + contentProvider
                + '|' + width + 'x' + height + '|' + shapeMode + rectRoundRadius
                + '|' + (colorFilter ? filterColor : "") + '|' + brightness + '|' + contrast + '|' + invert
                + '|' + pixelation + '|' + sepia + sketch + swirl + toon + vignette + grayscale + '|' + blurRadius;
    }

    /**
     * Collects the source and options of one load; into(...) or asBitmap(...) starts it.
     */
    public static class ConfigBuilder {

        private final LoadConfig config = new LoadConfig();

        /**
         * A network URL or a local file path.
         */
        public ConfigBuilder load(String url) {
            config.url = url;
            return this;
        }

        public ConfigBuilder loadUrl(String url) {
            return load(url);
        }

        public ConfigBuilder loadFile(File file) {
            config.filePath = file == null ? null : file.getAbsolutePath();
            return this;
        }

        public ConfigBuilder loadFile(String filePath) {
            config.filePath = filePath;
            return this;
        }

        /**
         * A drawable resource of the app.
         */
        public ConfigBuilder loadRes(int resId) {
            config.resId = resId;
            return this;
        }

        /**
         * A file in the app's assets.
         */
        public ConfigBuilder loadAsserts(String assertName) {
            config.assertspath = assertName;
            return this;
        }

        /**
         * A raw resource of the app.
         */
        public ConfigBuilder loadRaw(int rawId) {
            config.rawId = rawId;
            return this;
        }

        /**
         * A content uri.
         */
        public ConfigBuilder loadContentProvider(String contentProvider) {
            config.contentProvider = contentProvider;
            return this;
        }

        /** Shown while loading; 0 (or a negative id) for none. */
        public ConfigBuilder placeHolder(int placeHolderResId) {
            config.placeHolderResId = placeHolderResId;
            return this;
        }

        public ConfigBuilder placeHolder(Drawable drawable) {
            config.placeHolderDrawable = drawable;
            return this;
        }

        /** Shown when loading fails; 0 for none (the placeholder stays). */
        public ConfigBuilder error(int errorResId) {
            config.errorResId = errorResId;
            return this;
        }

        public ConfigBuilder error(Drawable drawable) {
            config.errorDrawable = drawable;
            return this;
        }

        /**
         * Fades from the placeholder to the image in 300 ms.
         */
        public ConfigBuilder crossFade() {
            config.crossFade = true;
            return this;
        }

        /**
         * Fades from the placeholder to the image in the given ms; 0 or less changes nothing.
         */
        public ConfigBuilder crossFade(int duration) {
            if (duration > 0) {
                config.crossFade = true;
                config.crossFadeDuration = duration;
            }
            return this;
        }

        /**
         * How often an animated gif plays again: -1 for ever, 0 once.
         */
        public ConfigBuilder gifRepeatCount(int gifRepeatCount) {
            config.gifRepeatCount = gifRepeatCount;
            return this;
        }

        /**
         * Shows a quick low-resolution pass first, the given share (0..1) of the full size.
         */
        public ConfigBuilder thumbnail(float thumbnail) {
            config.thumbnail = thumbnail;
            return this;
        }

        /**
         * Decodes the image at about this size in px instead of the view's size; 0 keeps the
         * default.
         */
        public ConfigBuilder override(int width, int height) {
            config.oWidth = width;
            config.oHeight = height;
            return this;
        }

        /**
         * Rounded corners with the given radius in px; 0 or less changes nothing.
         */
        public ConfigBuilder rectRoundCorner(int radius) {
            if (radius > 0) {
                config.rectRoundRadius = radius;
                config.shapeMode = ShapeMode.RECT_ROUND;
            }
            return this;
        }

        public ConfigBuilder asCircle() {
            config.shapeMode = ShapeMode.OVAL;
            return this;
        }

        public ConfigBuilder asSquare() {
            config.shapeMode = ShapeMode.SQUARE;
            return this;
        }

        /**
         * Sets the ImageView's scale type to match.
         */
        public ConfigBuilder scale(ScaleMode scaleMode) {
            config.scaleMode = scaleMode;
            return this;
        }

        /**
         * Appear animation from a resource; 0 for none.
         */
        public ConfigBuilder animate(int animationId) {
            config.animationType = AnimationMode.ANIMATIONID;
            config.animationId = animationId;
            return this;
        }

        public ConfigBuilder animate(Animation animation) {
            config.animationType = AnimationMode.ANIMATION;
            config.animationObj = animation;
            return this;
        }

        /**
         * No appear animation and no cross-fade.
         */
        public ConfigBuilder dontAnim() {
            config.animation = false;
            return this;
        }

        public ConfigBuilder priority(PriorityMode priority) {
            config.priority = priority;
            return this;
        }

        public ConfigBuilder diskCacheStrategy(DiskCacheMode diskCacheStrategy) {
            config.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        /** Tints the image with the colour. */
        public ConfigBuilder colorFilter(int color) {
            config.colorFilter = true;
            config.filterColor = color;
            return this;
        }

        /** Brightness shift, -1 (black) .. 1 (white); 0 changes nothing. */
        public ConfigBuilder brightnessFilter(float level) {
            config.brightness = level;
            return this;
        }

        /** Contrast factor, 0 .. 4 (1 unchanged); 0 or less changes nothing. */
        public ConfigBuilder contrastFilter(float level) {
            if (level > 0) {
                config.contrast = level;
            }
            return this;
        }

        public ConfigBuilder invertFilter() {
            config.invert = true;
            return this;
        }

        /** Pixel blocks of the given size in px; 0 or less changes nothing. */
        public ConfigBuilder pixelationFilter(float level) {
            if (level > 0) {
                config.pixelation = level;
            }
            return this;
        }

        public ConfigBuilder sepiaFilter() {
            config.sepia = true;
            return this;
        }

        public ConfigBuilder sketchFilter() {
            config.sketch = true;
            return this;
        }

        public ConfigBuilder swirlFilter() {
            config.swirl = true;
            return this;
        }

        public ConfigBuilder toonFilter() {
            config.toon = true;
            return this;
        }

        public ConfigBuilder vignetteFilter() {
            config.vignette = true;
            return this;
        }

        public ConfigBuilder grayscaleFilter() {
            config.grayscale = true;
            return this;
        }

        /** Blur radius in px, 1 .. 25; 0 or less changes nothing. */
        public ConfigBuilder blur(int radius) {
            if (radius > 0) {
                config.blurRadius = Math.min(radius, 25);
            }
            return this;
        }

        /**
         * Loads into the view: the placeholder at once, then the image (or the error image).
         */
        public void into(ImageView imageView) {
            if (imageView == null) {
                return;
            }
            config.context = imageView.getContext();
            LoaderPlugin.getInstance().intoView(config, imageView);
        }

        /**
         * Loads for a custom target; the callback gets the placeholder, the image or the error
         * image on the main thread.
         */
        public <T> void into(TargetViewCallback<T> callback) {
            if (callback == null) {
                return;
            }
            config.context = contextFor(callback.target);
            LoaderPlugin.getInstance().intoCallback(config, callback);
        }

        /**
         * Loads a Bitmap for the listener, called on the main thread.
         */
        public void asBitmap(BitmapListener listener) {
            if (listener == null) {
                return;
            }
            config.context = LKImage.getContext();
            LoaderPlugin.getInstance().asBitmap(config, listener);
        }

        private static Context contextFor(Object target) {
            if (target instanceof android.view.View) {
                return ((android.view.View) target).getContext();
            }
            return LKImage.getContext();
        }
    }
}

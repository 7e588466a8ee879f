package cc.vv.btongbaselibrary.util;

import android.widget.ImageView;

import cc.vv.btongbaselibrary.bean.BTImageLoadOption;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimagecomponent2.loaderplugin.BitmapListener;
import cc.vv.lkimagecomponent2.loaderplugin.LoadConfig.ConfigBuilder;
import cc.vv.lkimagecomponent2.loaderplugin.TargetViewCallback;

import java.io.File;

/**
 * <p> 使用lk_imagecomponent2插件的一般用法
 */

public class BTImageUtil {
    /**
     * 加载url资源
     *
     * @param url                网络资源地址
     * @param imageLoadOption    加载的一些属性
     * @param lKBitmapListeneInter 接收返回的bitmap
     */
    public static void load(String url, BTImageLoadOption imageLoadOption, BitmapListener lKBitmapListeneInter) {
        // Every overload starts from a fresh builder, so options never carry over between loads. A
        // null option loads with LKImage defaults.
        ConfigBuilder configBuilder = initImageLoadAttribute(imageLoadOption);
        // asBitmap hands the decoded bitmap to the listener instead of binding it to a view.
        configBuilder.load(url).asBitmap(lKBitmapListeneInter);
    }

    /**
     * 加载url资源
     *
     * @param url                网络资源地址
     * @param imageLoadOption    加载的一些属性
     * @param LKImageView 某个view默认是ImageView
     */
    public static void load(String url, BTImageLoadOption imageLoadOption, ImageView LKImageView) {
        ConfigBuilder configBuilder = initImageLoadAttribute(imageLoadOption);
        configBuilder.load(url).into(LKImageView);
    }

    /**
     * 加载url资源
     *
     * @param url                网络资源地址
     * @param imageLoadOption    加载的一些属性
     * @param targetViewCallBack for some view which has custom describe.
     */
    public static void load(String url, BTImageLoadOption imageLoadOption, TargetViewCallback targetViewCallBack) {
        ConfigBuilder configBuilder = initImageLoadAttribute(imageLoadOption);
        // TargetViewCallback is for custom targets that are not a plain ImageView.
        configBuilder.load(url).into(targetViewCallBack);
    }


    /**
     * 加载本地文件
     *
     * @param file                 文件
     * @param imageLoadOption      加载的一些属性
     * @param lKBitmapListeneInter 接收返回的bitmap
     */
    public static void loadFile(File file, BTImageLoadOption imageLoadOption, BitmapListener lKBitmapListeneInter) {
        ConfigBuilder configBuilder = initImageLoadAttribute(imageLoadOption);
        // The File and String-path overloads share the same option mapping and differ only in how
        // the source is named.
        configBuilder.loadFile(file).asBitmap(lKBitmapListeneInter);
    }

    /**
     * 加载本地文件
     *
     * @param file               文件
     * @param imageLoadOption    加载的一些属性
     * @param LKImageView 某个view默认是ImageView
     */
    public static void loadFile(File file, BTImageLoadOption imageLoadOption, ImageView LKImageView) {
        ConfigBuilder configBuilder = initImageLoadAttribute(imageLoadOption);
        configBuilder.loadFile(file).into(LKImageView);
    }

    /**
     * 加载本地文件
     *
     * @param file                 文件
     * @param imageLoadOption    加载的一些属性
     * @param targetViewCallback for some view which has custom describe.
     */
    public static void loadFile(File file, BTImageLoadOption imageLoadOption, TargetViewCallback targetViewCallback) {
        ConfigBuilder config = initImageLoadAttribute(imageLoadOption);
        config.loadFile(file).into(targetViewCallback);
    }

    /**
     * 加载本地文件
     *
     * @param filePath             本地文件路径
     * @param imageLoadOption      加载的一些属性
     * @param lKBitmapListeneInter 接收返回的bitmap
     */
    public static void loadFile(String filePath, BTImageLoadOption imageLoadOption, BitmapListener lKBitmapListeneInter) {
        ConfigBuilder config = initImageLoadAttribute(imageLoadOption);
        config.loadFile(filePath).asBitmap(lKBitmapListeneInter);
    }

    /**
     * 加载本地文件
     *
     * @param filePath           本地文件路径
     * @param imageLoadOption    加载的一些属性
     * @param LKImageView 某个view默认是ImageView
     */
    public static void loadFile(String filePath, BTImageLoadOption imageLoadOption, ImageView LKImageView) {
        ConfigBuilder config = initImageLoadAttribute(imageLoadOption);
        config.loadFile(filePath).into(LKImageView);
    }

    /**
     * 加载本地文件
     *
     * @param filePath             本地文件路径
     * @param imageLoadOption      加载的一些属性
     * @param targetViewCallback for some view which has custom describe.
     */
    public static void loadFile(String filePath, BTImageLoadOption imageLoadOption, TargetViewCallback targetViewCallback) {
        ConfigBuilder config = initImageLoadAttribute(imageLoadOption);
        config.loadFile(filePath).into(targetViewCallback);
    }

    /**
     * 加载应用资源
     *
     * @param resourceId           资源id
     * @param imageLoadOption      加载的一些属性
     * @param lKBitmapListeneInter 接收返回的bitmap
     */
    public static void loadRes(int resourceId, BTImageLoadOption imageLoadOption, BitmapListener lKBitmapListeneInter) {
        ConfigBuilder config = initImageLoadAttribute(imageLoadOption);
        config.loadRes(resourceId).asBitmap(lKBitmapListeneInter);
    }

    /**
     * 加载应用资源
     *
     * @param resourceId         资源id
     * @param imageLoadOption    加载的一些属性
     * @param LKImageView 某个view默认是ImageView
     */
    public static void loadRes(int resourceId, BTImageLoadOption imageLoadOption, ImageView LKImageView) {
        ConfigBuilder config = initImageLoadAttribute(imageLoadOption);
        config.loadRes(resourceId).into(LKImageView);
    }

    /**
     * 加载应用资源
     *
     * @param resourceId           资源id
     * @param imageLoadOption      加载的一些属性
     * @param targetViewCallback for some view which has custom describe.
     */
    public static void loadRes(int resourceId, BTImageLoadOption imageLoadOption, TargetViewCallback targetViewCallback) {
        ConfigBuilder config = initImageLoadAttribute(imageLoadOption);
        config.loadRes(resourceId).into(targetViewCallback);
    }

    /**
     * 加载assert下的资源
     *
     * @param assertName         资源名称
     * @param imageLoadOption    加载的一些属性
     * @param LKImageView 某个view默认是ImageView
     */
    public static void loadAsserts(String assertName, BTImageLoadOption imageLoadOption, ImageView LKImageView) {
        ConfigBuilder config = initImageLoadAttribute(imageLoadOption);
        // assertName is the name of a file in the app's assets.
        config.loadAsserts(assertName).into(LKImageView);
    }

    /**
     * 加载assert下的资源
     *
     * @param assertName           资源名称
     * @param imageLoadOption      加载的一些属性
     * @param lKBitmapListeneInter 接收返回的bitmap
     */
    public static void loadAsserts(String assertName, BTImageLoadOption imageLoadOption, BitmapListener lKBitmapListeneInter) {
        ConfigBuilder config = initImageLoadAttribute(imageLoadOption);
        config.loadAsserts(assertName).asBitmap(lKBitmapListeneInter);
    }

    /**
     * 加载assert下的资源
     *
     * @param assertName         资源名称
     * @param imageLoadOption    加载的一些属性
     * @param targetViewCallback for some view which has custom describe.
     */
    public static void loadAsserts(String assertName, BTImageLoadOption imageLoadOption, TargetViewCallback targetViewCallback) {
        ConfigBuilder config = initImageLoadAttribute(imageLoadOption);
        config.loadAsserts(assertName).into(targetViewCallback);
    }

    /**
     * 加载raw-res下的资源
     *
     * @param rawId                资源id
     * @param imageLoadOption      加载的一些属性
     * @param lKBitmapListeneInter 接收返回的bitmap
     */
    public static void loadRaw(int rawId, BTImageLoadOption imageLoadOption, BitmapListener lKBitmapListeneInter) {
        ConfigBuilder config = initImageLoadAttribute(imageLoadOption);
        // rawId refers to a raw resource, not a drawable id; drawables go through loadRes.
        config.loadRaw(rawId).asBitmap(lKBitmapListeneInter);
    }

    /**
     * 加载raw-res下的资源
     *
     * @param rawId              资源id
     * @param imageLoadOption    加载的一些属性
     * @param LKImageView 某个view默认是ImageView
     */
    public static void loadRaw(int rawId, BTImageLoadOption imageLoadOption, ImageView LKImageView) {
        ConfigBuilder config = initImageLoadAttribute(imageLoadOption);
        config.loadRaw(rawId).into(LKImageView);
    }

    /**
     * 加载raw-res下的资源
     *
     * @param rawId                资源id
     * @param imageLoadOption      加载的一些属性
     * @param targetViewCallback for some view which has custom describe.
     */
    public static void loadRaw(int rawId, BTImageLoadOption imageLoadOption, TargetViewCallback targetViewCallback) {
        ConfigBuilder config = initImageLoadAttribute(imageLoadOption);
        config.loadRaw(rawId).into(targetViewCallback);
    }

    /**
     * Maps a BTImageLoadOption onto one new LKImage builder. A null option returns the untouched
     * builder, so every setting stays at the library default.
     */
    private static ConfigBuilder initImageLoadAttribute(BTImageLoadOption imageLoadOption) {
        ConfigBuilder configBuilder = LKImage.load();
        if (null == imageLoadOption) {
            return configBuilder;
        }
        // Both forms of each setting (object and resource id) are passed through unconditionally,
        // in this order. How an unset value, or both forms being set, is resolved is left to the
        // LKImage builder.
        configBuilder.animate(imageLoadOption.getAnimation());
        configBuilder.animate(imageLoadOption.getAnimationId());
        configBuilder.gifRepeatCount(imageLoadOption.getGifRepeatCount());
        configBuilder.placeHolder(imageLoadOption.getPlaceHolderResId());
        configBuilder.placeHolder(imageLoadOption.getPlaceHolderDrawable());
        configBuilder.error(imageLoadOption.getErrorResId());
        configBuilder.error(imageLoadOption.getErrorDrawable());
        configBuilder.thumbnail(imageLoadOption.getThumbnail());
        // The override size is always passed on, including whatever the option holds when no size
        // was set.
        configBuilder.override(imageLoadOption.getoWidth(), imageLoadOption.getoHeight());
        // A null shape mode leaves the shape unchanged. A shape value not listed in this switch
        // also applies no shape.
        if (imageLoadOption.getShapeMode() != null) {
            switch (imageLoadOption.getShapeMode()) {
                case RECT_ROUND:
                    configBuilder.rectRoundCorner(imageLoadOption.getRectRoundRadius());
                    break;
                case OVAL:
                    configBuilder.asCircle();
                    break;
                case SQUARE:
                    configBuilder.asSquare();
                    break;
            }
        }

        // Each filter is added only when its flag is set, and its level is read only then. Filters
        // reach the builder in this fixed order: color, brightness, contrast, invert, pixelation,
        // sepia, sketch, swirl, toon, vignette, grayscale, blur.
        if (imageLoadOption.isNeedFilteColor()) {
            configBuilder.colorFilter(imageLoadOption.getFilteColor());
        }
        if (imageLoadOption.isNeedBrightness()) {
            configBuilder.brightnessFilter(imageLoadOption.getBrightnessLeve());
        }
        if (imageLoadOption.isNeedContrast()) {
            configBuilder.contrastFilter(imageLoadOption.getContrastLevel());
        }
        if (imageLoadOption.isNeedInvert()) {
            configBuilder.invertFilter();
        }
        if (imageLoadOption.isNeedPixelation()) {
            configBuilder.pixelationFilter(imageLoadOption.getPixelationLevel());
        }
        if (imageLoadOption.isNeedSepia()) {
            configBuilder.sepiaFilter();
        }
        if (imageLoadOption.isNeedSketch()) {
            configBuilder.sketchFilter();
        }
        if (imageLoadOption.isNeedSwirl()) {
            configBuilder.swirlFilter();
        }
        if (imageLoadOption.isNeedToon()) {
            configBuilder.toonFilter();
        }
        if (imageLoadOption.isNeedVignette()) {
            configBuilder.vignetteFilter();
        }
        if (imageLoadOption.isNeedGrayscale()) {
            configBuilder.grayscaleFilter();
        }
        if (imageLoadOption.isNeedBlur()) {
            configBuilder.blur(imageLoadOption.getBlurRadius());
        }
        if (imageLoadOption.isCrossFade()) {
            // A duration of 0 means "use the builder's default cross-fade", not a zero-length
            // fade.
            if (imageLoadOption.getCrossFadeDuration() != 0) {
                configBuilder.crossFade(imageLoadOption.getCrossFadeDuration());
            } else {
                configBuilder.crossFade();
            }
        }
        // A null priority, disk cache strategy or scale mode keeps the builder default.
        if (imageLoadOption.getPriority() != null) {
            configBuilder.priority(imageLoadOption.getPriority());
        }
        if (imageLoadOption.getDiskCacheStrategy() != null) {
            configBuilder.diskCacheStrategy(imageLoadOption.getDiskCacheStrategy());
        }
        if (imageLoadOption.getScaleMode() != null) {
            configBuilder.scale(imageLoadOption.getScaleMode());
        }
        // dontAnim is applied last, after the animate calls above, and only when the option turns
        // animation off.
        if (!imageLoadOption.isAnim()) {
            configBuilder.dontAnim();
        }

        return configBuilder;
    }

}

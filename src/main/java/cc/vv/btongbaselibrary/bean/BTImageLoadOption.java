/*
 * Image-loading options built in two steps: the nested Builder starts from defaults, read partly
 * from the image plugin's global configuration, and collects settings through chained calls. build
 * then copies its values into a new option object that exposes them only through getters. Sizes
 * and corner radii are converted from dp to px inside the builder, so every dimension read from an
 * option is already in px. Most value-taking filter and effect setters ignore non-positive or zero
 * input and leave the matching need flag false, so a level or radius getter is only meaningful
 * when its flag is true.
 */
package cc.vv.btongbaselibrary.bean;

import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.view.animation.Animation;

import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent2.initplugin.InitPlugin;
import cc.vv.lkimagecomponent2.lib.mode.AnimationMode;
import cc.vv.lkimagecomponent2.lib.mode.DiskCacheMode;
import cc.vv.lkimagecomponent2.lib.mode.PriorityMode;
import cc.vv.lkimagecomponent2.lib.mode.ScaleMode;
import cc.vv.lkimagecomponent2.lib.mode.ShapeMode;
import cc.vv.lkimagecomponent2.loaderplugin.BitmapListener;

/**
 * Name           : BTImageLoadOption
 * Description    ：图片加载配置类
 */
public class BTImageLoadOption {

    //动画类
    private Animation animation;
    //动画资源id
    private int animationId;
    //动画效果
    private AnimationMode animationType;
    //模式
    private ShapeMode shapeMode;
    //多媒体及View的尺寸。
    private int oWidth;
    private int oHeight;
    //圆角矩形的圆角半径
    private int rectRoundRadius;
    //缓存
    private DiskCacheMode diskCacheStrategy;
    //加载缩放
    private ScaleMode scaleMode;
    //动画
    private boolean isAnim;

    //加载优先级
    private PriorityMode priority;
    //略缩图缩放系数
    private float thumbnail;
    //Gif播放次数
    private int gifRepeatCount;
    //需要过度动画
    private boolean isCrossFade;
    //过度动画时长
    private int crossFadeDuration;
    //功能-----start
    //高斯模糊半径
    private int blurRadius;
    //需要模糊
    private boolean needBlur;
    //滤色颜色
    private int filteColor;
    //需要颜色过滤
    private boolean needFilteColor;
    //亮度
    private float brightnessLeve;
    //需要亮度滤镜
    private boolean isNeedBrightness;
    //需要灰度滤镜
    private boolean isNeedGrayscale;
    //需要漩涡特效
    private boolean isNeedSwirl;
    //需要卡通
    private boolean isNeedToon;
    //需要黄昏滤镜
    private boolean isNeedSepia;
    //对比度放缩参数
    private float contrastLevel;
    //需要对比度滤镜
    private boolean isNeedContrast;
    //需要反色滤镜
    private boolean isNeedInvert;
    //像素化放缩参数
    private float pixelationLevel;
    //需要像素化滤镜
    private boolean isNeedPixelation;
    //需要素描滤镜
    private boolean isNeedSketch;
    //需要晕影滤镜
    private boolean isNeedVignette;
    //功能-----end


    //加载失败异常处理-----start
    //加载失败时候显示
    private int errorResId;
    //加载失败时候用
    private Drawable errorDrawable;

    //以Bitmap形式加载
    private boolean asBitmap;

    //加载失败异常处理-----end

    //占位图
    private int placeHolderResId;
    //占位图 drawable
    private Drawable placeHolderDrawable;

    /**
     * Copies each builder value field by field; Drawable and Animation references are shared with
     * the builder, not duplicated.
     */
    public BTImageLoadOption(Builder builder) {

        this.isCrossFade = builder.isCrossFade;
        this.crossFadeDuration = builder.crossFadeDuration;
        this.thumbnail = builder.thumbnail;

        this.oWidth = builder.oWidth;
        this.oHeight = builder.oHeight;

        this.shapeMode = builder.shapeMode;
        // The corner radius is kept only for the rounded-rectangle shape. For example,
        // rectRoundCorner(8) followed by asCircle() leaves the option's radius at 0, because the
        // final shape is OVAL.
        if (shapeMode == ShapeMode.RECT_ROUND) {
            this.rectRoundRadius = builder.rectRoundRadius;
        }

        this.scaleMode = builder.scaleMode;
        this.diskCacheStrategy = builder.diskCacheStrategy;

        // isAnim comes from the builder's isAnimation, which defaults to true and is cleared only
        // by dontAnim.
        this.isAnim = builder.isAnimation;
        this.animationId = builder.animationId;
        this.animationType = builder.animationType;
        this.animation = builder.animation;

        this.priority = builder.priority;

        this.isNeedVignette = builder.isNeedVignette;
        this.isNeedSketch = builder.isNeedSketch;
        this.pixelationLevel = builder.pixelationLevel;
        this.isNeedPixelation = builder.isNeedPixelation;
        this.isNeedInvert = builder.isNeedInvert;
        this.contrastLevel = builder.contrastLevel;
        this.isNeedContrast = builder.isNeedContrast;
        this.isNeedSepia = builder.isNeedSepia;
        this.isNeedToon = builder.isNeedToon;
        this.isNeedSwirl = builder.isNeedSwirl;
        this.isNeedGrayscale = builder.isNeedGrayscale;
        this.isNeedBrightness = builder.isNeedBrightness;
        this.brightnessLeve = builder.brightnessLeve;
        this.filteColor = builder.filteColor;
        this.needBlur = builder.needBlur;
        this.needFilteColor = builder.needFilteColor;

        this.placeHolderResId = builder.placeHolderResId;
        this.placeHolderDrawable = builder.placeHolderDrawable;
        this.errorDrawable = builder.errorDrawable;
        this.asBitmap = builder.asBitmap;
        this.blurRadius = builder.blurRadius;
        this.errorResId = builder.errorResId;
        this.gifRepeatCount = builder.gifRepeatCount;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }


    /**
     * True after crossFade(), or after crossFade(int) with a positive duration.
     */
    public boolean isCrossFade() {
        return isCrossFade;
    }

    public boolean isAnim() {
        return isAnim;
    }

    /**
     * Defaults to -1 when the plugin had no configuration at the time the builder was created;
     * otherwise it defaults to the configured repeat count.
     */
    public int getGifRepeatCount() {
        return gifRepeatCount;
    }

    /**
     * Stays 0 unless crossFade(int) received a positive duration, even when isCrossFade is true
     * from crossFade().
     */
    public int getCrossFadeDuration() {
        return crossFadeDuration;
    }


    /**
     * Holds the cache mode chosen when the builder was created, unless diskCacheStrategy replaced
     * it; a null passed there is kept as null.
     */
    public DiskCacheMode getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public boolean isNeedBlur() {
        return needBlur;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    /**
     * Given in px; stays 0 unless the shape is RECT_ROUND and rectRoundCorner received a positive
     * radius.
     */
    public int getRectRoundRadius() {
        return rectRoundRadius;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    /**
     * Stays RECT unless asCircle, asSquare or an accepted rectRoundCorner call changed it.
     */
    public ShapeMode getShapeMode() {
        return shapeMode;
    }

    /**
     * Width in px after dp conversion, or 0 when override was never called; getoHeight follows the
     * same rule.
     */
    public int getoWidth() {
        return oWidth;
    }

    public int getoHeight() {
        return oHeight;
    }

    /**
     * Null unless one of the animate overloads was called; its value tells whether getAnimationId
     * or getAnimation holds the transition.
     */
    public AnimationMode getAnimationType() {
        return animationType;
    }

    public int getAnimationId() {
        return animationId;
    }

    public Animation getAnimation() {
        return animation;
    }

    public PriorityMode getPriority() {
        return priority;
    }

    public int getFilteColor() {
        return filteColor;
    }

    public float getContrastLevel() {
        return contrastLevel;
    }

    /**
     * Set by any colorFilter call; getFilteColor stays 0 until then.
     */
    public boolean isNeedFilteColor() {
        return needFilteColor;
    }

    /**
     * Nonzero when isNeedBrightness is true, since brightnessFilter drops 0; otherwise 0.
     */
    public float getBrightnessLeve() {
        return brightnessLeve;
    }

    public boolean isNeedBrightness() {
        return isNeedBrightness;
    }

    /**
     * Stays 0 unless thumbnail was called; the builder stores the value without checking it.
     */
    public float getThumbnail() {
        return thumbnail;
    }

    /**
     * Positive when needBlur is true, otherwise 0.
     */
    public int getBlurRadius() {
        return blurRadius;
    }

    public boolean isNeedGrayscale() {
        return isNeedGrayscale;
    }

    public boolean isNeedSwirl() {
        return isNeedSwirl;
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public boolean isNeedToon() {
        return isNeedToon;
    }

    public boolean isNeedSepia() {
        return isNeedSepia;
    }

    public boolean isNeedContrast() {
        return isNeedContrast;
    }

    public boolean isNeedInvert() {
        return isNeedInvert;
    }

    public boolean isNeedPixelation() {
        return isNeedPixelation;
    }

    public float getPixelationLevel() {
        return pixelationLevel;
    }

    public boolean isNeedSketch() {
        return isNeedSketch;
    }

    public boolean isNeedVignette() {
        return isNeedVignette;
    }

    /**
     * 图片加载配置的构建器
     */
    public static class Builder {

        private String url;
        private BitmapListener bitmapListener;
        private int errorResId;
        private String contentProvider;
        private String assertspath;
        private int resId;
        private int rawId;
        private boolean isGif = false;
        private boolean isCrossFade;
        private int crossFadeDuration;
        private float thumbnail;
        private String filePath;
        private int oWidth;
        private int oHeight;
        private ShapeMode shapeMode;
        private int rectRoundRadius;
        private DiskCacheMode diskCacheStrategy;
        private ScaleMode scaleMode;
        private boolean isAnimation;
        private int animationId;
        private AnimationMode animationType;
        private Animation animation;
        private PriorityMode priority;
        private boolean isNeedVignette;
        private boolean isNeedSketch;
        private float pixelationLevel;
        private boolean isNeedPixelation;
        private boolean isNeedInvert;
        private float contrastLevel;
        private boolean isNeedContrast = false;
        private boolean isNeedSepia = false;
        private boolean isNeedToon = false;
        private boolean isNeedSwirl = false;
        private boolean isNeedGrayscale = false;
        private boolean isNeedBrightness = false;
        private int filteColor;
        private boolean needBlur = false;
        private boolean needFilteColor = false;
        private float brightnessLeve;
        private int blurRadius;
        private Drawable errorDrawable;
        private boolean asBitmap;
        private int placeHolderResId;
        private Drawable placeHolderDrawable;
        private int gifRepeatCount;

        {
            // Instance initializer, run for every new Builder before any setter. Each builder
            // therefore starts with a plain rectangle, fit-center scaling, immediate priority, no
            // cross-fade and animation on.
            shapeMode = ShapeMode.RECT;
            rectRoundRadius = 0;
            // Read once per builder: the plugin's configured disk-cache mode if a configuration is
            // present, otherwise AUTOMATIC. Configuring the plugin later does not change builders
            // already created.
            diskCacheStrategy = InitPlugin.getInstance().mConfig == null ? DiskCacheMode.AUTOMATIC
                    : InitPlugin.getInstance().mConfig.getDiskCacheStrategy();
            scaleMode = ScaleMode.FIT_CENTER;
            priority = PriorityMode.PRIORITY_IMMEDIATE;
            isCrossFade = false;
            crossFadeDuration = 0;
            isAnimation = true;
            // The same rule applies to GIF repeats, with -1 as the fallback, which matches the
            // lower bound allowed by gifRepeatCount.
            gifRepeatCount = InitPlugin.getInstance().mConfig == null ? -1
                    : InitPlugin.getInstance().mConfig.getGifRepeatCount();
        }

        /**
         * Each call creates a new option from the builder's current values, so one builder can
         * produce several options, and later setter calls do not alter options already built.
         */
        public BTImageLoadOption build() {
            return new BTImageLoadOption(this);
        }

        /**
         * 动画加载
         */
        public Builder crossFade() {
            // Enables cross-fade without touching the duration, which stays 0 unless set by
            // crossFade(int).
            isCrossFade = true;
            return this;
        }

        public Builder gifRepeatCount(@IntRange(from = -1) int gifRepeatCount) {
            this.gifRepeatCount = gifRepeatCount;
            return this;
        }

        /**
         * @param crossFadeDuration 动画加载及时长
         */
        public Builder crossFade(int crossFadeDuration) {
            // Non-positive durations are ignored entirely: crossFade(0) neither enables cross-fade
            // nor changes a stored duration.
            if (crossFadeDuration > 0) {
                isCrossFade = true;
                this.crossFadeDuration = crossFadeDuration;
            }
            return this;
        }

        /**
         * 略缩图缩放系数
         */
        public Builder thumbnail(@FloatRange(from = 0, to = 1) float thumbnail) {
            // The range annotation is only a lint hint; the value is stored as given.
            this.thumbnail = thumbnail;
            return this;
        }

        /**
         * 加载错误时候的显示
         */
        public Builder error(int errorResId) {
            // The resource id and the drawable form of error are stored separately, so both can be
            // set at once.
            this.errorResId = errorResId;
            return this;
        }

        /**
         * 加载错误时候的显示
         */
        public Builder error(Drawable drawable) {
            this.errorDrawable = drawable;
            return this;
        }

        /**
         * 设置图片大小
         *
         * @param width  图片宽度。单位会默认转化为px
         * @param height 图片高度。单位会默认转化为px
         */
        public Builder override(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
            // Both sides go through dp2px, so override(100, 50) stores the px equivalents of 100
            // dp and 50 dp, not 100 and 50.
            this.oWidth = LKScreenUtil.dp2px(width);
            this.oHeight = LKScreenUtil.dp2px(height);
            return this;
        }

        /**
         * 占位图
         */
        public Builder placeHolder(int placeHolderId) {
            // As with error, the resource id and drawable placeholders are kept separately.
            this.placeHolderResId = placeHolderId;
            return this;
        }

        /**
         * 占位图
         */
        public Builder placeHolder(Drawable drawable) {
            this.placeHolderDrawable = drawable;
            return this;
        }

        /**
         * 模糊加载
         */
        public Builder blur(@IntRange(from = 0, to = 25) int blurRadius) {
            // A radius of 0 or less is ignored and leaves needBlur unchanged; the upper bound of
            // 25 is only an annotation.
            if (blurRadius <= 0) {
                return this;
            }
            needBlur = true;
            this.blurRadius = blurRadius;
            return this;
        }


        /**
         * 圆形图片
         */
        public Builder asCircle() {
            // Replaces any earlier shape choice, including a rounded rectangle; the last shape
            // method called wins.
            shapeMode = ShapeMode.OVAL;
            return this;
        }

        /**
         * 圆角矩形
         *
         * @param radius 角半径
         */
        public Builder rectRoundCorner(@IntRange(from = 0) int radius) {
            // A non-positive radius returns early, so the current shape and radius stay as they
            // were.
            if (radius <= 0) {
                return this;
            }
            // Stored in px; the shape switches to RECT_ROUND only after a positive radius is
            // accepted.
            this.rectRoundRadius = LKScreenUtil.dp2px(radius);
            shapeMode = ShapeMode.RECT_ROUND;
            return this;
        }

        /**
         * 正方形图片
         */
        public Builder asSquare() {
            shapeMode = ShapeMode.SQUARE;
            return this;
        }

        /**
         * 缓存策略
         *
         * @param diskCacheStrategy 详见DiskCacheMode
         */
        public Builder diskCacheStrategy(DiskCacheMode diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }


        /**
         * 对图片进行缩放
         *
         * @param scaleMode 详见ScaleMode
         */
        public Builder scale(ScaleMode scaleMode) {
            this.scaleMode = scaleMode;
            return this;
        }

        /**
         * 不设置过渡动画
         */
        public Builder dontAnim() {
            // Clears only the animation flag; an animation id or Animation set through animate is
            // still kept and copied into the option.
            isAnimation = false;
            return this;
        }

        /**
         * 设置过渡动画资源Id
         */

        public Builder animate(int animationId) {
            // The type records which overload ran last: calling animate(int) and then
            // animate(Animation) leaves the type ANIMATION while the earlier id is still stored.
            animationType = AnimationMode.ANIMATIONID;
            this.animationId = animationId;
            return this;
        }


        /**
         * 设置过渡动画
         */

        public Builder animate(Animation animation) {
            animationType = AnimationMode.ANIMATION;
            this.animation = animation;
            return this;
        }

        /**
         * 优先级
         *
         * @param priority 详见PriorityMode
         */
        public Builder priority(PriorityMode priority) {
            // No default is re-applied, so passing null replaces PRIORITY_IMMEDIATE with null.
            this.priority = priority;
            return this;
        }

        /**
         * 颜色滤镜
         */
        public Builder colorFilter(int filteColor) {
            // Unlike the level-based filters, any color value, including 0, turns the color filter
            // on.
            this.filteColor = filteColor;
            needFilteColor = true;
            return this;
        }

        /**
         * 亮度滤镜
         *
         * @param brightnessLeve [-1.0f , 1.0f]
         */
        public Builder brightnessFilter(@FloatRange(from = -1, to = 1) float brightnessLeve) {
            // A level of 0 is dropped as a no-op; negative levels are accepted as well as positive
            // ones.
            if (brightnessLeve == 0) {
                return this;
            }
            isNeedBrightness = true;
            this.brightnessLeve = brightnessLeve;
            return this;
        }

        /**
         * 灰度滤镜
         */
        public Builder grayscaleFilter() {
            // This and the other flag-only filter setters only ever set their flag; no builder
            // method turns a filter off again.
            isNeedGrayscale = true;
            return this;
        }

        /**
         * 漩涡滤镜
         */
        public Builder swirlFilter() {
            isNeedSwirl = true;
            return this;
        }

        /**
         * 卡通滤镜
         */
        public Builder toonFilter() {
            isNeedToon = true;
            return this;
        }

        /**
         * 黄昏滤镜
         */
        public Builder sepiaFilter() {
            isNeedSepia = true;
            return this;
        }

        /**
         * 对比度滤镜
         *
         * @param contrastLevel [0 , 4.0f]
         */
        public Builder contrastFilter(@FloatRange(from = 0, to = 4.00) float contrastLevel) {
            // Levels of 0 or less are ignored; the upper bound of 4 is only an annotation.
            if (contrastLevel <= 0) {
                return this;
            }
            this.contrastLevel = contrastLevel;
            isNeedContrast = true;
            return this;
        }

        /**
         * 反色滤镜
         */
        public Builder invertFilter() {
            isNeedInvert = true;
            return this;
        }

        /**
         * 素描滤镜
         */
        public Builder sketchFilter() {
            isNeedSketch = true;
            return this;
        }

        /**
         * 像素化滤镜
         *
         * @param pixelationLevel 像素化放缩参数
         */
        public Builder pixelationFilter(float pixelationLevel) {
            // Levels of 0 or less are ignored, and no upper bound is declared.
            if (pixelationLevel <= 0) {
                return this;
            }
            this.pixelationLevel = pixelationLevel;
            isNeedPixelation = true;
            return this;
        }

        /**
         * 晕影滤镜
         */
        public Builder vignetteFilter() {
            isNeedVignette = true;
            return this;
        }
    }
}

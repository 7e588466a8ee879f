package cc.vv.lkimagecomponent2.initplugin;

import android.content.Context;

import java.io.File;

import cc.vv.lkimagecomponent2.lib.mode.DiskCacheMode;

/**
 * Settings given to LKImage.init: the app context, a log tag, the default gif repeat count and
 * disk cache mode of every load, and where and how large the disk cache is.
 */
public class InitConfig {

    private final Context context;
    private final String tag;
    private final int gifRepeatCount;
    private final int cacheMaxSize;
    private final String cacheFileName;
    private final DiskCacheMode diskCacheStrategy;

    private InitConfig(ConfigBuilder builder) {
        this.context = builder.context;
        this.tag = builder.tag;
        this.gifRepeatCount = builder.gifRepeatCount;
        this.cacheMaxSize = builder.cacheMaxSize;
        this.cacheFileName = builder.cacheFileName;
        this.diskCacheStrategy = builder.diskCacheStrategy;
    }

    public Context getContext() {
        return context;
    }

    public String getTag() {
        return tag;
    }

    public int getGifRepeatCount() {
        return gifRepeatCount;
    }

    public DiskCacheMode getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    /**
     * Largest size of the disk cache in bytes (cacheMaxSize is in MB).
     */
    public long getCacheMaxBytes() {
        return cacheMaxSize * 1024L * 1024L;
    }

    /**
     * The disk cache folder: cacheFileName inside the app's cache directory.
     */
    public File getCacheDir() {
        return new File(context.getCacheDir(), cacheFileName);
    }

    /**
     * Builder returned by LKImage.init; over() puts the settings in force.
     */
    public static class ConfigBuilder {
        private final Context context;
        private final String tag;
        private int gifRepeatCount = -1;
        private int cacheMaxSize = 250;
        private String cacheFileName = "lkimage";
        private DiskCacheMode diskCacheStrategy = DiskCacheMode.AUTOMATIC;

        public ConfigBuilder(Context context, String tag) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.tag = tag;
        }

        /**
         * @param gifRepeatCount how often a gif plays again, -1 for ever
         */
        public ConfigBuilder gifRepeatCount(int gifRepeatCount) {
            this.gifRepeatCount = gifRepeatCount;
            return this;
        }

        /**
         * @param cacheMaxSize largest disk cache size in MB
         */
        public ConfigBuilder cacheMaxSize(int cacheMaxSize) {
            this.cacheMaxSize = cacheMaxSize;
            return this;
        }

        /**
         * @param cacheFileName name of the disk cache folder in the app's cache directory
         */
        public ConfigBuilder cacheFileName(String cacheFileName) {
            this.cacheFileName = cacheFileName;
            return this;
        }

        public ConfigBuilder diskCacheStrategy(DiskCacheMode diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        /**
         * Puts the settings in force and creates the cache folder.
         */
        public void over() {
            InitConfig config = new InitConfig(this);
            File dir = config.getCacheDir();
            if (!dir.exists() && !dir.mkdirs()) {
                android.util.Log.w(tag, "LKImage: can not create cache folder " + dir);
            }
            InitPlugin.getInstance().mConfig = config;
        }
    }
}

package cc.vv.btongbaselibrary.ui.view.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 图片查看层: a full-screen layer laid over an activity that shows pictures fetched through its
 * Loader. Helper.with(activity)...create() builds it and adds it, hidden, to the activity's
 * content; statusBarHeight keeps its content clear of a translucent status bar.
 */
public class ImageWatcher extends FrameLayout {

    /**
     * Fetches the picture at url and reports through the callback.
     */
    public interface Loader {
        void load(Context context, String url, LoadCallback lc);
    }

    /**
     * 图片加载进度回调
     */
    public interface LoadCallback {
        void onResourceReady(Bitmap resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    private Loader mLoader;

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
        setVisibility(GONE);
    }

    void setLoader(Loader loader) {
        mLoader = loader;
    }

    public Loader getLoader() {
        return mLoader;
    }

    /**
     * 构建器
     */
    public static class Helper {
        private final Activity activity;
        private int statusBarHeight;
        private Loader loader;

        private Helper(Activity activity) {
            this.activity = activity;
        }

        public static Helper with(Activity activity) {
            return new Helper(activity);
        }

        /**
         * Top padding in px left free for a translucent status bar.
         */
        public Helper setTranslucentStatus(int statusBarHeight) {
            this.statusBarHeight = statusBarHeight;
            return this;
        }

        public Helper setLoader(Loader loader) {
            this.loader = loader;
            return this;
        }

        public ImageWatcher create() {
            ImageWatcher watcher = new ImageWatcher(activity);
            watcher.setPadding(0, statusBarHeight, 0, 0);
            watcher.setLoader(loader);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content != null) {
                content.addView(watcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return watcher;
        }
    }
}

/*
 * Shared, lazily created holder that caches one ImageWatcher built through ImageWatcher.Helper for
 * a given activity. Its loader loads each URL as a bitmap through LKImage and forwards the start,
 * success and failure callbacks to the watcher's LoadCallback. The cached watcher is returned
 * while callers pass the same activity and is rebuilt for any other one.
 */
package cc.vv.btongbaselibrary.ui.view.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimagecomponent2.loaderplugin.BitmapListener;

/**
 * 功    能：图片加载控件
 */
public class ImageWatcherInit {
    /**
     * Shared instance, created by getInstance using double-checked locking.
     */
    private static ImageWatcherInit INSTANCE;
    /**
     * Watcher built for the activity held in mSingleClickActivity.
     */
    private ImageWatcher mSingleClickWatcher;
    /**
     * Held weakly so the cache does not keep the activity reachable. A cleared reference forces a
     * rebuild on the next call.
     */
    private WeakReference<Activity> mSingleClickActivity;

    private ImageWatcherInit() {
    }

    public static ImageWatcherInit getInstance() {
        if (INSTANCE == null) {
            synchronized (ImageWatcherInit.class) {
                if (null == INSTANCE) {
                    INSTANCE = new ImageWatcherInit();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The watcher is bound to the given activity. Later calls with the same activity return the
     * same instance; a different activity gets a newly built watcher.
     */
    public ImageWatcher initSingleClick(Activity mActivity) {
        // Rebuilds when no watcher is cached, no activity is recorded, or the recorded activity
        // differs. A cleared weak reference returns null, which differs from any non-null
        // argument.
        if (null == mSingleClickWatcher || null == mSingleClickActivity
                || mSingleClickActivity.get() != mActivity) {
            mSingleClickActivity = new WeakReference<>(mActivity);
            mSingleClickWatcher = ImageWatcher.Helper.with(mActivity)
                    .setTranslucentStatus(20)
                    .setLoader(new ImageWatcher.Loader() {
                        @Override
                        public void load(Context context, String url, final ImageWatcher.LoadCallback lc) {
                            // Bitmap loading maps onto the watcher callbacks: start to
                            // onLoadStarted, success to onResourceReady, and failure to
                            // onLoadFailed.
                            LKImage.load().load(url).asBitmap(new BitmapListener() {
                                @Override
                                public void onStart(Drawable drawable) {
                                    super.onStart(drawable);
                                    lc.onLoadStarted(drawable);
                                }

                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    lc.onResourceReady(bitmap);
                                }

                                @Override
                                public void onFail(Drawable errorDrawable) {
                                    super.onFail(errorDrawable);
                                    lc.onLoadFailed(errorDrawable);
                                }
                            });
                        }
                    }).create();
        }
        return mSingleClickWatcher;
    }
}

package cc.vv.lkimagecomponent2.loaderplugin;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Receives a loaded Bitmap (LoadConfig.ConfigBuilder.asBitmap), on the main thread.
 */
public abstract class BitmapListener {

    /**
     * The load started; drawable is the placeholder, may be null.
     */
    public void onStart(Drawable drawable) {
    }

    public abstract void onSuccess(Bitmap bitmap);

    /**
     * The load failed; errorDrawable is the error image, may be null.
     */
    public void onFail(Drawable errorDrawable) {
    }
}

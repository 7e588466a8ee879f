package cc.vv.lkimagecomponent2.loaderplugin;

import android.graphics.drawable.Drawable;

/**
 * A custom load target (often a view that is not a plain ImageView). The callbacks run on the
 * main thread and reach the target through the field target.
 *
 * @param <T> type of the target
 */
public abstract class TargetViewCallback<T> {

    protected T target;

    public TargetViewCallback(T target) {
        this.target = target;
    }

    /**
     * The load started; drawable is the placeholder, may be null.
     */
    public void onStart(Drawable drawable) {
    }

    /**
     * The image (an animated gif comes as a running Animatable drawable).
     */
    public abstract void onSuccess(Drawable drawable);

    /**
     * The load failed; drawable is the error image, may be null.
     */
    public void onFail(Drawable drawable) {
    }
}

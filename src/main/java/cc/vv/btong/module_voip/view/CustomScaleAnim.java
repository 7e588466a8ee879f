package cc.vv.btong.module_voip.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 说话闪动: one run grows the view about its centre to 1.15 times and back (a sine), as the
 * avatar of a member who is speaking does.
 */
public class CustomScaleAnim extends Animation {
    /**
     * Largest growth beyond the normal size.
     */
    private static final float MAX_GROWTH = 0.15f;
    private float mPivotX;
    private float mPivotY;

    /**
     * A new animation; callers set duration, repeat count and interpolator.
     */
    public static CustomScaleAnim getCustomScaleAnim() {
        return new CustomScaleAnim();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mPivotX = width / 2f;
        mPivotY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float scale = 1f + (float) (MAX_GROWTH * Math.sin(Math.PI * interpolatedTime));
        t.getMatrix().setScale(scale, scale, mPivotX, mPivotY);
    }
}

package cc.vv.btong.module_voip.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 抖动动画: one turn rocks the view about its centre from 0 to +4 degrees, back through 0 to -4
 * degrees and back to 0 (a sine), as the avatars do while they can be deleted.
 */
public class CustomRotateAnim extends Animation {
    /**
     * Largest tilt, in degrees.
     */
    private static final float MAX_DEGREES = 4f;
    private float mPivotX;
    private float mPivotY;

    /**
     * A new animation; callers set duration, repeat count and interpolator.
     */
    public static CustomRotateAnim getCustomRotateAnim() {
        return new CustomRotateAnim();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mPivotX = width / 2f;
        mPivotY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = (float) (MAX_DEGREES * Math.sin(2 * Math.PI * interpolatedTime));
        t.getMatrix().setRotate(degrees, mPivotX, mPivotY);
    }
}

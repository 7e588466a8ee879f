/*
 * A pill-shaped on/off switch drawn entirely in onDraw from the checked flag and the enabled
 * state. Clicks go through performClick, then toggle, then setChecked. setChecked is the single
 * point that changes state, redraws and notifies the listener. With wrap_content the view asks for
 * 51x31 dp.
 */
package cc.vv.btongbaselibrary.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

/**
 * 开关按钮: a rounded track with a round thumb, on (coloured, thumb right) or off (grey, thumb
 * left). A click flips it; every change of state, by click or setChecked, is reported to the
 * OnCheckedChangeListener. A disabled switch ignores clicks.
 */
public class SwitchButton extends View implements Checkable {

    /**
     * 状态改变回调
     */
    public interface OnCheckedChangeListener {
        /**
         * Called after the new state is stored, so isChecked() already returns isChecked.
         */
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFE3E3E3;

    private boolean checked;
    private OnCheckedChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(0xFFFFFFFF);
        setClickable(true);
        if (attrs != null) {
            // The initial state is read from android:checked without going through setChecked, so
            // no listener is called for it.
            checked = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so the listener hears only real changes.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        if (isEnabled()) {
            toggle();
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses 51x31 dp unless the parent's measure spec fixes or limits the size.
        setMeasuredDimension(resolveSize(dp(51), widthMeasureSpec), resolveSize(dp(31), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        trackPaint.setColor(checked ? COLOR_ON : COLOR_OFF);
        // Must follow setColor, which also sets alpha from the colour. A disabled switch draws its
        // track at half opacity.
        trackPaint.setAlpha(isEnabled() ? 255 : 128);
        rect.set(left, top, left + w, top + h);
        // A corner radius of half the height makes the ends fully round.
        canvas.drawRoundRect(rect, h / 2, h / 2, trackPaint);
        // Keeps a 2 dp track margin around the thumb. At density 1 and 51x31 px the radius is 15.5
        // - 2 = 13.5.
        float radius = h / 2 - dp(2);
        // The thumb centre sits half a height in from either end: 15.5 px when off and 35.5 px
        // when on in the 51x31 example.
        float cx = checked ? left + w - h / 2 : left + h / 2;
        canvas.drawCircle(cx, top + h / 2, radius, thumbPaint);
    }

    private int dp(float dp) {
        // The result is truncated to an int, so fractional pixels are dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}

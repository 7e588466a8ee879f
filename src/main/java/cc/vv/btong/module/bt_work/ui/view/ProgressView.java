/*
 * Draws a horizontal bar from the left edge whose width is the given percentage of the view's
 * width, filled with a red paint by default.
 */
package cc.vv.btong.module.bt_work.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

    private Paint mPaint;
    private int mWidth, mHeight;
    /**
     * A percentage; setProgress stores it and calls invalidate so onDraw runs again.
     */
    private int progress;

    public ProgressView(Context context) {
        super(context, null);
        init();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10);
        mPaint.setColor(Color.RED);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is multiplied before the division, so integer math keeps precision: width 300
        // with progress 40 draws 12000 / 100 = 120 pixels.
        canvas.drawRect(0, 0, mWidth * progress / 100, mHeight, mPaint);
        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Only changes the paint; the new color appears the next time the view draws, for example
     * after setProgress.
     */
    public void setColor(int color) {
        this.mPaint.setColor(color);
    }

}

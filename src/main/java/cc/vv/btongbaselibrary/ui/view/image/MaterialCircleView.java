/*
 * Animates itself: each onDraw paints a 270° arc, turns its start by 10°, and schedules the next
 * frame 30 ms later while the view is visible.
 */
package cc.vv.btongbaselibrary.ui.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc that shows work in progress.
 */
public class MaterialCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int startAngle = 0;

    public MaterialCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#3F8CF4"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // Insetting by the full stroke width keeps the stroke, which is centred on the oval,
        // inside the view's bounds.
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, startAngle, 270, false, paint);
        // Wraps modulo 360, so a full turn takes 36 frames, about 1.1 s at 30 ms apart.
        startAngle = (startAngle + 10) % 360;
        // Once the view is not VISIBLE no further frame is scheduled, and the animation resumes
        // only when something invalidates the view again.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(30);
        }
    }
}

/*
 * Draws the adapter's items as a vertical wheel and tracks a float position counted in items.
 * Dragging changes position directly. Release, tap or fling start a Runnable on the main-thread
 * handler that eases position toward a whole index frame by frame. When that Runnable arrives,
 * onSettled wraps a cyclic position and posts an OnItemSelectedListener for the callback.
 * getCurrentItem and onDraw both work from position, so every change to it is followed by
 * invalidate.
 */
package cc.vv.btongbaselibrary.ui.view.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cc.vv.btongbaselibrary.ui.view.wheelview.adapter.ArrayWheelAdapter;
import cc.vv.btongbaselibrary.ui.view.wheelview.api.OnItemSelectedCallback;
import cc.vv.btongbaselibrary.ui.view.wheelview.listeners.LoopViewGestureListener;
import cc.vv.btongbaselibrary.ui.view.wheelview.listeners.OnItemSelectedListener;

/**
 * 滚轮选择控件: shows the adapter's items as a vertical wheel of seven rows with the selected
 * item between two divider lines. Dragging moves the wheel, a fling runs it on, a tap on a row
 * brings that row to the middle; when the wheel settles it snaps to a whole item and reports
 * it through onItemSelectedCallback. setCurrentItem moves it silently.
 */
public class WheelView extends View {

    /**
     * The seven rows fix the measured height and leave three rows on each side of the middle in
     * onDraw.
     */
    private static final int VISIBLE_ITEMS = 7;
    /**
     * This is the delay between animation steps, roughly 60 steps a second.
     */
    private static final long FRAME_MS = 16;

    /**
     * Told the index the wheel settled on; read by OnItemSelectedListener.
     */
    public OnItemSelectedCallback onItemSelectedCallback;

    /**
     * A null adapter counts as zero items everywhere.
     */
    private ArrayWheelAdapter adapter;
    private boolean cyclic = true;
    /**
     * Scroll position counted in items: 0 puts the first item in the middle.
     */
    private float position;
    private float lineSpacingMultiplier = 1.6f;
    private String label;
    private boolean centerLabelOnly = true;

    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    /**
     * The handler uses the main looper, so animation steps and the selection notice run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;

    /**
     * Holds the running animation step, and is null when idle. stopScroll uses it to cancel.
     */
    private Runnable scroller;
    private float downY;
    private float lastY;
    /**
     * dragged is set once the finger passes the touch slop. flung marks that a fling took over for
     * this gesture.
     */
    private boolean dragged;
    private boolean flung;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        // Long-press is turned off in the gesture detector.
        gestureDetector.setIsLongpressEnabled(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paintOuter.setColor(0xFFA8A8A8);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setColor(0xFF2A2A2A);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintDivider.setColor(0xFFD5D5D5);
        paintDivider.setStrokeWidth(1);
        setTextSize(18);
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        stopScroll();
        // The old position is rounded and clamped to the new item count. Position 30 with a new
        // 28-item list becomes 27, and a cyclic or empty wheel keeps the rounded value.
        position = clamp(Math.round(position));
        // Layout is requested because the measured width depends on the item texts.
        requestLayout();
        invalidate();
    }

    public ArrayWheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Moves the wheel to index at once, without calling the callback; may come before setAdapter.
     */
    public void setCurrentItem(int index) {
        stopScroll();
        // The index is clamped when not cyclic. With no adapter yet it is kept as given and
        // clamped by setAdapter later.
        position = clamp(index);
        invalidate();
    }

    /**
     * The index in the middle of the wheel, within the adapter's range.
     */
    public int getCurrentItem() {
        int count = getCount();
        if (count == 0) {
            return 0;
        }
        // Rounding picks the row nearest the middle, so 4.4 gives 4 and 4.6 gives 5.
        int index = Math.round(position);
        if (cyclic) {
            // The double modulo wraps negatives too: with 5 items, -2 gives 3.
            return ((index % count) + count) % count;
        }
        // A non-cyclic wheel clamps to the ends instead of wrapping.
        return Math.max(0, Math.min(count - 1, index));
    }

    public void setOnItemSelectedCallback(OnItemSelectedCallback callback) {
        this.onItemSelectedCallback = callback;
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float sp) {
        // The sp value is converted to pixels with the display metrics. Row height follows the
        // text, so layout is redone.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        paintOuter.setTextSize(px);
        paintCenter.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        // Zero or negative multipliers are ignored, which keeps the row height positive.
        if (multiplier > 0) {
            lineSpacingMultiplier = multiplier;
            requestLayout();
            invalidate();
        }
    }

    public void setDividerColor(int color) {
        paintDivider.setColor(color);
        invalidate();
    }

    /**
     * Unit written after the items, e.g. "年".
     */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /**
     * True: the label is written after the middle item only; false: after every item.
     */
    public void isCenterLabel(boolean centerLabelOnly) {
        this.centerLabelOnly = centerLabelOnly;
        invalidate();
    }

    /**
     * Runs the wheel on after a fling of the given vertical velocity (px/s) and snaps it to the
     * item it stops at.
     */
    public void scrollBy(float velocityY) {
        // flung makes onTouchEvent skip its own snap on ACTION_UP or CANCEL, so this scroll is not
        // replaced.
        flung = true;
        // Upward (negative) velocity moves to higher indices. At -2000 px/s with 80 px rows the
        // distance is 2000 / 80 * 0.25 = 6.25 items, and the target is round(position + 6.25).
        float distance = -velocityY / itemHeight() * 0.25f;
        smoothScrollTo(Math.round(position + distance));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, every event is consumed and nothing moves.
        if (getCount() == 0) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch stops any running animation and resets the gesture flags.
            stopScroll();
            downY = lastY = event.getY();
            dragged = false;
            flung = false;
            if (getParent() != null) {
                // The parent is asked not to intercept, so a scrolling container does not take the
                // vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // The detector sees each event before the switch below. A fling reported on ACTION_UP can
        // therefore set flung before the release branch checks it.
        gestureDetector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Movement under the touch slop is not treated as a drag, so a slightly shaky tap
                // still counts as a tap.
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    // counted from the touch-down point, so the slop travel is not lost
                    position = clampFloat(position - (event.getY() - lastY) / itemHeight());
                    lastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!flung) {
                    if (!dragged && action == MotionEvent.ACTION_UP) {
                        // a tap: the tapped row comes to the middle
                        float rows = (event.getY() - getHeight() / 2f) / itemHeight();
                        smoothScrollTo(Math.round(position + rows));
                    } else {
                        // A released or cancelled drag snaps to the nearest whole item.
                        smoothScrollTo(Math.round(position));
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is seven rows plus vertical padding.
        int wantedHeight = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        float textWidth = 0;
        for (int i = 0; i < getCount(); i++) {
            textWidth = Math.max(textWidth, paintCenter.measureText(itemText(i)));
        }
        // One row height of extra width is added to the widest item text. The text is measured
        // without the label.
        int wantedWidth = (int) textWidth + getPaddingLeft() + getPaddingRight() + (int) itemHeight();
        // resolveSize fits the wanted size to the parent's measure spec.
        setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The dividers frame the middle row and are drawn even when the wheel is empty.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintDivider);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintDivider);
        if (count == 0) {
            return;
        }
        // One extra row on each side covers rows that are partly visible during a scroll. Position
        // 4.3 draws rows 0 through 9.
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        int last = (int) Math.ceil(position) + VISIBLE_ITEMS / 2 + 1;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (cyclic) {
                // A cyclic wheel wraps indexes in both directions, and a non-cyclic one skips rows
                // outside the list.
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            float y = centerY + (i - position) * itemHeight;
            // At most one row lies within half an item of position, and only that row gets the
            // middle paint.
            boolean center = Math.abs(i - position) < 0.5f;
            Paint paint = center ? paintCenter : paintOuter;
            String text = itemText(index);
            // The label is drawn after the middle row only, or after every row when
            // centerLabelOnly is false.
            if (label != null && (center || !centerLabelOnly)) {
                text = text + label;
            }
            // ascent is negative, so subtracting half of descent + ascent centres the text
            // vertically on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, centerX, baseline, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending step is removed, so the animation stops once the view leaves the window.
        stopScroll();
    }

    private void smoothScrollTo(final int target) {
        stopScroll();
        // The target is clamped when not cyclic. A cyclic target may fall outside 0..count-1 until
        // onSettled wraps it.
        final float end = clamp(target);
        scroller = new Runnable() {
            @Override
            public void run() {
                float remaining = end - position;
                if (Math.abs(remaining) < 0.02f) {
                    // Within 0.02 of the target the position snaps to it exactly, so the settled
                    // value is a whole index.
                    position = end;
                    scroller = null;
                    invalidate();
                    onSettled();
                    return;
                }
                // Each step covers 30% of what remains. With 1 item left, the steps are 0.3, 0.21,
                // 0.147 and so on.
                float step = remaining * 0.3f;
                if (Math.abs(step) < 0.02f) {
                    // Steps are never smaller than 0.02, so the animation ends in a bounded number
                    // of frames.
                    step = Math.signum(remaining) * 0.02f;
                }
                position += step;
                invalidate();
                handler.postDelayed(this, FRAME_MS);
            }
        };
        // The first step runs on a later main-thread message, not inside the call.
        handler.post(scroller);
    }

    private void stopScroll() {
        if (scroller != null) {
            handler.removeCallbacks(scroller);
            scroller = null;
        }
    }

    private void onSettled() {
        if (cyclic && getCount() > 0) {
            // keep the position near the first lap so it never grows without end
            position = getCurrentItem();
        }
        if (onItemSelectedCallback != null) {
            // The notice is posted rather than called inline, so it runs after this step returns.
            handler.post(new OnItemSelectedListener(this));
        }
    }

    private float clamp(int index) {
        return clampFloat(index);
    }

    private float clampFloat(float value) {
        int count = getCount();
        // When not cyclic, a fractional value is kept between 0 and count - 1.
        if (cyclic || count == 0) {
            // without items yet the index is kept for the adapter set later
            return value;
        }
        return Math.max(0, Math.min(count - 1, value));
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private String itemText(int index) {
        Object item = adapter == null ? null : adapter.getItem(index);
        // A null item becomes "", so drawing and measuring never get null text.
        return item == null ? "" : String.valueOf(item);
    }

    private float itemHeight() {
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        // The row height is text height times the line spacing, so 60 px of text at 1.6 gives 96
        // px rows.
        float textHeight = fm.descent - fm.ascent;
        if (textHeight <= 0) {
            textHeight = paintCenter.getTextSize();
        }
        // The floor of 1 px keeps the divisions by itemHeight in touch and fling handling finite.
        return Math.max(1f, textHeight * lineSpacingMultiplier);
    }
}

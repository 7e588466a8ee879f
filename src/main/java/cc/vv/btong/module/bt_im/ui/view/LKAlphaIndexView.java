/*
 * Draws a vertical column of strings, one per fixed-height slot, and reports which string a finger
 * is over. setAlphaData supplies the text size, slot height, strings and listener, then asks for a
 * new layout and a redraw. onMeasure makes the height slot height times string count plus padding,
 * and onDraw centres each string in its slot. onTouchEvent maps each touch y to a string through
 * alphaAt, and mLastAlpha keeps the listener from hearing the same string twice in a row within
 * one gesture.
 */
package cc.vv.btong.module.bt_im.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 字母索引条：竖排显示给定的字母，按下或滑过某个字母时回调它
 */
public class LKAlphaIndexView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> mAlphas = new ArrayList<>();
    private int mItemHeight;
    private AlphaIndexListener mListener;
    private String mLastAlpha;

    public LKAlphaIndexView(Context context) {
        this(context, null);
    }

    public LKAlphaIndexView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LKAlphaIndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param textSize   字母大小(px)
     * @param itemHeight 每个字母所占高度(px)
     * @param alphas     字母，自上而下
     */
    public void setAlphaData(int textSize, int itemHeight, List<String> alphas, AlphaIndexListener listener) {
        mPaint.setTextSize(textSize);
        mItemHeight = itemHeight;
        mAlphas.clear();
        if (alphas != null) {
            mAlphas.addAll(alphas);
        }
        mListener = listener;
        // The height depends on the slot height and string count, so a new layout is needed as
        // well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an exact width, the width is 1.5 times the text size plus horizontal
            // padding, for example 30px text and no padding gives 45px.
            width = (int) (mPaint.getTextSize() * 1.5f) + getPaddingLeft() + getPaddingRight();
        }
        int height = mItemHeight * mAlphas.size() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        for (int i = 0; i < mAlphas.size(); i++) {
            float centerY = getPaddingTop() + mItemHeight * i + mItemHeight / 2f;
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // until the glyphs sit centred on the slot's middle.
            canvas.drawText(mAlphas.get(i), x, centerY - (metrics.ascent + metrics.descent) / 2, mPaint);
        }
    }

    /**
     * @return the letter drawn at that height, or null outside the letters
     */
    public String alphaAt(float y) {
        // A zero slot height, as before setAlphaData is called, would divide by zero below.
        if (mItemHeight <= 0) {
            return null;
        }
        // Slots are counted from the top padding, for example padding 10, slot height 40 and y 95
        // give 85 / 40 = 2, the third string.
        int index = (int) ((y - getPaddingTop()) / mItemHeight);
        return index >= 0 && index < mAlphas.size() ? mAlphas.get(index) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String alpha = alphaAt(event.getY());
                // Sliding within one slot, or outside all slots, calls the listener only once per
                // newly reached string.
                if (alpha != null && !alpha.equals(mLastAlpha)) {
                    mLastAlpha = alpha;
                    if (mListener != null) {
                        mListener.alphaIndexListener(alpha);
                    }
                }
                return true;
            default:
                // Any other action, such as up or cancel, clears mLastAlpha so that touching the
                // same string again reports it again.
                mLastAlpha = null;
                return true;
        }
    }

    /**
     * 字母选中回调
     */
    public interface AlphaIndexListener {
        void alphaIndexListener(String alpha);
    }
}

package cc.vv.btong.module.bt_im.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of index letters (A-Z, #) beside a member list; touching or sliding over a letter reports it,
 * so the list can scroll to the first member under that letter.
 */
public class LKAlphaIndexView extends View {

    /** Hears the letter under the finger. */
    public interface AlphaIndexListener {
        void alphaIndexListener(String alpha);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> mAlphas = new ArrayList<>();
    private AlphaIndexListener mListener;
    private int mItemHeight = 50;
    private String mLast;

    public LKAlphaIndexView(Context context) {
        this(context, null);
    }

    public LKAlphaIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF848484);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param textSize   letter size in pixels
     * @param itemHeight height of one letter's slot in pixels
     */
    public void setAlphaData(int textSize, int itemHeight, List<String> alphas, AlphaIndexListener listener) {
        mPaint.setTextSize(textSize);
        mItemHeight = itemHeight > 0 ? itemHeight : mItemHeight;
        mAlphas.clear();
        if (alphas != null) {
            mAlphas.addAll(alphas);
        }
        mListener = listener;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(mItemHeight * mAlphas.size(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mAlphas.size(); i++) {
            canvas.drawText(mAlphas.get(i), getWidth() / 2f, mItemHeight * i + mItemHeight * 0.7f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAlphas.isEmpty()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mLast = null;
            return true;
        }
        int index = Math.max(0, Math.min(mAlphas.size() - 1, (int) (event.getY() / mItemHeight)));
        String alpha = mAlphas.get(index);
        if (!alpha.equals(mLast)) {
            mLast = alpha;
            if (mListener != null) {
                mListener.alphaIndexListener(alpha);
            }
        }
        return true;
    }
}

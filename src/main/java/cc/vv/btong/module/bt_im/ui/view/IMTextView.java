/*
 * Draws a plain string with its own Paint instead of the inherited text rendering, wrapping it
 * greedily onto as many lines as the content width allows. calculateLines does the wrapping for
 * both onMeasure and onDraw. onMeasure turns the line count into a wrap-content height, and onDraw
 * paints one line per step of offset. The font metrics and line step are cached by initParams, so
 * any change to size or spacing must rerun it before the next measure or draw.
 */
package cc.vv.btong.module.bt_im.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cc.vv.btong.R;
import cc.vv.lkbasecomponent.util.LKScreenUtil;

import java.util.ArrayList;

public class IMTextView extends AppCompatTextView {

    private Context mContxt;

    /**
     * Paint used for both measuring and drawing, so widths in onMeasure and onDraw agree; white at
     * 12sp until changed.
     */
    private Paint mPaint = null;

    private String content = "";

    /**
     * Distance between successive baselines: ascent plus descent plus leading.
     */
    private float offset;

    private Paint.FontMetrics fm;

    /**
     * Extra leading in pixels set through setLineSpacingExtra; zero or less falls back to 1sp.
     */
    private float lineSpace = 0;

    /**
     * Reused result buffer of calculateLines; each call clears and refills it, so a returned list
     * is only valid until the next call.
     */
    private ArrayList<String> list = new ArrayList<>(0);

    public IMTextView(Context mContxt) {
        this(mContxt, null);
    }

    public IMTextView(Context mContxt, AttributeSet attrs) {
        this(mContxt, attrs, 0);
    }

    public IMTextView(Context mContxt, AttributeSet attrs, int defStyleAttr) {
        super(mContxt, attrs, defStyleAttr);
        this.mContxt = mContxt;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.color_FFFFFF));
        mPaint.setTextSize(LKScreenUtil.sp2px(12f));
        initParams();
    }

    private void initParams() {
        // getFontMetrics returns a new object, so overwriting its leading below does not change
        // the paint itself.
        fm = mPaint.getFontMetrics();
        if (lineSpace>0) {
            fm.leading = lineSpace;
        } else {
            fm.leading = LKScreenUtil.sp2px(1f);
        }
        // Example: ascent -11, descent 3 and leading 1 give an offset of 15 between baselines.
        offset = -fm.ascent + fm.descent + fm.leading;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize =  MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = widthSize;
        int height = heightSize;
        // 宽度计算模式
        switch (widthMode){
            case MeasureSpec.EXACTLY:  // 精确模式
                break;
            case MeasureSpec.AT_MOST:  // 最大模式
                // For wrap-content, the single-line text width plus padding is used only if it
                // fits; otherwise the view keeps the full limit and the text wraps.
                int textWidth = (int)mPaint.measureText(content);
                               // 内容宽度
                if (textWidth + getPaddingLeft() + getPaddingRight() <= widthSize) {
                    width = textWidth + getPaddingLeft() + getPaddingRight();
                }
                break;
            case MeasureSpec.UNSPECIFIED:  // 未指定模式
                width = (int)mPaint.measureText(content) + getPaddingLeft() + getPaddingRight();
                break;
            default:
                break;
        }
        // 高度计算模式
        switch (heightMode){
            case MeasureSpec.EXACTLY:  // 精确模式
                break;
            case MeasureSpec.AT_MOST:  // 最大模式
                int top = getPaddingTop();
                int bottom = getPaddingBottom();
                // Lines are counted at the width chosen above, so the height follows the same
                // wrapping onDraw uses; offset is cast to int before multiplying, and fm.bottom
                // adds room below the last baseline.
                int lines = calculateLines(content,width - getPaddingLeft() - getPaddingRight()).size();
                int textHeight = top + bottom + (int)offset * lines;
                textHeight += (int)fm.bottom;
                if (textHeight <= heightSize) {
                    height = textHeight;
                }
                break;
            case MeasureSpec.UNSPECIFIED:  // 未指定模式
                int top2 = getPaddingTop();
                int bottom2 = getPaddingBottom();
                int lines2 = calculateLines(content,width - getPaddingLeft() - getPaddingRight()).size();
                int contentHeight = top2 + bottom2 + (int)offset * lines2;

                contentHeight += (int)fm.bottom;
                height = contentHeight;
                break;
            default:
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The first baseline sits -fm.top below the top padding, so the tallest glyphs start
        // inside the view.
        float y = -fm.top + getPaddingTop();
        float x = getPaddingLeft();

        int width = getWidth();

        int contentWidth = width - getPaddingLeft() - getPaddingRight();

        // Wrapping is recomputed on every draw from the current width rather than taken from
        // onMeasure.
        ArrayList<String> contents = calculateLines(content,contentWidth);
  
        for(String line :  contents){
            canvas.drawText(line, x, y, mPaint);
            y += offset;
        }
    }

    /**
     * 按可用宽度把文字拆分成多行
     */
    private ArrayList<String> calculateLines(String content,int contentWidth){
        list.clear();
        int length = content.length();
        float width = mPaint.measureText(content);
        // Text that fits whole becomes a single line, so empty content yields one empty line.
        if (width <= contentWidth) {
            list.add(content);
            return list;
        }
        // Greedy scan: end grows one character at a time until [start,end) overflows, then all but
        // its last character becomes a line. Example with room for two characters in "abcd": [0,3)
        // overflows, "ab" is added, start becomes 2, and "cd" is added once end reaches length.
        int start = 0,end=1;
        while (start<length) {
            float w = mPaint.measureText(content,start,end);
            // A single character wider than the content still takes a line of its own.
            if (w>contentWidth && end-1>start) {
                list.add(content.substring(start,end-1));
                start = end-1;
            } else {
                if (end<length) {
                    end++;
                    // The grown segment is measured before the last line is taken.
                    continue;
                }
            }
            if (end == length) {
                list.add(content.subSequence(start,end).toString());
                break;
            }
        }
        return list;
    }

    /**
     * Null or whitespace-only input clears the view; only the content field is set, and
     * requestLayout is needed because the line count and height can change.
     */
    public void setText(String result){
        if(result == null||result.trim().length()==0){
            this.content = "";
        }else{
            this.content = result;
        }
        requestLayout();
        invalidate();
    }

    @SuppressLint("ResourceType")
    @Override
    public void setTextColor(@ColorRes int color) {
        mPaint.setColor(getResources().getColor(color));
        invalidate();
    }

    /**
     * Takes a dimension resource id; initParams follows so fm and offset match the new size.
     */
    public void setTextSize(@DimenRes int textSize) {
        mPaint.setTextSize(getResources().getDimension(textSize));
        initParams();
        invalidate();
    }

    /**
     * Resolves a dimension resource into the leading that initParams applies.
     */
    public void setLineSpacingExtra(@DimenRes int lineSpacingRes) {
        lineSpace = getResources().getDimension(lineSpacingRes);
        initParams();
        invalidate();
    }
   
}

/*
 * Flow layout that places children left to right, wrapping to a new row when the next child would
 * run past the right padding. Items are spaced 12dp apart and rows 10dp apart. onMeasure and
 * onLayout both apply the same wrap test with the same spacing. setLableData fills the view with
 * one inflated label per search-history entry and reports taps to the listener by list index.
 */
package cc.vv.btong.module.bt_work.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.db.table.FileSearchHistoryTable;
import cc.vv.lkbasecomponent.util.LKScreenUtil;

import java.util.ArrayList;

/**
 * <p>ViewGroup是一个容器，
 * 负责计算每个childView应有的宽度和高度，最后根据规则放置每个view</p>
 */
public class AutoLineView extends ViewGroup {

    private static final String TAG = "AutoLineView";
    //左右间距
    private static final int RIGHT_SPACING = 12;
    //行间距
    private static final int LINESPACING = 10;
    /**
     * Spacing is converted from dp to pixels once, when the view is constructed.
     */
    private int horizontalSpacing = LKScreenUtil.dp2px(RIGHT_SPACING);
    private int verticalSpacing = LKScreenUtil.dp2px(LINESPACING);

    public AutoLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoLineView(Context context) {
        this(context, null);
    }

    public AutoLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set here is replaced by setMeasuredDimension at the end of this method.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        // childTotalWidth is the x at which the next child would start; lineHeight is the tallest
        // child in the current row.
        int childWidth = 0, childHeight = 0, childTotalWidth = getPaddingLeft();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            childHeight = child.getMeasuredHeight();
            childWidth = child.getMeasuredWidth();
            //换行
            if (childWidth + childTotalWidth + getPaddingRight() > specSize) {
                childTotalWidth = getPaddingLeft();
                height += verticalSpacing + lineHeight;
                // The new row starts with this child's height.
                lineHeight = childHeight;
            }
            lineHeight = Math.max(childHeight, lineHeight);
            // Spacing is added after each child, so the wrap test for the next child already
            // includes the gap.
            childTotalWidth += childWidth + horizontalSpacing;
        }
        // The last row is added here together with the vertical padding; with no children the
        // height is just the padding.
        height += (lineHeight + getPaddingTop() + getPaddingBottom());
        // Under EXACTLY the parent's height is used; otherwise the computed content height is
        // used.
        height = mode == MeasureSpec.EXACTLY ? h : height;
        // The width is always the spec size, whatever the mode.
        setMeasuredDimension(specSize, height);
    }

    @Override
    protected void onLayout(boolean changed, int left,
                            int top, int right, int bottom) {
        int childTotalWidth = getPaddingLeft();
        int childTotalheight = getPaddingTop();
        int childWidth = 0;
        int childHeight = 0;
        // The layout width comes from the bounds this view received.
        int w = right - left;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // Children marked GONE are skipped here and take no space in any row.
            if (childView.getVisibility() != GONE) {
                childWidth = childView.getMeasuredWidth();
                childHeight = childView.getMeasuredHeight();

                if (childTotalWidth + childWidth + getPaddingRight() > w) {
                    childTotalWidth = getPaddingLeft();
                    childTotalheight += verticalSpacing + lineHeight;
                    lineHeight = childHeight;
                }
                lineHeight = Math.max(childHeight, lineHeight);

                // Each child is placed at the top of its row; shorter children are not centered
                // vertically.
                childView.layout(childTotalWidth, childTotalheight,
                        childTotalWidth + childWidth, childTotalheight
                                + childHeight);
                childTotalWidth += childWidth + horizontalSpacing;
            }
        }


    }

    //设置标签数据
    public void setLableData(ArrayList<FileSearchHistoryTable> fileViewLableBeans) {
        // Old labels are removed first so repeated calls replace the content; null or an empty
        // list leaves the view empty.
        removeAllViews();
        if (fileViewLableBeans == null || fileViewLableBeans.isEmpty()) {
            return;
        }

        for (int i = 0; i < fileViewLableBeans.size(); i++) {
            // The loop index is captured for the click handler, so the listener receives the
            // entry's index in the given list.
            final int position = i;
            // Inflating with a null root means addView gives each label the default ViewGroup
            // params, which are WRAP_CONTENT for both width and height.
            View view = View.inflate(getContext(), R.layout.item_auto_line_lable_text, null);
            TextView tv_lable = (TextView) view.findViewById(R.id.tv_lable);

            tv_lable.setBackgroundResource(R.drawable.shape_auto_line_lable_bg);
            tv_lable.setTextColor(getResources().getColorStateList(R.color.color_848484));

            tv_lable.setText(fileViewLableBeans.get(i).searchKey);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after this call
                    // still works; taps are ignored while it is null.
                    if (lableClickListener != null) {
                        lableClickListener.lableLick(position);
                    }
                }
            });
            addView(view);
        }

    }

    //设置标签点击监听
    private LableClickListener lableClickListener;

    /**
     * May be called before or after setLableData, since the click handlers read the field only
     * when tapped.
     */
    public void setLableClickListener(LableClickListener lableClickListener) {
        this.lableClickListener = lableClickListener;
    }

    //标签设置监听
    public interface LableClickListener {
        /**
         * Receives the index of the tapped entry in the list last passed to setLableData.
         */
        void lableLick(int position);
    }
}

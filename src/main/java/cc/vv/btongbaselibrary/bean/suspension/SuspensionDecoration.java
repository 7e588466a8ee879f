/*
 * Lays out and paints the group titles of a RecyclerView whose rows follow the
 * ISuspensionInterface items in mDatas. getItemOffsets reserves a title-high gap above each row
 * that starts a group, onDraw paints the title into that gap under the rows, and onDrawOver paints
 * the hovering title on top of everything. Each hook subtracts mHeaderViewCount from the layout
 * position to index mDatas. The list must therefore match the adapter's rows after the headers,
 * and setmDatas and setHeaderViewCount take effect on the next layout or draw.
 */
package cc.vv.btongbaselibrary.bean.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * 分组悬停装饰: above the first row of each group (rows whose getSuspensionTag differs from the
 * row before) it leaves room for and draws a title bar with the tag, and it keeps the title of
 * the group at the top of the list hovering there, pushed up by the next group's title. The
 * first headerViewCount rows of the adapter are headers and get no title.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    private List<? extends ISuspensionInterface> mDatas;
    private int mHeaderViewCount = 0;
    private final int mTitleHeight;
    private final int mTextLeft;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        // Title height and text inset are fixed in dp; at density 3 the title is 90 px high and
        // the text starts 48 px in.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        mTextLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        mBgPaint.setColor(0xFFF2F2F2);
        mTextPaint.setColor(0xFF999999);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        return this;
    }

    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Header rows get negative positions, which isShown rejects, so they get no gap.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() - mHeaderViewCount;
        outRect.set(0, startsGroup(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition() - mHeaderViewCount;
            if (startsGroup(position)) {
                // The reserved gap sits above the child's top margin, so the title ends where that
                // margin begins.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, right, bottom - mTitleHeight, bottom, mDatas.get(position).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        // An empty list gives -1 here, or a negative value on a header, and isShown then stops the
        // drawing.
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition() - mHeaderViewCount;
        if (!isShown(first)) {
            return;
        }
        String tag = mDatas.get(first).getSuspensionTag();
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(first + mHeaderViewCount);
        int top = parent.getPaddingTop();
        // The translate below shifts only the hovering title; restoreToCount undoes it before
        // other decorations draw.
        int save = c.save();
        if (holder != null && isShown(first + 1) && !TextUtils.equals(tag, mDatas.get(first + 1).getSuspensionTag())) {
            // the next group's title pushes this one up
            View child = holder.itemView;
            // With top padding 0, a title of 90 px and the first row's bottom at 60 px, overlap is
            // -30. The title is then drawn from -30 to 60, so it ends where the next group's title
            // starts.
            int overlap = child.getBottom() - top - mTitleHeight;
            if (overlap < 0) {
                c.translate(0, overlap);
            }
        }
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, top + mTitleHeight, tag);
        c.restoreToCount(save);
    }

    private void drawTitle(Canvas c, int left, int right, int top, int bottom, String tag) {
        c.drawRect(left, top, right, bottom, mBgPaint);
        String text = tag == null ? "" : tag;
        mTextPaint.getTextBounds(text, 0, text.length(), mBounds);
        // Bottom minus half the free height sets the baseline; a 90 px title with 30 px text puts
        // it 30 px above the bottom.
        c.drawText(text, left + mTextLeft, bottom - (mTitleHeight - mBounds.height()) / 2f, mTextPaint);
    }

    private boolean isShown(int position) {
        // Null data, out-of-range positions and items that opt out of suspension all count as not
        // shown.
        return mDatas != null && position >= 0 && position < mDatas.size() && mDatas.get(position).isShowSuspension();
    }

    private boolean startsGroup(int position) {
        // Items with an empty tag never start a group and never get a title.
        if (!isShown(position) || TextUtils.isEmpty(mDatas.get(position).getSuspensionTag())) {
            return false;
        }
        return position == 0 || !TextUtils.equals(mDatas.get(position).getSuspensionTag(),
                mDatas.get(position - 1).getSuspensionTag());
    }
}

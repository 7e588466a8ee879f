/*
 * The view keeps a reference to the caller's list and runs it through the nested
 * IndexBarDataHelper, which sorts the list and derives the letters. onDraw splits the height into
 * one slot per letter, and onTouchEvent maps a touch to the same slots. getPosByTag turns a letter
 * into an adapter position for the linked layout manager, offset by mHeaderViewCount as set at
 * touch time.
 */
package cc.vv.btong.module.bt_im.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cc.vv.btong.module.bt_im.ui.helper.IIndexBarDataHelper;
import cc.vv.btongbaselibrary.bean.pinyin.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 右侧字母导航条
 * <p>
 * setmSourceDatas sorts the list in place by the pinyin tag of each item ("#" last), so the adapter
 * that shows the same list is sorted too. Touching a letter scrolls the layout manager to the
 * first item with that tag, after the header rows.
 */
public class IndexBar extends View {
    /**
     * 26 capital letters and "#" in display order, used for the full column and as the fallback.
     */
    private static final List<String> ALL_INDEX = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts full, so the bar draws every letter before any data is set.
     */
    private final List<String> mIndexDatas = new ArrayList<>(ALL_INDEX);
    private final IIndexBarDataHelper mDataHelper = new IndexBarDataHelper();
    private boolean isNeedRealIndex;
    private LinearLayoutManager mLayoutManager;
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private int mHeaderViewCount;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the letters follow the user's font size setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param needRealIndex true: only the letters the data has; false: A-Z and #
     */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        // Rebuilds at once; with no data set yet, the full column is kept even when needRealIndex
        // is true.
        initIndexDatas();
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        // Sorts the caller's list in place; an adapter showing that list sees the new order only
        // once notified, which this view does not do.
        mDataHelper.convert(sourceDatas).sortSourceDatas(sourceDatas).fillInexTag(sourceDatas);
        initIndexDatas();
        return this;
    }

    public IndexBar setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    /**
     * @return the letters shown, top to bottom
     */
    public List<String> getIndexDatas() {
        // A read-only view of the live list, so it reflects later rebuilds.
        return Collections.unmodifiableList(mIndexDatas);
    }

    private void initIndexDatas() {
        mIndexDatas.clear();
        if (isNeedRealIndex && mSourceDatas != null) {
            // With the data sorted by setmSourceDatas, first appearance gives A-Z order with "#"
            // last, and letters without items are left out.
            mDataHelper.getSortedIndexDatas(mSourceDatas, mIndexDatas);
        } else {
            mIndexDatas.addAll(ALL_INDEX);
        }
        invalidate();
    }

    /**
     * @return the adapter position of the first item with the tag (headers counted), or -1
     */
    public int getPosByTag(String tag) {
        if (mSourceDatas == null || tag == null) {
            return -1;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            BaseIndexPinyinBean bean = mSourceDatas.get(i);
            // Items that need no pinyin are skipped; the sort places them ahead of every tagged
            // item.
            if (bean.isNeedToPinyin() && tag.equals(bean.getSuspensionTag())) {
                // E.g. with 2 header rows and the first "B" item at list index 3, the result is 5.
                return i + mHeaderViewCount;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndexDatas.isEmpty()) {
            return;
        }
        // E.g. a 540 px bar with no padding and 27 letters gives 20 px per letter, and letter 2
        // ("C") is centred at y 50.
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mIndexDatas.size();
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
            // Subtracting half of ascent (negative) plus descent shifts the baseline so the
            // glyph's middle sits on centerY.
            canvas.drawText(mIndexDatas.get(i), getWidth() / 2f, centerY - (metrics.ascent + metrics.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (!mIndexDatas.isEmpty()) {
                    float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mIndexDatas.size();
                    // Same slots as onDraw: y 45 in 20 px slots gives index 2, "C"; before layout
                    // the height is 0 and nothing is chosen.
                    int index = itemHeight <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / itemHeight);
                    if (index >= 0 && index < mIndexDatas.size()) {
                        int position = getPosByTag(mIndexDatas.get(index));
                        // A letter with no item (-1) or a missing layout manager leaves the list
                        // where it is.
                        if (position != -1 && mLayoutManager != null) {
                            mLayoutManager.scrollToPositionWithOffset(position, 0);
                        }
                    }
                }
                // Returning true for the down event keeps move events coming while the finger
                // slides.
                return true;
            default:
                return true;
        }
    }

    /**
     * Sorting and index letters by the pinyin tag each item computes.
     */
    private static class IndexBarDataHelper implements IIndexBarDataHelper {

        /**
         * Tags are computed by the items themselves, so nothing needs converting.
         */
        @Override
        public IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas) {
            return this;
        }

        @Override
        public IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
            if (datas == null || datas.isEmpty()) {
                return this;
            }
            Collections.sort(datas, new Comparator<BaseIndexPinyinBean>() {
                @Override
                public int compare(BaseIndexPinyinBean o1, BaseIndexPinyinBean o2) {
                    // Items that need no pinyin sort before tagged ones and keep their relative
                    // order, since Collections.sort is stable.
                    if (!o1.isNeedToPinyin() || !o2.isNeedToPinyin()) {
                        return o1.isNeedToPinyin() == o2.isNeedToPinyin() ? 0 : (o1.isNeedToPinyin() ? 1 : -1);
                    }
                    String t1 = o1.getSuspensionTag();
                    String t2 = o2.getSuspensionTag();
                    // "#" goes after every letter tag whatever its character code.
                    if ("#".equals(t1) != "#".equals(t2)) {
                        return "#".equals(t1) ? 1 : -1;
                    }
                    int byTag = t1.compareTo(t2);
                    if (byTag != 0) {
                        return byTag;
                    }
                    // Within one tag, items order by their target text, with a null target
                    // counting as empty.
                    String n1 = o1.getTarget() == null ? "" : o1.getTarget();
                    String n2 = o2.getTarget() == null ? "" : o2.getTarget();
                    return n1.compareTo(n2);
                }
            });
            return this;
        }

        @Override
        public IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> datas, List<String> mData) {
            if (datas == null) {
                return this;
            }
            for (BaseIndexPinyinBean bean : datas) {
                if (bean.isNeedToPinyin()) {
                    String tag = bean.getSuspensionTag();
                    // Duplicates are skipped, so each tag appears once, at its first position.
                    if (!mData.contains(tag)) {
                        mData.add(tag);
                    }
                }
            }
            return this;
        }

        /**
         * Each item gives its tag itself, so there is nothing to fill in.
         */
        @Override
        public IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> mData) {
            return this;
        }
    }
}

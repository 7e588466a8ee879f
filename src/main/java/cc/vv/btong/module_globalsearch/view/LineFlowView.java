/*
 * Lays out search history entries as rows of chips that wrap by measured width, attaches at most
 * MAXCOUNT rows, and hides itself when there is nothing to show. initData rebuilds the rows from a
 * list, reading it from the last element to the first, and notifyDataSetChanged feeds the stored
 * list back in. Chip taps and the delete control report through the OnClick listener given to
 * setTvOnClick, and the delete control also clears the stored list and the rows.
 */
package cc.vv.btong.module_globalsearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btongbaselibrary.db.table.SearchHistoryTable;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:历史搜索记录
 */
public class LineFlowView extends LinearLayout {
    //最多显示多少行记录
    private final int MAXCOUNT = 3;
    private View mView;
    private LayoutInflater layoutInflater;
    /**
     * Holds the list last passed to initData, kept by reference rather than copied, and compared
     * with the next list to decide whether to skip rebuilding.
     */
    private List<SearchHistoryTable> mData = new ArrayList<>();
    private LinearLayout ll_llfv_show;
    private Context mContext;
    private OnClick mOnClick;
    //清空
    private View iv_llfv_delete;

    public LineFlowView(Context context) {
        this(context, null);
    }

    public LineFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }
    private void initView() {
        layoutInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the XML layout params of the layout root are dropped and
        // addView below applies defaults.
        mView = layoutInflater.inflate(R.layout.layout_line_flow_view, null);
        iv_llfv_delete = mView.findViewById(R.id.iv_llfv_delete);
        iv_llfv_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is cleared unless a listener is set. Only the rows are removed and this
                // view is hidden, and mData.clear empties the list last passed to initData.
                if(mOnClick != null){
                    if (mData != null){
                        mData.clear();
                        //删除
                        ll_llfv_show.removeAllViews();
                        setVisibility(View.GONE);
                    }
                    mOnClick.onSearchHistoryDelete();
                }
            }
        });
        ll_llfv_show = (LinearLayout) mView.findViewById(R.id.ll_llfv_show);
        addView(mView);
        mData = new ArrayList<>();

    }

    public void setTvOnClick(OnClick onClick) {
        this.mOnClick = onClick;
    }

    /**
     * 更新view
     */
    public void notifyDataSetChanged() {
        // A non-null stored list always matches itself in the check in initData, so this only
        // refreshes visibility and does not rebuild the rows.
        initData(mData);
    }

    public interface OnClick {
        void onSearchHistoryDelete();
        void onSearchHistoryItemClick(SearchHistoryTable item);
    }

    public void initData(final List<SearchHistoryTable> data) {
        // Lists that hold the same elements by equals, in any order and with any duplicate counts,
        // are treated as unchanged: the rows stay and only visibility follows the size.
        if (mData!=null && data!= null && mData.containsAll(data) && data.containsAll(mData)) {
            //size 0 时不显示
            if (mData.size() > 0){
                setVisibility(View.VISIBLE);
            }else {
                setVisibility(View.GONE);
            }
            return;
        }
        mData = data;
        ll_llfv_show.removeAllViews();
        // The view is hidden before the empty check, so a null or empty list leaves no rows and
        // the view gone.
        this.setVisibility(View.GONE);
        if (mData == null ||mData.size() <= 0) {
            return;
        }
        this.setVisibility(View.VISIBLE);
        int newWidth = 0;
        int allWidth = 0;
        // The wrap width is the screen width minus 20dp, not the width of this view.
        int screenwidth = LKScreenUtil.getScreenWidth()-LKScreenUtil.dp2px(20);

        ll_llfv_show.setOrientation(LinearLayout.VERTICAL);
        LinearLayout itemLayout = new LinearLayout(mContext);
        itemLayout.setOrientation(HORIZONTAL);

        List<View> itemViewList = new ArrayList<View>();
        // Runs in reverse order, so the last list element becomes the first chip.
        for (int i = data.size() - 1; i >= 0  ; i--) {
            final SearchHistoryTable item = data.get(i);
            if (item == null) {
                continue;
            }

            //当前行已占用的宽度
            allWidth = 0;
            int tempW = 0;
            for (int j = 0; j < itemViewList.size(); j++) {
                View view = itemViewList.get(j);
                view.measure(0, 0);
                tempW = view.getMeasuredWidth();
                allWidth += tempW;
            }

            View itemTextView = layoutInflater.inflate(R.layout.view_search_history_item, null);
            if (itemTextView != null) {
                //点击记录去搜索
                itemTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClick != null){
                            mOnClick.onSearchHistoryItemClick(item);
                        }

                    }
                });
                TextView tv_vshi_name = (TextView) itemTextView.findViewById(R.id.tv_vshi_name);
                tv_vshi_name.setText(item.keyword);
                tv_vshi_name.measure(0,0);
                LKAvatarView lkAvatarView = (LKAvatarView) itemTextView.findViewById(R.id.lav_vshi_head);
                // The type string picks the avatar: hidden for TYPE_STR, the group label for
                // TYPE_GROUP, and the keyword for anything else.
                if ("TYPE_STR".equals(item.searchType)) {
                    lkAvatarView.setVisibility(GONE);
                }else if("TYPE_GROUP".equals(item.searchType)){
                    lkAvatarView.initAvatarWithSize(LKStringUtil.getString(R.string.string_im_group),item.avatar,0,8);
                    lkAvatarView.setVisibility(VISIBLE);

                }else{
                    lkAvatarView.initAvatarWithSize(item.keyword,item.avatar,0,8);
                    lkAvatarView.setVisibility(VISIBLE);
                }

                itemTextView.measure(0, 0);
                newWidth = itemTextView.getMeasuredWidth();
                itemLayout.setGravity(Gravity.LEFT);
                //放不下时换到新的一行
                if ((allWidth + newWidth)> (screenwidth)) {
                    itemViewList.clear();
                    itemViewList.add(itemTextView);
                    itemLayout = new LinearLayout(mContext);
                    itemLayout.setOrientation(HORIZONTAL);
                    itemLayout.setGravity(Gravity.LEFT);
                    itemLayout.addView(itemTextView);
                    // Rows beyond MAXCOUNT are built but never attached, so their chips are not
                    // shown, though the loop still inflates every entry.
                    if (ll_llfv_show.getChildCount() < MAXCOUNT) {
                        ll_llfv_show.addView(itemLayout);
                    }
                } else {
                    // When MAXCOUNT rows are attached and itemLayout is the last of them, a
                    // fitting chip still appears, because it is added to itemLayout before the
                    // count check.
                    itemViewList.add(itemTextView);
                    itemLayout.addView(itemTextView);
                    if (ll_llfv_show.getChildCount() < MAXCOUNT) {
                        try {
                            // The current row is usually attached already. Detaching it avoids the
                            // IllegalStateException that addView throws for a child with a parent,
                            // and adding it again keeps it last.
                            LinearLayout parent = (LinearLayout) itemLayout
                                    .getParent();
                            if (parent != null) {
                                parent.removeView(itemLayout);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ll_llfv_show.addView(itemLayout);
                    }
                }

            }

        }
    }
}

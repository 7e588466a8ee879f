package cc.vv.lkbasecomponent.base.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;

import java.util.List;

import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

/**
 * A list adapter with one item layout: convert binds each row; load-more shows getCustomLoadMoreView's row.
 *
 * @param <T> the item type
 * @param <K> the row holder type
 */
public class LKBaseSingleAdapter<T, K extends LKBaseViewHolder> extends BaseQuickAdapter<T, K> {

    public LKBaseSingleAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
        setLoadMoreView(getCustomLoadMoreView());
    }

    /**
     * Binds one row; subclasses fill the row's views.
     */
    @Override
    protected void convert(K helper, T item) {
    }

    /**
     * The load-more row this adapter shows; a plain loading / failed / no-more row by default.
     */
    protected LoadMoreView getCustomLoadMoreView() {
        return new SimpleLoadMoreView();
    }
}

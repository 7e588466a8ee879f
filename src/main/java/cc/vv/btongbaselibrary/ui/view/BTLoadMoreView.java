package cc.vv.btongbaselibrary.ui.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import cc.vv.btongbaselibrary.R;

/**
 * The app's load-more row (view_bt_load_more): "loading" while the next page is asked for, "failed, tap to
 * retry" after a failure, "no more" at the end.
 */
public class BTLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_bt_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.ll_vblm_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_vblm_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.tv_vblm_end;
    }
}

// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, outside code only on a repository not
// reachable here): the default load-more row, built in code (the library's own layout is not here).
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A row with a small progress bar while loading, "加载失败，请点我重试" when failed and "没有更多数据" at the end.
 */
public final class SimpleLoadMoreView extends LoadMoreView {

    private static final int ID_LOADING = View.generateViewId();
    private static final int ID_FAIL = View.generateViewId();
    private static final int ID_END = View.generateViewId();

    @Override
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ProgressBar loading = new ProgressBar(context);
        loading.setId(ID_LOADING);
        root.addView(loading, new FrameLayout.LayoutParams(height * 3 / 4, height * 3 / 4, Gravity.CENTER));
        root.addView(text(context, ID_FAIL, "加载失败，请点我重试"), centered());
        root.addView(text(context, ID_END, "没有更多数据"), centered());
        return root;
    }

    private static TextView text(Context context, int id, String text) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setVisibility(View.GONE);
        return view;
    }

    private static FrameLayout.LayoutParams centered() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return ID_LOADING;
    }

    @Override
    protected int getLoadFailViewId() {
        return ID_FAIL;
    }

    @Override
    protected int getLoadEndViewId() {
        return ID_END;
    }
}

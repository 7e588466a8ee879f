package cc.vv.btong.module_globalsearch.adapter.holder;

import android.view.View;

import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

/**
 * Row holder for the mixed search list. Each subclass binds one result type.
 */
public abstract class BaseSearchHolder extends LKBaseViewHolder {

    public BaseSearchHolder(View view) {
        super(view);
    }

    public abstract void setData(SearchItemBean item);

    /**
     * SearchAdapter passes the section's result count, which fills the title's format
     * argument.
     */
    public abstract <T extends SearchItemBean> String getMoreTitle(T item, int count);
}

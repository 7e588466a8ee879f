/*
 * Extends SearchAdapter but binds each row only through the holder's setData, without the parent's
 * title and footer visibility handling; the holder is still picked per item type.
 */
package cc.vv.btong.module_globalsearch.adapter;

import cc.vv.btong.module_globalsearch.adapter.holder.BaseSearchHolder;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;

import java.util.List;

public class SearchContactAdapter extends SearchAdapter {

    public SearchContactAdapter(List<SearchItemBean> data) {
        super(data);
    }


    @Override
    protected void convert(BaseSearchHolder helper, SearchItemBean item) {
        helper.setData(item);
    }
}

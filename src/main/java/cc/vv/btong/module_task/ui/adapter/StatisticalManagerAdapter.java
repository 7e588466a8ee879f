/*
 * Adapts a list of StatisticalManagerObj items through LKBaseSingleAdapter, passing the row layout
 * id and the data list straight to the base class.
 */
package cc.vv.btong.module_task.ui.adapter;

import android.support.annotation.Nullable;

import cc.vv.btong.module_task.bean.StatisticalManagerObj;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

import java.util.List;

public class StatisticalManagerAdapter extends LKBaseSingleAdapter<StatisticalManagerObj,LKBaseViewHolder> {
    public StatisticalManagerAdapter(int layoutResId, @Nullable List<StatisticalManagerObj> data) {
        super(layoutResId, data);
    }

    /**
     * This method only delegates to the base convert, so this class sets no row views itself.
     */
    @Override
    protected void convert(LKBaseViewHolder helper, StatisticalManagerObj item) {
        super.convert(helper, item);
    }
}

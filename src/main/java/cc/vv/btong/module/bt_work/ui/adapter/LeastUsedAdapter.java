/*
 * Binds FileDynamicObj rows using only the base adapter's behaviour: convert sets no views of its
 * own, so each row shows the layout as inflated plus whatever the base bind does.
 */
package cc.vv.btong.module.bt_work.ui.adapter;

import android.support.annotation.Nullable;

import cc.vv.btong.module.bt_work.bean.FileDynamicObj;
import cc.vv.btong.module.bt_work.ui.adapter.holder.FileDynamicHolder;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;

import java.util.List;

public class LeastUsedAdapter extends LKBaseSingleAdapter<FileDynamicObj, FileDynamicHolder> {

    public LeastUsedAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(FileDynamicHolder helper, FileDynamicObj item) {
        super.convert(helper, item);
    }
}

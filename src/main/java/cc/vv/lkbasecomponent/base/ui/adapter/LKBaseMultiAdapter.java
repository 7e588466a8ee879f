package cc.vv.lkbasecomponent.base.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

import cc.vv.lkbasecomponent.base.ui.adapter.bean.LKBaseMultiItemEntity;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

/**
 * A list adapter with a layout per item type: subclasses register each type's layout with addItemType and
 * bind rows in convert by the holder's view type.
 *
 * @param <T> the item type
 * @param <K> the row holder type
 */
public abstract class LKBaseMultiAdapter<T extends LKBaseMultiItemEntity, K extends LKBaseViewHolder>
        extends BaseMultiItemQuickAdapter<T, K> {

    public LKBaseMultiAdapter(@Nullable List<T> data) {
        super(data);
    }
}

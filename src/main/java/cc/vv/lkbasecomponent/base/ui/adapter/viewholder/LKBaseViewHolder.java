package cc.vv.lkbasecomponent.base.ui.adapter.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The row holder of the LK adapters: finds a row's views by id and sets them (see BaseViewHolder).
 */
public class LKBaseViewHolder extends BaseViewHolder {

    public LKBaseViewHolder(View view) {
        super(view);
    }
}

/*
 * Wraps one inflated list item view for the base view holder and adds no fields or behaviour.
 */
package cc.vv.btong.module.bt_work.ui.adapter.holder;

import android.view.View;

import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

/**
 *  工作
 */
public class FileDynamicHolder extends LKBaseViewHolder {

    public FileDynamicHolder(View itemView) {
        super(itemView);
    }
}

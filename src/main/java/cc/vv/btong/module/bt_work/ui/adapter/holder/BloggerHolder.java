/*
 * Wraps one inflated list item view for the base view holder and adds nothing of its own.
 */
package cc.vv.btong.module.bt_work.ui.adapter.holder;

import android.view.View;

import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

public class BloggerHolder extends LKBaseViewHolder {
    public BloggerHolder(View itemView) {
        super(itemView);
    }
}

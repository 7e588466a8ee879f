/*
 * Wraps one inflated list item view for the base view holder and adds no fields or behaviour.
 */
package cc.vv.btong.module.bt_work.ui.adapter.holder;

import android.view.View;

import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

/**
 * 工作通知
 */
public class JobNoticeHolder extends LKBaseViewHolder {

    public JobNoticeHolder(View itemView) {
        super(itemView);
    }
}

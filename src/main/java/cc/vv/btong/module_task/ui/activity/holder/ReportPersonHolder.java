/*
 * Holds two public view references for a people-list screen, a title view and a RecyclerView, with
 * no accessors or logic.
 */
package cc.vv.btong.module_task.ui.activity.holder;

import android.support.v7.widget.RecyclerView;

import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;

/**
 * 报告人的 holder 类
 */

public class ReportPersonHolder extends PublicViewHolder {

    public BTTitleView bv_rpa_title;

    public RecyclerView rv_rpa_reportPer;
}

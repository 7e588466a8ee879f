/*
 * Holds public references for a refreshable list screen: a title view, a SwipeRefreshLayout and a
 * RecyclerView, with no logic of its own.
 */
package cc.vv.btong.module_task.ui.activity.holder;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;

public class StatisticalManagerRuleHolder extends PublicViewHolder {

    public BTTitleView btv_smr_title;

    public SwipeRefreshLayout srl_smr_staticsManager;
    public RecyclerView rv_smr_managerSta;
}

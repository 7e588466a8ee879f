/*
 * Groups the view references of the task home screen so other code can reach them through one
 * object; nothing here assigns them, so they stay null until filled from outside.
 */
package cc.vv.btong.module_task.ui.fragment.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.module_task.ui.view.DailyReminderView;
import cc.vv.btong.module_task.ui.view.WorkPlanView;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;

public class HomeHolder extends PublicViewHolder {
    public LinearLayout v_newTask;
    public LinearLayout v_noData;//无数据布局
    public LinearLayout v_unfinished;
    public LinearLayout v_warning;
    /**
     * Private, unlike the layouts above, so outside code reaches the two count labels only through
     * the getters below.
     */
    private TextView tv_unfinished_num;//我的未完成数据
    private TextView tv_newAdd_num;//我的新增数据
    public BTTitleView v_homeTitle;//首页title
    public DailyReminderView v_dailyReminder;//每日提醒
    public WorkPlanView v_workPlan;//工作计划

    public TextView getTv_unfinished_num() {
        return tv_unfinished_num;//我的未完成数据
    }

    public TextView getTv_newAdd_num() {
        return tv_newAdd_num; //我的新增数据
    }
}

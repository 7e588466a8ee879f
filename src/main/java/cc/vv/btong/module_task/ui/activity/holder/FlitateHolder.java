/*
 * Holds view references for a filter screen. Public row containers for type, start time and end
 * time are each paired with a private TextView behind a getter. There is also a private
 * TaskOptionView for member choice and a public confirm view.
 */
package cc.vv.btong.module_task.ui.activity.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.module_task.ui.view.TaskOptionView;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;

/**
 * 筛选的holder 类 . 
 */

public class FlitateHolder extends PublicViewHolder {

    public BTTitleView btv_fta_filtrateTitle;

    //报告类型
    public LinearLayout ll_fta_filtrateReportType;
    private TextView tv_fta_pleaseChooseType;

    //报告者
    private TaskOptionView tov_fta_memberChoose;

    //开始时间
    public LinearLayout ll_fta_startTime;
    private TextView tv_fta_startTime;

    //结束时间
    public LinearLayout ll_fta_endTime;
    private TextView tv_fta_endTime;

    public TextView tv_fta_confirm;


    /**
     * Unlike the rows, the member chooser has no public container field, so this getter is the
     * only way to reach it.
     */
    public TaskOptionView getTov_fta_memberChoose() {
        return tov_fta_memberChoose;
    }

    public TextView getTv_fta_startTime() {
        return tv_fta_startTime;
    }

    public TextView getTv_fta_endTime() {
        return tv_fta_endTime;
    }

    public TextView getTv_fta_pleaseChooseType() {
        return tv_fta_pleaseChooseType;
    }
}

/*
 * Holds the statistics screen's views: the title, the create-report button, a filter bar with
 * report-type and time labels, a pull-to-refresh list, a no-data layout and a data-range strip.
 * Public fields are read directly; the private ones are exposed only through read-only getters, so
 * callers cannot replace them through this class.
 */
package cc.vv.btong.module_task.ui.fragment.holder;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;

public class StatisticsHolder extends PublicViewHolder {
    public BTTitleView v_statisticsTitle; // title
    public TextView tv_sff_createReport;  //生成报告按钮
    public LinearLayout ll_sff_filter; // 筛选视图
    private TextView tv_sff_reportType; //滤镜-报告类型
    private TextView tv_sff_reportTimeAll; //滤镜-报告时间

    private RecyclerView rv_sff_staticalForm;  //统计表单
    /**
     * The refresh wrapper is public, while the list it wraps is reached only through
     * getRv_sff_staticalForm.
     */
    public SwipeRefreshLayout srl_sff_staticalForm;  //刷新
    private RelativeLayout rl_sff_noDataStatical; // 无数据
    private LinearLayout ll_sff_dataStr;  //表单数据 month statetime_endtime

    public RecyclerView getRv_sff_staticalForm() {
        return rv_sff_staticalForm;
    }

    public RelativeLayout getRl_sff_noDataStatical() {
        return rl_sff_noDataStatical;
    }

    public LinearLayout getLl_sff_dataStr() {
        return ll_sff_dataStr;
    }

    public TextView getTv_sff_reportType() {
        return tv_sff_reportType;
    }

    public TextView getTv_sff_reportTimeAll() {
        return tv_sff_reportTimeAll;
    }
}

/*
 * Holds the report screen's title, a divider layout and four NextTABView rows, each of which
 * offers chainable setters for icon, text and badge count.
 */
package cc.vv.btong.module_task.ui.fragment.holder;

import android.widget.LinearLayout;

import cc.vv.btong.module_task.ui.view.NextTABView;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;

public class ReportHolder extends PublicViewHolder {
    public NextTABView v_myTask;  // 我的任务
    public NextTABView v_sendReport;  // 我发送的报告
    public NextTABView v_receivedReport;  // 我收到的报告
    public LinearLayout v_topItemRoot; //分割线
    public BTTitleView v_reportTitle; //汇报title
    public NextTABView v_verifyTask;  //待审核任务
}

/*
 * Holds view references for a rule-creation screen. There are four public LinearLayout rows, each
 * paired with a private TextView returned by a getter, plus a public title view and a public save
 * text view. The class has no logic, and nothing in it assigns its fields.
 */
package cc.vv.btong.module_task.ui.activity.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;

/**
 * 创建报告规划 holder 类
 */

public class CreateRuleHolder extends PublicViewHolder{
    public BTTitleView btv_cra_createTitle;

    //报告类型
    public LinearLayout ll_cra_reportType;
    private TextView tv_cra_pleaseChoose;

    //报告者
    public LinearLayout ll_cra_sendTo;
    private TextView tv_cra_sendTo;

    //接受者
    public LinearLayout ll_cra_receiverTo;
    private TextView tv_cra_receiverTo;

    //抄送
    public LinearLayout ll_cra_copyTo;
    private TextView tv_cra_copyTo;

    //保存数据
    public TextView tv_cra_saveData;


    public TextView getTv_cra_pleaseChoose() {
        return tv_cra_pleaseChoose;
    }

    public TextView getTv_cra_sendTo() {
        return tv_cra_sendTo;
    }

    public TextView getTv_cra_receiverTo() {
        return tv_cra_receiverTo;
    }

    public TextView getTv_cra_copyTo() {
        return tv_cra_copyTo;
    }
}

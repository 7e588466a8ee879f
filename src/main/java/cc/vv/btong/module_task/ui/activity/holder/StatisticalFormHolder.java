/*
 * Holds view references for a statistics summary screen. The header views (type icon, type label,
 * creation time, report time and member text) are private behind getters. Four public LinearLayout
 * sections each pair with a private count TextView, and the first three also carry a private plain
 * View exposed by a getter. A public member container and a public download text view complete the
 * set, and nothing here assigns any field.
 */
package cc.vv.btong.module_task.ui.activity.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;

public class StatisticalFormHolder extends PublicViewHolder {
    public BTTitleView btv_sfa_staticalTitle;

    private ImageView iv_sfa_typeImg;
    private TextView tv_sfa_typeStr;

    private TextView tv_sfa_createTime;

    private TextView tv_sfa_reportTime;
    private TextView tv_sfa_reportMember;

    public LinearLayout ll_sfa_platTask;
    /**
     * This is a plain View rather than a TextView, so callers get only View-level control through
     * getVw_sfa_linePlan, such as visibility or background.
     */
    private View vw_sfa_linePlan;
    private TextView tv_sfa_planNum;


    public LinearLayout ll_sfa_addTask;
    private View vw_sfa_addTask;
    private TextView tv_sfa_addOptionNum;

    public LinearLayout ll_sfa_completeTask;
    private View vw_sfa_completeTask;
    private TextView tv_sfa_completeNum;

    /**
     * The not-completed section has no companion View field, unlike the three sections above it.
     */
    public LinearLayout ll_sfa_noComTask;
    private TextView tv_sfa_noComTask;

    public LinearLayout ll_sfa_hbMember;
    public TextView tv_sfa_downLoadBb;

    public View getVw_sfa_linePlan() {
        return vw_sfa_linePlan;
    }

    public View getVw_sfa_addTask() {
        return vw_sfa_addTask;
    }

    public View getVw_sfa_completeTask() {
        return vw_sfa_completeTask;
    }

    public ImageView getIv_sfa_typeImg() {
        return iv_sfa_typeImg;
    }

    public TextView getTv_sfa_typeStr() {
        return tv_sfa_typeStr;
    }

    public TextView getTv_sfa_createTime() {
        return tv_sfa_createTime;
    }

    public TextView getTv_sfa_reportTime() {
        return tv_sfa_reportTime;
    }

    public TextView getTv_sfa_reportMember() {
        return tv_sfa_reportMember;
    }

    public TextView getTv_sfa_planNum() {
        return tv_sfa_planNum;
    }

    public TextView getTv_sfa_addOptionNum() {
        return tv_sfa_addOptionNum;
    }

    public TextView getTv_sfa_completeNum() {
        return tv_sfa_completeNum;
    }

    public TextView getTv_sfa_noComTask() {
        return tv_sfa_noComTask;
    }
}

/*
 * Holds the manage screen's title bar, add-template text and rule-settings row as public fields
 * with no logic of their own.
 */
package cc.vv.btong.module_task.ui.fragment.holder;

import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;

public class ManageHolder extends PublicViewHolder {
    public BTTitleView v_manageTitle;
    public TextView tv_tmk_addTemplate;
    public RelativeLayout rl_fmk_staManageRule;//统计规则设置
}

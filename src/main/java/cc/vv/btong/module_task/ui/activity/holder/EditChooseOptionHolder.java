/*
 * Holds a single public title view reference for an option-editing screen; nothing here assigns
 * it.
 */
package cc.vv.btong.module_task.ui.activity.holder;

import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;

/**
 * 编辑选项的holder类.
 */

public class EditChooseOptionHolder extends PublicViewHolder {

    public BTTitleView btv_eco_editTemTitle;

}

/*
 * Holds two public view references, a title view and a save text view, with no accessors or logic
 * of its own.
 */
package cc.vv.btong.module_task.ui.activity.holder;

import android.widget.TextView;

import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;

/**
 * 编辑模板的 holder 类
 */

public class EditTemplateHolder extends PublicViewHolder{

    public BTTitleView btv_editTemTitle;

    public TextView tv_eta_editSave;
}

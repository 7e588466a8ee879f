/*
 * Holds view references for a form-creation screen as fields of a PublicViewHolder subclass. The
 * row containers, the title view and the complete view are public fields. The text views inside
 * the rows and the note input are private and can be reached only through their getters. Nothing
 * in this class assigns any of the fields.
 */
package cc.vv.btong.module_task.ui.activity.holder;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;

/**
 * 创建表格的 holder 类,存放view ，在view中获取
 */

public class CreateFormHolder extends PublicViewHolder {

    public BTTitleView btv_cfa_formTitle;

    public LinearLayout ll_cfa_reportType;
    private TextView tv_cfa_pleaseChooseType;

    public LinearLayout ll_cfa_startTime;
    private TextView tv_cra_startTime;

    public LinearLayout ll_cfa_endTime;
    private TextView tv_cra_endTime;

    public LinearLayout ll_cfa_reportPerson;
    private TextView tv_cfa_reportPer;

    /**
     * Free-text input. Like the other private fields it has no setter here, so callers reach it
     * only through getEt_cfa_addMark.
     */
    private EditText et_cfa_addMark;

    public TextView tv_cfa_complete;


    public TextView getTv_cfa_pleaseChooseType() {
        return tv_cfa_pleaseChooseType;
    }

    public TextView getTv_cra_startTime() {
        return tv_cra_startTime;
    }

    public TextView getTv_cra_endTime() {
        return tv_cra_endTime;
    }

    public TextView getTv_cfa_reportPer() {
        return tv_cfa_reportPer;
    }

    public EditText getEt_cfa_addMark() {
        return et_cfa_addMark;
    }
}

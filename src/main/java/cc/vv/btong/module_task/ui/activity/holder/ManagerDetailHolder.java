/*
 * Holds view references for a detail screen with four rows, each made of a public LinearLayout
 * container, a private ImageView and a private TextView. Every private view has its own getter, so
 * callers change a row's icon or text through accessors while using the public container directly.
 * A public title view completes the set.
 */
package cc.vv.btong.module_task.ui.activity.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;

public class ManagerDetailHolder extends PublicViewHolder {

    public BTTitleView btv_mda_title;

    public LinearLayout ll_mda_reportType;
    private ImageView iv_mda_choose;
    private TextView tv_mda_pleaseChoose;

    public LinearLayout ll_mda_sendTo;
    private ImageView iv_mda_send;
    private TextView tv_mda_sendTo;

    public LinearLayout ll_mda_receiverTo;
    private ImageView iv_mda_receiver;
    private TextView tv_mda_receiverTo;

    public LinearLayout ll_mda_copyTo;
    private ImageView iv_mda_copyTo;
    private TextView tv_mda_copyTo;


    /**
     * The getters come in image-then-text pairs that follow the field order: choose, send,
     * receiver, then copy-to.
     */
    public ImageView getIv_mda_choose() {
        return iv_mda_choose;
    }

    public TextView getTv_mda_pleaseChoose() {
        return tv_mda_pleaseChoose;
    }

    public ImageView getIv_mda_send() {
        return iv_mda_send;
    }

    public TextView getTv_mda_sendTo() {
        return tv_mda_sendTo;
    }

    public ImageView getIv_mda_receiver() {
        return iv_mda_receiver;
    }

    public TextView getTv_mda_receiverTo() {
        return tv_mda_receiverTo;
    }

    public ImageView getIv_mda_copyTo() {
        return iv_mda_copyTo;
    }

    public TextView getTv_mda_copyTo() {
        return tv_mda_copyTo;
    }
}

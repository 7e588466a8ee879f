/*
 * Loading indicator built on LKBaseLoading from a layout id. After the base class prepares its
 * item view, the MaterialCircleView with id pv_vbl is looked up; showing and closing are left
 * entirely to the base class.
 */
package cc.vv.btongbaselibrary.ui.view;

import android.app.Activity;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.ui.view.image.MaterialCircleView;
import cc.vv.lkbasecomponent.base.ui.loading.LKBaseLoading;

public class BtLoading extends LKBaseLoading{

    private MaterialCircleView progressView;//进度条

    public BtLoading(int layoutRid){
        super(layoutRid);
    }

    @Override
    public void initLoadingView(Activity activity){
        super.initLoadingView(activity);
        if(null == activity) return;
        progressView = (MaterialCircleView)itemView.findViewById(R.id.pv_vbl);
    }

    /**
     * 开始动画
     */
    @Override
    public void showLoading() {
        super.showLoading();
    }

    /**
     * 关闭动画
     */
    @Override
    public void closeLoading() {
        super.closeLoading();
    }
}

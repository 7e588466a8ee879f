/*
 * Location-refresh loading indicator that leaves creating, showing and closing the loading view to
 * LKBaseLoading; its one addition is finding the circular progress view inside the base class's
 * itemView.
 */
package cc.vv.lklocationcomponent.location.view;

import android.app.Activity;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.ui.view.image.MaterialCircleView;
import cc.vv.lkbasecomponent.base.ui.loading.LKBaseLoading;

/**
 * 位置信息刷新加载
 */
public class LocationLoading extends LKBaseLoading {
    private MaterialCircleView progressView;
    public LocationLoading(int loadId) {
        super(loadId);
    }

    @Override
    public void initLoadingView(Activity activity) {
        super.initLoadingView(activity);
        // With a null activity the lookup is skipped, so progressView stays null.
        if(activity!=null){
            progressView = (MaterialCircleView) itemView.findViewById(R.id.pv_location_vbl);
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void closeLoading() {
        super.closeLoading();
    }
}

/*
 * Splash screen: sizes its image from the screen size, then waits 2000 ms and opens BTongActivity
 * if an account is logged in, or LoginActivity if not, then finishes. The delayed jump runs on the
 * application handler, so onDestroy must remove it; otherwise it would still navigate after the
 * user has left.
 */
package cc.vv.btong.module.bt_main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.vv.btong.R;
import cc.vv.btong.module_login.ui.activity.LoginActivity;
import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;

/**
 * 闪屏页
 *
 */
public class SplashActivity extends BTongNewBaseActivity {

    private ViewHolder viewHolder;
    private Runnable mJumpRunnable;
    /**
     * Computed once when the object is created: one fifth of the screen height, used as the
     * image's top margin.
     */
    int mTop = LKScreenUtil.getScreenHeight() / 5;


    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();

        return viewHolder;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        try {
            // On a 1080-wide screen the left margin is 180, the width 720, and the height
            // 720*856/920 = 669 in integer maths, which keeps the 920:856 image proportion.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.iv_sp1.getLayoutParams();
            layoutParams.setMargins(LKScreenUtil.getScreenWidth() / 6, mTop, 0, 0);
            layoutParams.width = LKScreenUtil.getScreenWidth() * 2 / 3;
            layoutParams.height = layoutParams.width * 856 / 920;
            viewHolder.iv_sp1.setLayoutParams(layoutParams);
            // Inherited flag, set to true while the splash shows and set back to false just before
            // the jump.
            whetherHideDangHint = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The runnable is stored so onDestroy can remove it, because the application handler lives
        // longer than this activity.
        BTongBaseApplication.getHandler().postDelayed(mJumpRunnable = new Runnable() {
            @Override public void run() {


                //判断本地账号是否登录
                if (UserManager.getAccountLogin()) {
                    //已登录跳转到首页
                    Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(SplashActivity.this, "cc.vv.btong.module.bt_main.ui.BTongActivity");
                    RouterTransferCenterUtil.getInstance().routerStartActivity(SplashActivity.this, intent);
                } else {
                    //未登录跳转到登录页
                    RouterTransferCenterUtil.getInstance().routerStartActivity(SplashActivity.this, LoginActivity.class);
                }
                whetherHideDangHint = false;
                // Finishing removes the splash, so pressing back from the next screen does not
                // return to it.
                finish();
            }
        }, 2000);


    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // If the activity closes within the 2000 ms, the pending jump is cancelled and never
        // fires.
        BTongBaseApplication.getHandler().removeCallbacks(mJumpRunnable);
        super.onDestroy();
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    protected void baseOnClick(int v) {

    }

    private class ViewHolder extends PublicViewHolder {
        /**
         * Read in initView, so it must already hold the view by then.
         */
        ImageView iv_sp1;
    }
}

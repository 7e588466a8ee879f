/*
 * Shows the white task-management screen. It sets a white title and, on each resume, a white
 * status bar with dark icons, then opens native activities from two entries. Clicks reach
 * baseOnClick, which matches the view id through BTResourceUtil against the add-template entry or
 * the statistics-rule entry. A match starts EditTemplateActivity or StatisticalManagerRuleActivity
 * with an explicit Intent; any other id does nothing.
 */
package cc.vv.btong.module_task.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import cc.vv.btong.module_task.R;
import cc.vv.btong.module_task.ui.activity.EditTemplateActivity;
import cc.vv.btong.module_task.ui.activity.StatisticalManagerRuleActivity;
import cc.vv.btong.module_task.ui.fragment.holder.ManageHolder;
import cc.vv.btongbaselibrary.app.fragment.BTongNewBaseFragment;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.lkbasecomponent.util.LKBarUtil;

/**
 * 管理
 */
public class ManageFragment extends BTongNewBaseFragment<ManageHolder> {

    @Override
    protected int initLayoutRes() {
        return R.layout.fragment_manage;
    }

    @Override
    protected ManageHolder initViewHolderObject() {
        return new ManageHolder();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Light mode gives dark status-bar icons, which stay readable on the white bar. It is
        // reapplied on each resume.
        LKBarUtil.setStatusBarColor(mActivity, getResources().getColor(R.color.color_FFFFFF), 0);
        LKBarUtil.setStatusBarLightMode(mActivity, true);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mViewHolder.v_manageTitle.setTitleContent("管理", 0);
        mViewHolder.v_manageTitle.setBackdropColor(getResources().getColor(R.color.color_FFFFFF));
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        mViewHolder.v_manageTitle.setOnClickListener(new BTTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                // Back closes the hosting activity.
                mActivity.finish();
            }
        });
    }

    @Override
    protected void baseOnClick(int viewId) {
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_tmk_addTemplate)) {//新增任务模板
            Intent intent = new Intent();
            intent.setClass(getActivity(), EditTemplateActivity.class);
            startActivity(intent);
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.rl_fmk_staManageRule)) {//任务管理统计规则
            Intent intent = new Intent();
            intent.setClass(getActivity(), StatisticalManagerRuleActivity.class);
            startActivity(intent);
        }

    }
}

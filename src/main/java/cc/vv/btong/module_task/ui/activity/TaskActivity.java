/*
 * Task screen built on a FragmentTabHost with home, report, statistics and manage tabs. Each tab
 * comes from the same index in a string-array resource, a fragment-class array and an icon array.
 * The manage tab is added only when the launching intent grants permission. jumpToWeb opens a
 * routed web activity for a non-empty URL.
 */
package cc.vv.btong.module_task.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cc.vv.btong.module_task.R;
import cc.vv.btong.module_task.ui.activity.holder.TaskHolder;
import cc.vv.btong.module_task.ui.fragment.HomeFragment;
import cc.vv.btong.module_task.ui.fragment.ManageFragment;
import cc.vv.btong.module_task.ui.fragment.ReportFragment;
import cc.vv.btong.module_task.ui.fragment.StatisticsFragment;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.lklibrary.log.LogOperate;

/**
 * 任务页面
 */
public class TaskActivity extends BTongNewBaseActivity<TaskHolder> {

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_task;
    }

    @Override
    protected TaskHolder initViewHolderObject() {
        return new TaskHolder();
    }

    @Override
    protected void initView(@Nullable Bundle bundle) {
        super.initView(bundle);
        // HAS_PERMISSION is read from the intent; without it the manage tab is hidden.
        initTabView(getIntent().getBooleanExtra("HAS_PERMISSION", false));
    }

    @Override
    protected void baseOnClick(int viewID) {

    }

    /**
     * The three arrays are parallel, so index i takes tabName[i], fragments[i] and iconResID[i].
     * The string array needs an entry for each tab that is added. Any exception is logged and
     * swallowed, which can leave only the tabs added before the failure.
     */
    private void initTabView(boolean hasPermission) {
        try {
            String[] tabName = getResources().getStringArray(R.array.task_tabName);

            Class[] fragments = new Class[]{
                    HomeFragment.class,
                    ReportFragment.class,
                    StatisticsFragment.class,
                    ManageFragment.class};

            int[] iconResID = new int[]{
                    R.drawable.selector_tab_home,
                    R.drawable.selector_tab_report,
                    R.drawable.selector_tab_statistics,
                    R.drawable.selector_tab_manage};

            mViewHolder.fth_task.setup(this, getSupportFragmentManager(), R.id.fl_task);

            // Without permission only the last slot is cleared. Tabs 0 to 2 are then added and the
            // tab widget has children 0 to 2, so getChildAt(i) still matches i. Nulling an earlier
            // slot would shift the children and break that match.
            if (!hasPermission) fragments[3] = null;

            for (int i = 0; i < fragments.length; i++) {
                if (fragments[i] != null) {
                    TabHost.TabSpec spec = mViewHolder.fth_task.newTabSpec(tabName[i]).setIndicator(initTabItemView(i, tabName, iconResID));
                    // The divider is cleared on every pass, before each addTab, so the widget
                    // never draws dividers between tabs.
                    mViewHolder.fth_task.getTabWidget().setDividerDrawable(null);
                    mViewHolder.fth_task.addTab(spec, fragments[i], null);
                    mViewHolder.fth_task.getTabWidget().getChildAt(i).setBackgroundResource(R.color.color_FFFCFCFC);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogOperate.e(e);
        }
    }

    private View initTabItemView(int i, String[] tabName, int[] iconResID) {

        // Inflates one bottom-tab indicator view and fills in the icon and label for index i.
        View view = View.inflate(this, R.layout.layout_bottom_tabhost, null);
        ((ImageView) view.findViewById(R.id.iv_tabHost)).setImageResource(iconResID[i]);
        ((TextView) view.findViewById(R.id.tv_tabHost)).setText(tabName[i]);
        return view;
    }

    /**
     * 跳转到web端
     */
    public void jumpToWeb(String acData) {
        // A null or empty acData does nothing. Otherwise the URL is passed under WEB_APP_LOAD_URL
        // to the web activity, which is resolved by its route string.
        if (!TextUtils.isEmpty(acData)) {
            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity");
            intent.putExtra("WEB_APP_LOAD_URL", acData);
            RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent);
        }
    }
}

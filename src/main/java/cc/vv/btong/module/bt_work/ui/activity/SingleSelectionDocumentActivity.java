/*
 * Declares the single-file selection screen: a top bar, two tabs for my files and company files,
 * each with a layout, a label and a marker view, and a ViewPager for the file pages. All of these
 * are injected from the layout, and the class itself adds no behaviour to the base activity.
 */
package cc.vv.btong.module.bt_work.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

/**
 * 单选文件界面类
 */
@LayoutInject(R.layout.activity_single_selection_document)
public class SingleSelectionDocumentActivity extends BTongBaseActivity {
    //标题栏View
    @ViewInject(R.id.btbv_ssd_top_bar)
    private BaseTopBarView btbv_ssd_top_bar;
    //我的文件,公司文件View
    @ViewInject(R.id.view_ssd_mine_file)
    private View view_ssd_mine_file;
    @ViewInject(R.id.view_ssd_company_file)
    private View view_ssd_company_file;
    //我的文件,公司文件布局
    @ViewInject(R.id.rl_ssd_mine_file)
    private RelativeLayout rl_ssd_mine_file;
    @ViewInject(R.id.rl_ssd_company_file)
    private RelativeLayout rl_ssd_company_file;
    //我的文件,公司文件文字
    @ViewInject(R.id.tv_ssd_mine_file)
    private TextView tv_ssd_mine_file;
    @ViewInject(R.id.tv_ssd_company_file)
    private TextView tv_ssd_company_file;
    //文件布局
    @ViewInject(R.id.vp_ssd_view_pager)
    private ViewPager vp_ssd_view_pager;
}

/*
 * Hosts a CompanyDocumentFragment in the fl_cd_layout container and wires the top bar: the left
 * button closes the screen and the right one opens the file search screen through the router.
 */
package cc.vv.btong.module.bt_work.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.ui.fragment.CompanyDocumentFragment;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

@LayoutInject(R.layout.activity_company_document)
public class CompanyDocumentActivity extends BTongBaseActivity {

    @ViewInject(R.id.btbv_cd_top_bar)
    private BaseTopBarView btbv_cd_top_bar;


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // 获取到fragment管理者
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // 开启事物
        FragmentTransaction tfTransaction = supportFragmentManager.beginTransaction();

        // When the activity is recreated, the fragment manager restores the fragment that was
        // already there, so a new one is added only when the container is empty; adding it again
        // would stack a second copy. The transaction is committed only in this branch.
        if (supportFragmentManager.findFragmentById(R.id.fl_cd_layout) == null) {
            CompanyDocumentFragment fragment = new CompanyDocumentFragment();

            tfTransaction.add(R.id.fl_cd_layout,fragment);

            tfTransaction.commit();
        }

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        btbv_cd_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();
            }

            // Left empty, so this top bar button has no effect on this screen.
            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {
                //跳转到文件搜索页面
                RouterTransferCenterUtil.getInstance().routerStartActivity(CompanyDocumentActivity.this,FileSearchResultActivity.class);
            }


        });
    }
}

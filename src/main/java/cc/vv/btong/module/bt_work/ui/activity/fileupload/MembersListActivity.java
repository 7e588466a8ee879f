/*
 * Member-list screen that the upload screen opens from its member row. It inflates
 * activity_file_upload_member with an annotated top bar and RecyclerView, but each lifecycle hook
 * only calls the base class. So no adapter, layout manager or top-bar listener is attached.
 */
package cc.vv.btong.module.bt_work.ui.activity.fileupload;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

@LayoutInject(R.layout.activity_file_upload_member)
public class MembersListActivity extends BTongBaseActivity {

    @ViewInject(R.id.btv_stw_shareTopBar)
    private BaseTopBarView btv_stw_shareTopBar;
    @ViewInject(R.id.rv_stw_shareToWho)
    private RecyclerView rv_stw_shareToWho;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
    }
}

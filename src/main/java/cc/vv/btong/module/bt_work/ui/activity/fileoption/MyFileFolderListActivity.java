/*
 * Shell for a folder-list screen that inflates activity_file_folder and declares OptionViewInter
 * and OptionDialogInter. Each lifecycle hook only calls the base class, and both interface
 * callbacks ignore their position and selectFun arguments. As a result, no screen behaviour comes
 * from this class itself.
 */
package cc.vv.btong.module.bt_work.ui.activity.fileoption;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.inter.OptionDialogInter;
import cc.vv.btong.module.bt_work.inter.OptionViewInter;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.lklibrary.anno.annotation.LayoutInject;

@LayoutInject(R.layout.activity_file_folder)
public class MyFileFolderListActivity extends BTongBaseActivity implements OptionViewInter,OptionDialogInter{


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


    @Override
    public void optionDialog(int position,int selectFun) {

    }

    @Override
    public void optionView(int position) {

    }
}
